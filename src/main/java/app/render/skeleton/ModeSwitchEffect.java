/*
 * Hidden render module bound to key code 54 whose enable opens a GUI screen and then calls
 * toggle(). A BooleanSetting picks the screen: true shows an OverlayScreen and false a
 * ButtonGridScreen. Each screen is built and set up once, then reused. The title, the setting name
 * and the setting's default value come from CallSites linked on first use by static bootstrap
 * methods on Dispatcher and AltDispatcher. The nested Linkage table caches each site, handle or
 * linking error in its own cell.
 */
package app.render.skeleton;

import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;
import app.module.setting.impl.BooleanSetting;
import app.ui.overlay.OverlayScreen;
import app.ui.screen.ButtonGridScreen;
import client.module.Module;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class ModeSwitchEffect extends Module {

  /**
   * Null until first needed and reused afterwards, so layoutButtons runs only on the first
   * opening.
   */
  private ButtonGridScreen plainRenderer = null;
  /**
   * Created lazily like plainRenderer, so initialize runs only once.
   */
  private OverlayScreen overlayRenderer = null;

  private BooleanSetting modeSelector;

  public ModeSwitchEffect() {
    super(siteTitle(), Category.RENDER, -1);
    // siteEnabled(false) sends false through a call site and the result becomes the setting's
    // initial value. The site is linked once, but the argument is passed on every call.
    modeSelector = new BooleanSetting(siteName(), siteEnabled(false));
    setHidden(true);
    setKeyBind(54);
  }

  @Override
  public void onEnable() {
    // With no player, no screen is shown, but toggle() below still runs.
    if (mc().thePlayer != null) {
      if (this.modeSelector.isEnabled()) {
        if (overlayRenderer == null) {
          overlayRenderer = new OverlayScreen();
          // initialize must run before the first displayGuiScreen; later openings skip it.
          overlayRenderer.initialize();
        }
        mc().displayGuiScreen(overlayRenderer);
      } else {
        if (plainRenderer == null) {
          plainRenderer = new ButtonGridScreen();
          plainRenderer.layoutButtons();
        }
        mc().displayGuiScreen(plainRenderer);
      }
    }
    // Runs after every enable, whichever branch was taken.
    toggle();
  }

  private static String siteName() {
    Linkage linkage = Linkage.cells.get(0);
    if (linkage == null) {
      try {
        linkage = Linkage.store(0, Linkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "get", MethodType.methodType(String.class), 21474836535L), null);
      } catch (LinkageError e) {
        linkage = Linkage.store(0, null, e);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact();
    } catch (Throwable e) {
      throw Linkage.rethrow(e);
    }
  }

  private static MethodHandle bootstrapHandle() {
    Linkage linkage = Linkage.cells.get(1);
    if (linkage == null) {
      try {
        linkage = Linkage.store(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        linkage = Linkage.store(1, null, Linkage.toLinkageError(e));
      } catch (LinkageError e) {
        linkage = Linkage.store(1, null, e);
      }
    }
    return (MethodHandle) linkage.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
    return MethodType.methodType(CallSite.class, params);
  }

  private static Boolean siteEnabled(boolean enabled) {
    Linkage linkage = Linkage.cells.get(2);
    if (linkage == null) {
      try {
        // Unlike the String sites, this one is linked by AltDispatcher, whose bootstrap takes an
        // extra int after the long. The declared type (boolean)Boolean must match the invokeExact
        // call below.
        linkage = Linkage.store(2, Linkage.makeCallSite(alternateBootstrapHandle(), MethodHandles.lookup(), "call", MethodType.methodType(Boolean.class, boolean.class), 0L, 1), null);
      } catch (LinkageError e) {
        linkage = Linkage.store(2, null, e);
      }
    }
    try {
      // The boolean argument and the Boolean cast reproduce (boolean)Boolean exactly. A primitive
      // result type here would not match, and invokeExact would throw.
      return (Boolean) ((CallSite) linkage.get()).getTarget().invokeExact(enabled);
    } catch (Throwable e) {
      throw Linkage.rethrow(e);
    }
  }

  /**
   * Cell 3 caches the AltDispatcher handle apart from the Dispatcher handle in cell 1, so a
   * failure in one does not block sites that use the other.
   */
  private static MethodHandle alternateBootstrapHandle() {
    Linkage linkage = Linkage.cells.get(3);
    if (linkage == null) {
      try {
        linkage = Linkage.store(3, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", alternateBootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        linkage = Linkage.store(3, null, Linkage.toLinkageError(e));
      } catch (LinkageError e) {
        linkage = Linkage.store(3, null, e);
      }
    }
    return (MethodHandle) linkage.get();
  }

  private static MethodType alternateBootstrapType() {
    // Five parameters, one more than bootstrapType. If this does not match
    // AltDispatcher.bootstrap, findStatic fails and the failure is cached as a NoSuchMethodError.
    Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class};
    return MethodType.methodType(CallSite.class, params);
  }

  private static String siteTitle() {
    Linkage linkage = Linkage.cells.get(4);
    if (linkage == null) {
      try {
        linkage = Linkage.store(4, Linkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "get", MethodType.methodType(String.class), 21474836534L), null);
      } catch (LinkageError e) {
        linkage = Linkage.store(4, null, e);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact();
    } catch (Throwable e) {
      throw Linkage.rethrow(e);
    }
  }

  // Lazily links each dynamic call site once and caches the result or the linkage error.
  private static final class Linkage {
    /**
     * Cells: 0 setting name, 1 Dispatcher handle, 2 setting default, 3 AltDispatcher handle, 4
     * title. The size must stay one more than the highest index used.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(5);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage store(int i, Object value, LinkageError error) {
      // compareAndSet lets the first linkage win, and reading the cell back returns that winner to
      // every racing caller.
      cells.compareAndSet(i, null, new Linkage(value, error));
      return cells.get(i);
    }

    Object get() {
      // A stored error is rethrown on every get, so a failed link stays failed for the life of the
      // class.
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object makeCallSite(MethodHandle target, Object... args) {
      try {
        Object result = target.invokeWithArguments(args);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        // args[2] is the MethodType the caller will invoke with; a mismatch here would otherwise
        // surface later in invokeExact.
        if (!((CallSite) result).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Requires a target with at least two parameters and Lookup first. It then passes the
     * bootstrap result through an identity handle of class args[2]. The generic invoke casts the
     * result to that class, so a wrong type becomes a ClassCastException that is wrapped below.
     */
    static Object makeConstant(MethodHandle target, Object... args) {
      try {
        if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class) args[2]).invoke(target.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError toLinkageError(ReflectiveOperationException e) {
      // A cause that is already a LinkageError is returned as is, without wrapping.
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError) e.getCause();
      }
      LinkageError result = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) {
        result = new IllegalAccessError(e.getMessage());
      }
      if (e instanceof NoSuchMethodException) {
        result = new NoSuchMethodError(e.getMessage());
      }
      if (e instanceof NoSuchFieldException) {
        result = new NoSuchFieldError(e.getMessage());
      }
      // The cause is e's own cause when present, otherwise e itself, so the reflective detail is
      // kept.
      result.initCause(e.getCause() == null ? e : e.getCause());
      return result;
    }

    static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      // Unchecked cast of an erased type parameter, so any Throwable is thrown as is and the call
      // never returns.
      throw (T) t;
    }
  }
}
