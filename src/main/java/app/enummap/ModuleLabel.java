/*
 * Draws one boolean setting as a row in a keyboard-driven selector list and toggles it when Enter
 * is pressed while the row is selected. `render` picks a highlight color from the configured color
 * mode, fills the row, then draws the label in the chosen case and font. The color, time, wave and
 * rectangle helpers do not compute anything themselves. Each one links a call site through the
 * dispatcher's bootstrap handle on first use, caches the result in its own slot of the shared
 * `Linkage.cells` array, and invokes the cached target on every later call.
 */
package app.enummap;

import app.render.skeleton.ColorMode;
import app.bootstrap.alt.AltDispatcher;
import app.bootstrap.linkage.ModuleComponent;
import app.module.setting.impl.BooleanSetting;
import app.ui.selector.item.SelectorItem;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.gui.ScaledResolution;

import org.lwjgl.input.Keyboard;

/**
 * A row is highlighted only when the selector's current setting is this exact `BooleanSetting`
 * instance; both `render` and `onKey` compare by reference, not with equals.
 */
public class ModuleLabel extends SelectorItem {

    /**
     * The setting this row shows and toggles; its name becomes the row label through the
     * superclass constructor.
     */
    private BooleanSetting module;
    /**
     * Owner of the selection; it is asked which setting is selected on every render and key press.
     */
    private ModuleComponent selector;

    public ModuleLabel(ModuleComponent selector, BooleanSetting module, float x, float y, float width, float height) {
        super(module.getName(), x, y, width, height);
        this.module = module;
        this.selector = selector;
    }

    @Override
    public void render(ScaledResolution resolution) {
        // The superclass draws first, so the fill and text below are painted over whatever it
        // renders.
        super.render(resolution);
        // Stays 0 (fully transparent) if the mode matches no case, though it is only used for the
        // selected row.
        int color = 0;
        switch (element.colorMode.getValue()) {
            case GAMMA: {
                color = hsbColor(0.0f, 0.0f, 1.0f).getRGB();
                break;
            }
            case BETA: {
                color = cycleRgb(6000, 0, 0.55f);
                break;
            }
            case DELTA: {
                color = cycleRgb2(6000, 0, 0.85f);
                break;
            }
            case EPSILON: {
                color = cycleRgb3(3000, 0, 0.9f);
                break;
            }
            case KAPPA: {
                // Dividing by 100.0 is floating-point, so it gives a blend fraction: a wave value
                // of 50 blends the two colors half and half.
                color = this.element.blend(new Color(255, 60, 234), new Color(27, 179, 255), wave(currentTime() / 10L) / 100.0).getRGB();
                break;
            }
            case MU: {
                color = this.element.blend(new Color(255, 129, 202), new Color(255, 15, 0), wave2(currentTime2() / 10L) / 100.0).getRGB();
                break;
            }
            case THETA: {
                color = cycleRgb4(2000, 0, 0.4f);
                break;
            }
            case LAMBDA: {
                color = this.element.blend(new Color(128, 171, 255), new Color(160, 72, 255), wave3(currentTime3() / 10L) / 100.0).getRGB();
                break;
            }
            // These three modes share the user-picked color from the color setting instead of an
            // animated one.
            case ZETA:
            case ETA:
            case ALPHA: {
                color = this.element.colorSetting.getValue();
                break;
            }
            case IOTA: {
                // As the last case, it needs no break.
                color = this.element.cycleColor(0, 100);
            }
        }
        // Selected rows are filled with the mode color; other rows get black at alpha 120 of 255,
        // a translucent shade.
        drawRect(getX(), getY(), getWidth(), getHeight(), selector.getSelectedSetting() == getModule() ? color : new Color(0, 0, 0, 120).getRGB());
        // The label text is chosen the same way in both branches: LOWER lower-cases it, UPPER
        // upper-cases it, and any other case leaves it unchanged. The selected row is indented 5
        // pixels instead of 2. Text color -1 is 0xFFFFFFFF (opaque white) when the setting is
        // enabled, and -8355712 is 0xFF808080 (gray) when it is disabled.
        if (this.element.useCustomFont.isEnabled()) {
            // The custom font takes a float x, hence the cast. The vanilla font path below draws
            // with a shadow.
            this.element.fontSetting.getValue().drawString(element.textCase.getValue() == ColorMode.TextCase.LOWER ? this.getLabel().toLowerCase() : (element.textCase.getValue() == ColorMode.TextCase.UPPER ? this.getLabel().toUpperCase() : this.getLabel()), (float) (this.getX() + (selector.getSelectedSetting() == getModule() ? 5 : 2)), this.getY() + 2.5f, this.module.isEnabled() ? -1 : -8355712);
        } else {
            this.element.mc().fontRendererObj.drawStringWithShadow(element.textCase.getValue() == ColorMode.TextCase.LOWER ? this.getLabel().toLowerCase() : (element.textCase.getValue() == ColorMode.TextCase.UPPER ? this.getLabel().toUpperCase() : this.getLabel()), this.getX() + (selector.getSelectedSetting() == getModule() ? 5 : 2), this.getY() + 2.5f, this.module.isEnabled() ? -1 : -8355712);
        }
    }

