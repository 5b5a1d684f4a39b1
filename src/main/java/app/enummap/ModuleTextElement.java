/*
 * Renders one row of a selector list that shows and edits a single NumberSetting, and maps keys to
 * changes of that setting. render picks a highlight colour from the mode in element.colorMode,
 * fills the row box, then draws the cased label, a suffix and the current value. onKey acts only
 * while this row's setting is the panel's selected one. All colour, timing, drawing, suffix and
 * value-change work goes through static helpers. Each helper links a CallSite once through a
 * bootstrap method, stores it in a shared slot of CallSiteCache.cells, and invokes its target on
 * every call.
 */
package app.enummap;

import app.render.skeleton.ColorMode;
import app.bootstrap.alt.AltDispatcher;
import app.bootstrap.linkage.ModuleComponent;
import app.module.setting.impl.NumberSetting;
import app.ui.selector.item.SelectorItem;
import a.a.a.h.b.b.s.Dispatcher;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.gui.ScaledResolution;

/**
 * A selector item tied to one NumberSetting and to the ModuleComponent that tracks which setting
 * is selected.
 */
public class ModuleTextElement extends SelectorItem {

  /**
   * The setting this row shows and edits. render and onKey compare it by reference with
   * panel.getSelectedSetting() to decide on highlighting and key handling.
   */
  private NumberSetting module;

  /**
   * The owning component. Its selected setting decides the highlight, and its parent's panel
   * visibility gates the arrow keys.
   */
  private ModuleComponent panel;

  public ModuleTextElement(ModuleComponent panel, NumberSetting module, final float x, final float y, float width, float height) {
    // The setting's name becomes the label, which render later cases by element.textCase.
    super(module.getName(), x, y, width, height);
    this.module = module;
    this.panel = panel;
  }

  @Override
  public void render(ScaledResolution resolution) {
    super.render(resolution);
    int color = 0;
    // Each mode calls a different helper. The pulse helpers get a period-like int, 0 and a float,
    // but their results come only from the linked targets.
    switch (element.colorMode.getValue()) {
      case GAMMA:
        color = ModuleTextElement.hsbColor(0.0F, 0.0F, 1.0F).getRGB();
        break;
      case BETA:
        color = pulseRgbA(6000, 0, 0.55f);
        break;
      case DELTA:
        color = pulseRgbB(6000, 0, 0.85F);
        break;
      case EPSILON:
        color = pulseRgbC(3000, 0, 0.9f);
        break;
      case KAPPA:
        // The blend ratio is waveA(timeA() / 10) / 100.0. For example, a wave result of 35 gives a
        // ratio of 0.35 between the two fixed colours.
        color = element.blend(new Color(255, 60, 234), new Color(27, 179, 255), waveA(timeA() / 10L) / 100.0).getRGB();
        break;
      case MU:
        color = element.blend(new Color(255, 129, 202), new Color(255, 15, 0), waveB(timeB() / 10L) / 100.0).getRGB();
        break;
      case THETA:
        color = pulseRgbD(2000, 0, 0.4f);
        break;
      case LAMBDA:
        color = element.blend(new Color(128, 171, 255), new Color(160, 72, 255), waveC(timeC() / 10L) / 100.0).getRGB();
        break;
      case ZETA:
      // ZETA, ETA and ALPHA fall through to the same branch, so all three use the user's colour
      // setting instead of an animated one.
      case ETA:
      case ALPHA:
        color = element.colorSetting.getValue().intValue();
        break;
      case IOTA:
        color = element.cycleColor(0, 100);
        break;
    }
    // A selected row gets the mode colour. Any other row gets black at alpha 120 out of 255, a
    // translucent backdrop.
    fillBox(getX(), getY(), getWidth(), getHeight(), panel.getSelectedSetting() == getModule() ? color : new Color(0, 0, 0, 120).getRGB());
    if (element.useCustomFont.isEnabled()) {
      // The label is lower-cased, upper-cased or left as is, then suffixRich() and the value are
      // appended. A selected row is shifted 5 px instead of 2 and drawn in -1, opaque white as
      // ARGB; other rows are drawn in opaque grey 0xff808080.
      element.fontSetting.getValue().drawString((element.textCase.getValue() == ColorMode.TextCase.LOWER ? getLabel().toLowerCase() : element.textCase.getValue() == ColorMode.TextCase.UPPER ? getLabel().toUpperCase() : getLabel()) + suffixRich() + getModule().getValue(), (float) (getX() + (panel.getSelectedSetting() == getModule() ? 5 : 2)), getY() + 2.5f, panel.getSelectedSetting() == getModule() ? -1 : 0xff808080);
    } else {
      // Without a custom font, the game's default renderer draws the same text with a shadow,
      // using suffixPlain() instead of suffixRich().
      element.mc().fontRendererObj.drawStringWithShadow((element.textCase.getValue() == ColorMode.TextCase.LOWER ? getLabel().toLowerCase() : element.textCase.getValue() == ColorMode.TextCase.UPPER ? getLabel().toUpperCase() : getLabel()) + suffixPlain() + getModule().getValue(), getX() + (panel.getSelectedSetting() == getModule() ? 5 : 2), getY() + 2.5f, panel.getSelectedSetting() == getModule() ? -1 : 0xff808080);
    }
  }

