/*
 * Draws one row of a selector list for an enum setting and lets the keyboard change that setting.
 * render picks a fill color from the active color mode, paints it only when context reports this
 * row's setting as selected, and draws label plus value in the chosen letter case. onKey acts only
 * on the selected row: left and right step the enum while the parent panel is visible, and return
 * toggles that panel. The color, drawing and text helpers each link a call site once through a
 * bootstrap method and keep it, or its linkage failure, in one slot of a shared 26-slot cache.
 */
package app.enummap;

import app.render.skeleton.ColorMode;
import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.gui.ScaledResolution;
import org.lwjgl.input.Keyboard;
import app.ui.selector.item.SelectorItem;
import app.bootstrap.linkage.ModuleComponent;
import app.module.setting.impl.EnumSetting;

/**
 * A selector row bound to one EnumSetting, drawn and driven through the shared selection held by
 * its context.
 */
public class HudLabelElement extends SelectorItem {

    /**
     * The setting whose value is shown and stepped; compared by reference with context's selected
     * setting to decide highlighting and key handling.
     */
    private EnumSetting module;
    /**
     * Supplies the currently selected setting and, through getParent().getPanel(), the panel whose
     * visibility gates the arrow keys and is toggled by return.
     */
    private ModuleComponent context;

    /**
     * The label passed to the superclass is the setting's name, read once here; position and size
     * go to the superclass unchanged.
     */
    public HudLabelElement(ModuleComponent context, EnumSetting module, float x, float y, float width, float height) {
        super(module.getName(), x, y, width, height);
        this.module = module;
        this.context = context;
    }