    @Override
    public void onKey(int keycode) {
        super.onKey(keycode);
        // Keys are ignored unless this row is the selected one, so only one row reacts to a given
        // key press.
        if (selector.getSelectedSetting() != module)
            return;
        switch (keycode) {
            // Enter flips the setting. Other key codes fall through with no effect here.
            case Keyboard.KEY_RETURN:
                this.module.setEnabled(!this.module.isEnabled());
                break;
        }
    }

    public BooleanSetting getModule() {
        return this.module;
    }

    // The following calls are resolved at runtime through the dispatcher's bootstrap method and cached per call site.

    private static Color hsbColor(float hue, float saturation, float brightness) {
        // Slot 0 is read first. If it is empty, a call site is built and offered to the slot, and
        // whichever result wins the race is used. A `LinkageError` from linking is cached too, so
        // every later call rethrows the same error rather than retrying.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", colorType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // `invokeExact` needs the call's static types to match the target exactly. That holds
            // because `Linkage.site` has already checked that the target type equals
            // `colorType()`, which is float, float, float returning Color. The `(Color)` cast is
            // what makes the return type match.
            return (Color) ((CallSite) linked.get()).getTarget().invokeExact(hue, saturation, brightness);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, unchanged and unwrapped. The `throw` keyword
            // only satisfies the compiler, because `pass` never returns.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Returns the cached static `bootstrap` method of `AltDispatcher`, held in slot 1, and every
     * call-site helper calls it. A lookup failure is cached as a `LinkageError`, so `get()`
     * rethrows it on each later call.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into their matching `LinkageError` so that a
                // single error type can be stored and rethrown.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The bootstrap takes a lookup, a name, the call-site type, and one extra long and one extra
     * int, and it returns a `CallSite`. This matches the five arguments each helper passes to
     * `Linkage.site`.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType colorType() {
        Class<?>[] parameters = {float.class, float.class, float.class};
        return MethodType.methodType(Color.class, parameters);
    }

    /**
     * This helper and `cycleRgb2`, `cycleRgb3` and `cycleRgb4` share `cycleType()` and the same
     * bootstrap arguments. They differ only in their cache slot (2, 3, 4 and 9), so each links its
     * own call site.
     */
    private static int cycleRgb(int ms, int offset, float s) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", cycleType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            // The `(int)` cast and the int, int, float arguments must match `cycleType()` exactly,
            // or `invokeExact` throws `WrongMethodTypeException`.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(ms, offset, s);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType cycleType() {
        Class<?>[] parameters = {int.class, int.class, float.class};
        return MethodType.methodType(int.class, parameters);
    }

    private static int cycleRgb2(int ms, int offset, float s) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", cycleType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(ms, offset, s);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static int cycleRgb3(int ms, int offset, float s) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", cycleType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(ms, offset, s);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The wave helpers take and return a long. They use slots 5, 7 and 10, each linked separately
     * with `waveType()`.
     */
    private static long wave(long time) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", waveType(), 3L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact(time);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType waveType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(long.class, parameters);
    }

    /**
     * The time helpers take no arguments and return a long. They are cached in slots 6, 8 and 11.
     */
    private static long currentTime() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", timeType(), 2L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType timeType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(long.class, parameters);
    }

    private static long wave2(long time) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", waveType(), 3L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact(time);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static long currentTime2() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", timeType(), 2L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static int cycleRgb4(int ms, int offset, float s) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", cycleType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(ms, offset, s);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static long wave3(long time) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", waveType(), 3L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact(time);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static long currentTime3() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", timeType(), 2L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 12 is the last one, which is why `cells` has 13 entries. The call has no return cast
     * because `rectType()` returns void, and `invokeExact` requires the call to match that.
     */
    private static void drawRect(double left, double top, double right, double bottom, int color) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", rectType(), 4L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(left, top, right, bottom, color);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType rectType() {
        Class<?>[] parameters = {double.class, double.class, double.class, double.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Holds either a linked value or the `LinkageError` produced while linking it, one per cache
     * slot. Every index from 0 to 12 is used by exactly one helper, so a new helper needs a new
     * index and a larger array.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * `compareAndSet` stores a result only if the slot is still empty. If two threads link the
         * same slot at once, both go on with the first stored `Linkage`, and the losing result is
         * discarded.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every access, so a slot whose linking failed never
         * yields a null value by mistake.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * `arguments[2]` is the `MethodType` that the caller passed. The check ensures that the
         * caller's later `invokeExact` matches the target's type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a `Lookup` and that takes at least two
         * parameters. The bootstrap's result is passed through an identity handle for the class in
         * `arguments[2]`, which converts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * If the reflective exception already wraps a `LinkageError`, that error is returned as
         * is. Otherwise the exception type picks the error: `NoSuchMethodException` gives
         * `NoSuchMethodError`, `NoSuchFieldException` gives `NoSuchFieldError`,
         * `IllegalAccessException` gives `IllegalAccessError`, and anything else gives
         * `IncompatibleClassChangeError`.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is kept: it is the exception's own cause if it has one, or the exception
            // itself otherwise.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The unchecked cast to the type parameter `T` lets a checked throwable be thrown without
         * being declared. The method always throws, so the `RuntimeException` return type exists
         * only so callers can write `throw Linkage.pass(...)`.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