  @Override
  public void onKey(int keyCode) {
    // The base class sees every key first, even on rows that are not selected.
    super.onKey(keyCode);

    // Only the selected row reacts, so one key press changes at most this row's setting.
    if (panel.getSelectedSetting() != getModule())
      return;

    switch (keyCode) {
      case 28: // Enter
        // Flips the visibility of the parent panel, which the arrow keys below depend on.
        panel.getParent().getPanel().setVisible(!panel.getParent().getPanel().isVisible());
        break;
      case 203: // Left arrow
        // Arrows change the value only while the parent panel is visible. A closed panel makes
        // them do nothing here.
        if (panel.getParent().getPanel().isVisible() && panel.getSelectedSetting() == getModule()) {
          ModuleTextElement.decrementValue(getModule());
        }
        break;
      case 205: // Right arrow
        if (panel.getParent().getPanel().isVisible() && panel.getSelectedSetting() == getModule()) {
          ModuleTextElement.incrementValue(getModule());
        }
        break;
    }
  }

  public NumberSetting getModule() {
    return this.module;
  }

  // The helpers below link their call sites lazily through the dispatcher bootstraps and cache them in CallSiteCache.

  private static Color hsbColor(float p0, float p1, float p2) {
    // Slot 0 is null until the first call. After that the cached CallSite, or a cached error, is
    // reused.
    CallSiteCache linked = CallSiteCache.cells.get(0);
    if (linked == null) {
      try {
        // The bootstrap receives lookup, the name "call", the expected type and two extra
        // constants. site checks that the returned target matches colorType().
        linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "call", colorType(), 0L, 1), null);
      } catch (LinkageError error) {
        // A linking failure is stored too, so every later call rethrows the same error from get()
        // without trying to link again.
        linked = CallSiteCache.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the call shape to match exactly: three float arguments and a Color
      // result cast. Changing either makes the invocation fail with WrongMethodTypeException.
      return (Color) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
    } catch (Throwable t) {
      // pass rethrows the Throwable unchanged, including checked ones, without wrapping it.
      throw CallSiteCache.pass(t);
    }
  }

  /**
   * Cached in slot 1 and shared by every helper that uses the five-argument bootstrap, so they all
   * share its success or failure.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteCache linked = CallSiteCache.cells.get(1);
    if (linked == null) {
      try {
        // Looked up as a static method whose signature must equal bootstrapType(), or findStatic
        // fails.
        linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        // Reflective failures become LinkageErrors, so a CallSiteCache entry can hold them like
        // any other linkage error.
        linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    // The first three are the usual bootstrap arguments. The long and int match the two trailing
    // constants each helper passes to site.
    Class<?>[] paramTypes = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class};
    return MethodType.methodType(CallSite.class, paramTypes);
  }

  private static MethodType colorType() {
    Class<?>[] paramTypes = {float.class, float.class, float.class};
    return MethodType.methodType(Color.class, paramTypes);
  }

  private static int pulseRgbA(int p0, int p1, float p2) {
    CallSiteCache linked = CallSiteCache.cells.get(2);
    if (linked == null) {
      try {
        // pulseRgbA, B, C and D share pulseType() and the constant 1L. They differ only in their
        // cache slot (2, 3, 4 and 9), so each links its own CallSite.
        linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "call", pulseType(), 1L, 1), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(2, null, error);
      }
    }
    try {
      return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }

  private static MethodType pulseType() {
    Class<?>[] paramTypes = {int.class, int.class, float.class};
    return MethodType.methodType(int.class, paramTypes);
  }

  private static int pulseRgbB(int p0, int p1, float p2) {
    CallSiteCache linked = CallSiteCache.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "call", pulseType(), 1L, 1), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(3, null, error);
      }
    }
    try {
      return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }

  private static int pulseRgbC(int p0, int p1, float p2) {
    CallSiteCache linked = CallSiteCache.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "call", pulseType(), 1L, 1), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(4, null, error);
      }
    }
    try {
      return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }

  private static long waveA(long p0) {
    CallSiteCache linked = CallSiteCache.cells.get(5);
    if (linked == null) {
      try {
        // The wave helpers (slots 5, 7 and 10) take and return a long, matching waveType(), with
        // 3L as the constant.
        linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "call", waveType(), 3L, 1), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(5, null, error);
      }
    }
    try {
      return (long) ((CallSite) linked.get()).getTarget().invokeExact(p0);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }

  private static MethodType waveType() {
    Class<?>[] paramTypes = {long.class};
    return MethodType.methodType(long.class, paramTypes);
  }

  private static long timeA() {
    CallSiteCache linked = CallSiteCache.cells.get(6);
    if (linked == null) {
      try {
        // The time helpers (slots 6, 8 and 11) take no arguments and return a long, paired with
        // the wave helpers in render.
        linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "call", timeType(), 2L, 1), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(6, null, error);
      }
    }
    try {
      return (long) ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }

  private static MethodType timeType() {
    Class<?>[] paramTypes = {};
    return MethodType.methodType(long.class, paramTypes);
  }

  private static long waveB(long p0) {
    CallSiteCache linked = CallSiteCache.cells.get(7);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "call", waveType(), 3L, 1), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(7, null, error);
      }
    }
    try {
      return (long) ((CallSite) linked.get()).getTarget().invokeExact(p0);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }

  private static long timeB() {
    CallSiteCache linked = CallSiteCache.cells.get(8);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "call", timeType(), 2L, 1), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(8, null, error);
      }
    }
    try {
      return (long) ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }

  private static int pulseRgbD(int p0, int p1, float p2) {
    CallSiteCache linked = CallSiteCache.cells.get(9);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "call", pulseType(), 1L, 1), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(9, null, error);
      }
    }
    try {
      return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }

  private static long waveC(long p0) {
    CallSiteCache linked = CallSiteCache.cells.get(10);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "call", waveType(), 3L, 1), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(10, null, error);
      }
    }
    try {
      return (long) ((CallSite) linked.get()).getTarget().invokeExact(p0);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }

  private static long timeC() {
    CallSiteCache linked = CallSiteCache.cells.get(11);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "call", timeType(), 2L, 1), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(11, null, error);
      }
    }
    try {
      return (long) ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }

  private static void fillBox(double x1, double y1, double width, double height, int color) {
    CallSiteCache linked = CallSiteCache.cells.get(12);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "call", fillType(), 4L, 1), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(12, null, error);
      }
    }
    try {
      ((CallSite) linked.get()).getTarget().invokeExact(x1, y1, width, height, color);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }

  private static MethodType fillType() {
    Class<?>[] paramTypes = {double.class, double.class, double.class, double.class, int.class};
    return MethodType.methodType(void.class, paramTypes);
  }

  private static String suffixRich() {
    CallSiteCache linked = CallSiteCache.cells.get(13);
    if (linked == null) {
      try {
        // Linked through the second bootstrap with the name "get" and only one extra constant, 5L,
        // matching constantBootstrapType().
        linked = CallSiteCache.keep(13, CallSiteCache.site(modBootstrapHandle(), MethodHandles.lookup(), "get", suffixType(), 5L), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }

  private static MethodHandle modBootstrapHandle() {
    CallSiteCache linked = CallSiteCache.cells.get(14);
    if (linked == null) {
      try {
        // Cached in slot 14. Only suffixRich and suffixPlain depend on this bootstrap.
        linked = CallSiteCache.keep(14, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", constantBootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteCache.keep(14, null, CallSiteCache.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(14, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType constantBootstrapType() {
    // Same as bootstrapType() without the trailing int.
    Class<?>[] paramTypes = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
    return MethodType.methodType(CallSite.class, paramTypes);
  }

  private static MethodType suffixType() {
    Class<?>[] paramTypes = {};
    return MethodType.methodType(String.class, paramTypes);
  }

  private static String suffixPlain() {
    CallSiteCache linked = CallSiteCache.cells.get(15);
    if (linked == null) {
      try {
        // Links separately from suffixRich (slot 15 versus 13) even though both use the same
        // bootstrap and constant.
        linked = CallSiteCache.keep(15, CallSiteCache.site(modBootstrapHandle(), MethodHandles.lookup(), "get", suffixType(), 5L), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(15, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }

  private static void decrementValue(NumberSetting setting) {
    CallSiteCache linked = CallSiteCache.cells.get(16);
    if (linked == null) {
      try {
        // Slot 16 and constant 6L. incrementValue uses slot 17 and 5L, so the two arrow keys link
        // to distinct targets.
        linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "call", settingType(), 6L, 1), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(16, null, error);
      }
    }
    try {
      ((CallSite) linked.get()).getTarget().invokeExact(setting);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }

  private static MethodType settingType() {
    Class<?>[] paramTypes = {NumberSetting.class};
    // One NumberSetting in, nothing out, so the change happens through the linked target's side
    // effects.
    return MethodType.methodType(void.class, paramTypes);
  }

  private static void incrementValue(NumberSetting setting) {
    CallSiteCache linked = CallSiteCache.cells.get(17);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "call", settingType(), 5L, 1), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(17, null, error);
      }
    }
    try {
      ((CallSite) linked.get()).getTarget().invokeExact(setting);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }

  private static final class CallSiteCache {

    /**
     * Eighteen slots, one per index 0–17 used above. A null slot means that index has not been
     * linked yet.
     */
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(18);

    /**
     * Holds the linked CallSite or MethodHandle. It is null when linking failed.
     */
    final Object value;
    /**
     * If set, get() throws it, so a failed link fails every time it is used.
     */
    final LinkageError error;

    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteCache keep(int index, Object value, LinkageError error) {
      // Compare-and-set from null lets only the first writer win. A thread that loses the race
      // drops its own result and returns the stored one, so all threads share one entry per slot.
      cells.compareAndSet(index, null, new CallSiteCache(value, error));
      return cells.get(index);
    }

    Object get() {
      if (error != null) {
        // Rethrows the same LinkageError instance cached by keep.
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle raw, Object... args) {
      try {
        // args are lookup, name, MethodType and then the constants, passed as the bootstrap's
        // parameters in that order.
        Object result = raw.invokeWithArguments(args);

        // A bootstrap result must be a CallSite for the (CallSite) casts in the helpers.
        if (!(result instanceof CallSite))
          throw new ClassCastException();
        // args[2] is the requested MethodType. A target of any other type would break invokeExact
        // later, so it is rejected here.
        if (!((CallSite) result).getTarget().type().equals(args[2]))
          throw new WrongMethodTypeException();

        return result;
      } catch (Error validation) {
        throw validation;
      } catch (Throwable bootstrapError) {
        throw new BootstrapMethodError(bootstrapError);
      }
    }

    static Object constant(MethodHandle raw, Object... args) {
      try {
        if (raw.type().parameterCount() < 2 || raw.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();

        return MethodHandles.identity((Class<?>) args[2]).invoke((raw).invokeWithArguments(args));
      } catch (Error validation) {
        throw validation;
      } catch (Throwable bootstrapError) {
        throw new BootstrapMethodError(bootstrapError);
      }
    }

    static LinkageError failure(ReflectiveOperationException cause) {
      // If reflection wrapped a LinkageError, that error is returned as is.
      if (cause.getCause() instanceof LinkageError) {
        return ((LinkageError) cause.getCause());
      }

      // The default is IncompatibleClassChangeError. The checks below replace it with the matching
      // linkage error for access, method and field lookups.
      LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
      if (cause instanceof IllegalAccessException) {
        error = new IllegalAccessError(cause.getMessage());
      }
      if (cause instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(cause.getMessage());
      }
      if (cause instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(cause.getMessage());
      }

      // The cause is the underlying cause when there is one, otherwise the reflective exception
      // itself.
      error.initCause(cause.getCause() == null ? cause : cause.getCause());

      return error;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
      throw (T) exception;
    }

  }

}