    @Override
    public void render(ScaledResolution scaledResolution) {
        // Superclass rendering runs before the fill and text below.
        super.render(scaledResolution);
        // Stays 0 if the mode matches none of the cases; it is only drawn when this row is
        // selected.
        int c = 0;
        // Modes either call a linked color helper with fixed arguments, blend two fixed colors by
        // a time-driven ratio, or read the user's color setting.
        switch (element.colorMode.getValue()) {
            case GAMMA:
                c = hsbColor(0f, 0.0f, 1f).getRGB();
                break;
            case BETA:
                c = timedRgbA(6000, 0, 0.55f);
                break;
            case DELTA:
                c = timedRgbB(6000, 0, 0.85f);
                break;
            case EPSILON:
                c = timedRgbC(3000, 0, 0.9f);
                break;
            case KAPPA:
                // The ratio is cycleValue of currentTime()/10 divided by 100.0, so a cycle value
                // of 25 gives 0.25; the integer division by 10 happens before the cycle step.
                c = element.blend(new Color(255, 60, 234), new Color(27, 179, 255), cycleValue(currentTime() / 10L) / 100.0).getRGB();
                break;
            case MU:
                // Same pattern as KAPPA but through its own cache slots 7 and 8 and a different
                // color pair.
                c = element.blend(new Color(255, 129, 202), new Color(255, 15, 0), cycleValueB(currentTimeB() / 10L) / 100.0).getRGB();
                break;
            case THETA:
                c = timedRgbD(2000, 0, 0.4f);
                break;
            case ZETA:
            // ZETA, ETA and ALPHA fall through to one branch that uses the stored color setting as
            // the raw int color.
            case ETA:
            case ALPHA:
                c = element.colorSetting.getValue().intValue();
                break;
            case LAMBDA:
                // Uses slots 10 and 11; dividing the long time by 10L keeps the argument a long,
                // which the linked long-to-long type requires exactly.
                c = element.blend(new Color(128, 171, 255), new Color(160, 72, 255), cycleValueC(currentTimeC() / 10L) / 100.0).getRGB();
                break;
            case IOTA:
                c = element.cycleColor(0, 100);
                break;
        }
        // The selected row gets the mode color; every other row gets black with alpha 120, so the
        // mode color only shows on the selected row.
        fillRect(getX(), getY(), getWidth(), getHeight(), getModule() ==
                context.getSelectedSetting() ? c : new Color(0, 0, 0, 120).getRGB());
        // Chooses between the configured font and the game's font renderer; both branches build
        // the same text and use the same position and color rules.
        if (element.useCustomFont.isEnabled()) {

            // The value string is lowercased before formatting; then LOWER lowercases the whole
            // line, UPPER uppercases it, and any other case leaves label, prefix and formatted
            // value as built. Text moves from x+2 to x+5 when selected and uses color -1 then,
            // otherwise -8355712.
            element.fontSetting.getValue().drawString(element.textCase.getValue() == ColorMode.TextCase.LOWER ?
                            (getLabel() + labelPrefixA() + formatA(getModule().getValue().toString().toLowerCase())).toLowerCase() :
                            element.textCase.getValue() == ColorMode.TextCase.UPPER ? (getLabel() + labelPrefixB() +
                                    formatB(getModule().getValue().toString().toLowerCase())).toUpperCase() : getLabel() +
                                    labelPrefixC() + formatC(getModule().getValue().toString().toLowerCase()),
                    getX() + (context.getSelectedSetting() == getModule() ? 5 : 2), getY() + 2.5f,
                    context.getSelectedSetting() == getModule() ? -1 : -8355712);
        } else {
            // Same text rules as the custom-font branch, but drawn with a shadow and built through
            // separate prefix and format slots 20 to 25.
            element.mc().fontRendererObj.drawStringWithShadow(element.textCase.getValue() == ColorMode.TextCase.LOWER ?
                    (getLabel() + labelPrefixD() + formatD(getModule().getValue().toString().toLowerCase())).toLowerCase() :
                    element.textCase.getValue() == ColorMode.TextCase.UPPER ? (getLabel() + labelPrefixE() +
                            formatE(getModule().getValue().toString().toLowerCase())).toUpperCase() : getLabel() +
                            labelPrefixF() + formatF(getModule().getValue().toString().toLowerCase()),
                    getX() + (context.getSelectedSetting() == getModule() ? 5 : 2), getY() + 2.5f,
                    context.getSelectedSetting() == getModule() ? -1 : -8355712);
        }

    }
    @Override
    public void onKey(int key) {
        // Superclass key handling runs for every row before the selection check.
        super.onKey(key);
        // Rows whose setting is not the selected one return here, so they never change their
        // setting or the panel.
        if (context.getSelectedSetting() != getModule()) return;
        switch (key) {
            case Keyboard.KEY_LEFT:
                // LEFT steps the enum with selectNext, and only while the parent panel is visible.
                if (context.getParent().getPanel().isVisible() && context.getSelectedSetting() == this.getModule())
                    getModule().selectNext();
                break;
            case Keyboard.KEY_RIGHT:
                // RIGHT steps the enum with selectPrevious under the same visibility condition.
                if (context.getParent().getPanel().isVisible() && context.getSelectedSetting() == this.getModule())
                    getModule().selectPrevious();
                break;
            case Keyboard.KEY_RETURN:
                // RETURN flips the panel's visibility whatever its state, which in turn enables or
                // disables the arrow keys above.
                context.getParent().getPanel().setVisible(!context.getParent().getPanel().isVisible());
                break;
        }
    }

    /**
     * render and onKey compare this returned setting by reference with
     * context.getSelectedSetting().
     */
    public EnumSetting getModule() {
        return module;
    }

    /**
     * Links slot 0 on first use through bootstrapHandle with name "call", the float,float,float to
     * Color type and arguments 0L and 1, then invokes the site's target. A LinkageError from
     * linking is stored in the slot, so every later call rethrows it from get() instead of
     * retrying.
     */
    private static java.awt.Color hsbColor(float first, float second, float third) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) try {
            linked = CallSiteCache.keep(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "call", hsbColorType(), 0L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
        }
        try {
            // invokeExact needs the call's static type to match the site exactly: the Color cast
            // and three float arguments must stay as written or the call fails with
            // WrongMethodTypeException.
            return (java.awt.Color) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {throw CallSiteCache.pass(thrown);}
    }

    /**
     * Finds AltDispatcher.bootstrap once and caches it in slot 1; a reflective failure is turned
     * into the matching LinkageError by failure() and stored, so later callers get the same error.
     */
    private static MethodHandle bootstrapHandle() {
        // Helpers call this inside their own try, so an error stored here surfaces as a
        // LinkageError that each of them records in its own slot too.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", bootstrapType()), null);
        } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
        } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
        } return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Bootstrap shape: lookup, name, type, then a long and an int, returning CallSite; the
        // link() calls above pass their arguments in this order.
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, Integer.TYPE};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Type of the hsbColor site; link() checks the linked target against exactly this type.
     */
    private static MethodType hsbColorType() {
        Class<?>[] parameters = new Class[]{Float.TYPE, Float.TYPE, Float.TYPE};
        return MethodType.methodType(java.awt.Color.class, parameters);
    }

    /**
     * Slot 2 site with the shared int,int,float to int type and bootstrap arguments 1L and 1;
     * failure handling matches hsbColor.
     */
    private static int timedRgbA(int period, int offset, float factor) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) try {
            linked = CallSiteCache.keep(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "call", timedRgbType(), 1L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
        }
        try {
            // The (int) cast and int,int,float arguments keep the invokeExact call type equal to
            // timedRgbType().
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(period, offset, factor);
        } catch (Throwable thrown) {throw CallSiteCache.pass(thrown);}
    }

    /**
     * Shared by timedRgbA to timedRgbD; each still links and caches its own call site in its own
     * slot.
     */
    private static MethodType timedRgbType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Integer.TYPE, Float.TYPE};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    /**
     * Slot 3, same bootstrap arguments as timedRgbA but a separately linked site.
     */
    private static int timedRgbB(int period, int offset, float factor) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) try {
            linked = CallSiteCache.keep(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "call", timedRgbType(), 1L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(period, offset, factor);
        } catch (Throwable thrown) {throw CallSiteCache.pass(thrown);}
    }

    /**
     * Slot 4; render calls it with 3000 as the first argument where the A and B variants get 6000.
     */
    private static int timedRgbC(int period, int offset, float factor) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) try {
            linked = CallSiteCache.keep(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "call", timedRgbType(), 1L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(period, offset, factor);
        } catch (Throwable thrown) {throw CallSiteCache.pass(thrown);}
    }

    /**
     * Slot 5 site of type long to long with bootstrap argument 3L; render divides its result by
     * 100.0 to get a blend ratio.
     */
    private static long cycleValue(long value) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) try {
            linked = CallSiteCache.keep(5, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "call", cycleValueType(), 3L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, null, error);
        }
        try {
            // Casting to long keeps the call type long to long; any other cast would not match the
            // linked site.
            return (long) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {throw CallSiteCache.pass(thrown);}
    }

    /**
     * Used by cycleValue, cycleValueB and cycleValueC.
     */
    private static MethodType cycleValueType() {
        Class<?>[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Long.TYPE, parameters);
    }

    /**
     * Slot 6 site taking no arguments and returning long, linked with bootstrap argument 2L;
     * render divides its result by 10 before passing it to cycleValue.
     */
    private static long currentTime() {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) try {
            linked = CallSiteCache.keep(6, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "call", currentTimeType(), 2L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteCache.keep(6, null, error);
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {throw CallSiteCache.pass(thrown);}
    }

    /**
     * An empty parameter array yields a no-argument type returning long.
     */
    private static MethodType currentTimeType() {
        Class<?>[] parameters = new Class[0];
        return MethodType.methodType(Long.TYPE, parameters);
    }

    /**
     * Slot 7, used only by the MU branch.
     */
    private static long cycleValueB(long value) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) try {
            linked = CallSiteCache.keep(7, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "call", cycleValueType(), 3L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteCache.keep(7, null, error);
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {throw CallSiteCache.pass(thrown);}
    }

    /**
     * Slot 8, paired with cycleValueB in the MU branch.
     */
    private static long currentTimeB() {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) try {
            linked = CallSiteCache.keep(8, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "call", currentTimeType(), 2L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteCache.keep(8, null, error);
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {throw CallSiteCache.pass(thrown);}
    }

    /**
     * Slot 9, used only by the THETA branch with 2000 and 0.4f.
     */
    private static int timedRgbD(int period, int offset, float factor) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) try {
            linked = CallSiteCache.keep(9, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "call", timedRgbType(), 1L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteCache.keep(9, null, error);
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(period, offset, factor);
        } catch (Throwable thrown) {throw CallSiteCache.pass(thrown);}
    }

    /**
     * Slot 10, used only by the LAMBDA branch.
     */
    private static long cycleValueC(long value) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) try {
            linked = CallSiteCache.keep(10, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "call", cycleValueType(), 3L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteCache.keep(10, null, error);
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {throw CallSiteCache.pass(thrown);}
    }

    /**
     * Slot 11, paired with cycleValueC.
     */
    private static long currentTimeC() {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) try {
            linked = CallSiteCache.keep(11, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "call", currentTimeType(), 2L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteCache.keep(11, null, error);
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {throw CallSiteCache.pass(thrown);}
    }

    /**
     * Slot 12 site of type double,double,double,double,int to void with bootstrap argument 4L;
     * render's float coordinates widen to double at the Java call, so the exact type still
     * matches.
     */
    private static void fillRect(double x, double y, double width, double height, int color) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) try {
            linked = CallSiteCache.keep(12, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "call", fillRectType(), 4L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteCache.keep(12, null, error);
        } try {
            ((CallSite) linked.get()).getTarget().invokeExact(x, y, width, height, color);
        } catch (Throwable thrown) {throw CallSiteCache.pass(thrown);}
    }

    /**
     * Void.TYPE as return type means the target is invoked only for its effect.
     */
    private static MethodType fillRectType() {
        Class<?>[] parameters = new Class[]{Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE, Integer.TYPE};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Slot 13 is linked through dispatcherHandle, not bootstrapHandle, with name "get", a
     * no-argument String type and a single argument 5L, matching that bootstrap's four-parameter
     * shape.
     */
    private static String labelPrefixA() {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) try {
            linked = CallSiteCache.keep(13, CallSiteCache.link(dispatcherHandle(), MethodHandles.lookup(), "get", stringSupplierType(), 5L), null);
        } catch (LinkageError error) {
            linked = CallSiteCache.keep(13, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {throw CallSiteCache.pass(thrown);}
    }

    /**
     * Caches Dispatcher.bootstrap in slot 14 the same way bootstrapHandle caches slot 1.
     */
    private static MethodHandle dispatcherHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) try {
            linked = CallSiteCache.keep(14, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", dispatcherBootstrapType()), null);
        } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(14, null, CallSiteCache.failure(error));
        } catch (LinkageError error) {
            linked = CallSiteCache.keep(14, null, error);
        } return (MethodHandle) linked.get();
    }

    /**
     * Like bootstrapType but without the trailing int; the argument lists passed to link() must
     * match this count.
     */
    private static MethodType dispatcherBootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Used by all six labelPrefix helpers.
     */
    private static MethodType stringSupplierType() {
        Class<?>[] parameters = new Class[0];
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 15 string to string site via bootstrapHandle with arguments 5L and 1; render passes it
     * the value already lowercased.
     */
    private static String formatA(String text) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) try {
            linked = CallSiteCache.keep(15, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "call", stringToStringType(), 5L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteCache.keep(15, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {throw CallSiteCache.pass(thrown);}
    }

    /**
     * Used by formatA to formatF.
     */
    private static MethodType stringToStringType() {
        Class<?>[] parameters = new Class[]{String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 16, used in the UPPER branch of the custom-font path.
     */
    private static String labelPrefixB() {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) try {
            linked = CallSiteCache.keep(16, CallSiteCache.link(dispatcherHandle(), MethodHandles.lookup(), "get", stringSupplierType(), 5L), null);
        } catch (LinkageError error) {
            linked = CallSiteCache.keep(16, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {throw CallSiteCache.pass(thrown);}
    }

    /**
     * Slot 17, paired with labelPrefixB.
     */
    private static String formatB(String text) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) try {
            linked = CallSiteCache.keep(17, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "call", stringToStringType(), 5L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteCache.keep(17, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {throw CallSiteCache.pass(thrown);}
    }

    /**
     * Slot 18, used when the text case is neither LOWER nor UPPER in the custom-font path.
     */
    private static String labelPrefixC() {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) try {
            linked = CallSiteCache.keep(18, CallSiteCache.link(dispatcherHandle(), MethodHandles.lookup(), "get", stringSupplierType(), 5L), null);
        } catch (LinkageError error) {
            linked = CallSiteCache.keep(18, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {throw CallSiteCache.pass(thrown);}
    }

    /**
     * Slot 19, paired with labelPrefixC.
     */
    private static String formatC(String text) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) try {
            linked = CallSiteCache.keep(19, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "call", stringToStringType(), 5L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteCache.keep(19, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {throw CallSiteCache.pass(thrown);}
    }

    /**
     * Slot 20, LOWER branch of the game-font path.
     */
    private static String labelPrefixD() {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) try {
            linked = CallSiteCache.keep(20, CallSiteCache.link(dispatcherHandle(), MethodHandles.lookup(), "get", stringSupplierType(), 5L), null);
        } catch (LinkageError error) {
            linked = CallSiteCache.keep(20, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {throw CallSiteCache.pass(thrown);}
    }

    /**
     * Slot 21, paired with labelPrefixD.
     */
    private static String formatD(String text) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) try {
            linked = CallSiteCache.keep(21, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "call", stringToStringType(), 5L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteCache.keep(21, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {throw CallSiteCache.pass(thrown);}
    }

    /**
     * Slot 22, UPPER branch of the game-font path.
     */
    private static String labelPrefixE() {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) try {
            linked = CallSiteCache.keep(22, CallSiteCache.link(dispatcherHandle(), MethodHandles.lookup(), "get", stringSupplierType(), 5L), null);
        } catch (LinkageError error) {
            linked = CallSiteCache.keep(22, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {throw CallSiteCache.pass(thrown);}
    }

    /**
     * Slot 23, paired with labelPrefixE.
     */
    private static String formatE(String text) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) try {
            linked = CallSiteCache.keep(23, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "call", stringToStringType(), 5L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteCache.keep(23, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {throw CallSiteCache.pass(thrown);}
    }

    /**
     * Slot 24, other-case branch of the game-font path.
     */
    private static String labelPrefixF() {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) try {
            linked = CallSiteCache.keep(24, CallSiteCache.link(dispatcherHandle(), MethodHandles.lookup(), "get", stringSupplierType(), 5L), null);
        } catch (LinkageError error) {
            linked = CallSiteCache.keep(24, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {throw CallSiteCache.pass(thrown);}
    }

    /**
     * Slot 25 is the last cell; the cells array holds exactly 26 entries, so adding a site means
     * growing it.
     */
    private static String formatF(String text) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) try {
            linked = CallSiteCache.keep(25, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "call", stringToStringType(), 5L, 1), null);
        } catch (LinkageError error) {
            linked = CallSiteCache.keep(25, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {throw CallSiteCache.pass(thrown);}
    }

    // Lazily linked call sites and bootstrap handles, one slot per site; a failed link is remembered and rethrown.
    private static final class CallSiteCache {

        /**
         * Indexed by the slot numbers 0 to 25 used above; null means not yet linked, and keep()
         * only ever fills an empty slot.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(26);
        final Object value;
        /**
         * In every keep() call above one of value and error is null.
         */
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Throws the stored error on every call, so a failed slot fails the same way each time.
         */
        Object get() {
            if (this.error != null) throw this.error;
            else return this.value;
        }

        /**
         * Returns a LinkageError cause as is; otherwise maps the reflective exception to the
         * closest LinkageError, defaulting to IncompatibleClassChangeError. For example a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError caused by that
         * exception.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) return (LinkageError) failure.getCause();
            else {
                LinkageError out = new IncompatibleClassChangeError(failure.getMessage());
                if (failure instanceof IllegalAccessException) out = new IllegalAccessError(failure.getMessage());

                if (failure instanceof NoSuchMethodException) out = new NoSuchMethodError(failure.getMessage());

                if (failure instanceof NoSuchFieldException) out = new NoSuchFieldError(failure.getMessage());

                // The cause chain keeps the original failure, or its own cause when it has one.
                out.initCause(failure.getCause() == null ? failure : failure.getCause());
                return out;
            }
        }

        /**
         * arguments[0] is the lookup, [1] the name and [2] the requested MethodType. The result
         * must be a CallSite whose target type equals that MethodType; any Error passes through
         * unchanged and any other throwable is wrapped in BootstrapMethodError, which callers
         * catch as a LinkageError.
         */
        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object out = bootstrap.invokeWithArguments(arguments);
                if (!(out instanceof CallSite)) throw new ClassCastException();
                else if (!((CallSite) out).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                else return out;
            } catch (Error error) {throw error;
            } catch (Throwable thrown) {throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                else return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {throw error;
            } catch (Throwable thrown) {throw new BootstrapMethodError(thrown);
            }
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null lets the first stored entry win if two threads link the same
            // slot; reading the slot back returns that winner, not necessarily this thread's
            // entry.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows any throwable without a checked-exception declaration, since the generic cast
         * is unchecked; the RuntimeException return type only lets callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable pass) throws T {
            throw (T) pass;
        }
    }
}
