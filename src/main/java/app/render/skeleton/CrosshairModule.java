/*
 * Draws a four-bar crosshair around the centre of the scaled screen on every Render2DEvent and
 * cancels each CrosshairEvent it receives. The bars' size comes from the width, gap and length
 * settings. While the player moves and animateOnMove is on, movingOffset pushes every bar outward.
 * The colour comes from the rainbow, fade or plain colour mode. Setting names, defaults, bounds,
 * colour conversion, the clock and the bar drawing all go through static helpers. Each helper
 * resolves a CallSite once through one of two dispatcher bootstrap methods, caches it or its
 * LinkageError in its own slot of Linkage.cells, and then calls the target with invokeExact.
 */
package app.render.skeleton;

import client.module.Module;
import app.module.setting.impl.BooleanSetting;
import app.module.setting.impl.ColorSetting;
import app.module.setting.impl.NumberSetting;
import app.bootstrap.alt.AltDispatcher;
import a.a.a.h.b.b.s.Dispatcher;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import moonx.ohare.client.event.bus.Handler;
import moonx.ohare.client.event.impl.render.CrosshairEvent;
import moonx.ohare.client.event.impl.render.Render2DEvent;

/**
 * Field initialisers run after the super(...) call, so moduleName() fills its cell before any
 * setting helper runs; the first instance then fills the setting cells in field order, and later
 * instances reuse them.
 */
public class CrosshairModule
extends Module {
    /**
     * Read on every frame together with the player's moving state, so toggling it takes effect on
     * the next render without any reset.
     */
    private BooleanSetting animateOnMove = new BooleanSetting(animateOnMoveName(), defaultAnimateOnMove(true));
    /**
     * Half of the bar thickness: each bar spans centre minus width to centre plus width across its
     * short axis, so a value of 1 draws a bar 2 units thick. Default, min, max and step each pass
     * through their own helper, and whatever Double that returns is what the setting receives.
     */
    private NumberSetting<Double> width = new NumberSetting<Double>(widthName(), defaultWidth(1.0d), minWidth(0.5d), maxWidth(10.0d), stepWidth(0.5d));
    /**
     * Distance from the centre to the inner end of each bar; a gap of 3 leaves a 6-unit clear
     * square around the centre when not moving.
     */
    private NumberSetting<Double> gap = new NumberSetting<Double>(gapName(), defaultGap(3.0d), minGap(0.5d), maxGap(10.0d), stepGap(0.5d));
    /**
     * Added to gap to place the outer end of each bar, so it is the bar's length along its long
     * axis, independent of gap.
     */
    private NumberSetting<Double> length = new NumberSetting<Double>(lengthName(), defaultLength(7.0d), minLength(0.5d), maxLength(100.0d), stepLength(0.5d));
    /**
     * Added to both the inner and outer coordinate of a bar, so the whole bar slides outward by
     * this amount while its length stays the same.
     */
    private NumberSetting<Double> movingOffset = new NumberSetting<Double>(movingOffsetName(), defaultMovingOffset(1.5d), minMovingOffset(0.5d), maxMovingOffset(10.0d), stepMovingOffset(0.5d));
    /**
     * Built from java.awt.Color, whose getRGB packs alpha 255 into the top byte; the fade and
     * rainbow branches keep this colour's alpha even though they replace its RGB.
     */
    private ColorSetting color = new ColorSetting(colorName(), new Color(255, 0, 0).getRGB());
    /**
     * Only consulted when rainbow is off, because onRender2D checks rainbow first.
     */
    private BooleanSetting fade = new BooleanSetting(fadeName(), defaultFade(false));
    /**
     * Public, unlike the other settings, and it takes priority over fade when both are enabled.
     */
    public BooleanSetting rainbow = new BooleanSetting(rainbowName(), defaultRainbow(false));

    /**
     * The third super argument and the category are fixed here; only the name is resolved at run
     * time through moduleName().
     */
    public CrosshairModule() {
        super(moduleName(), Module.Category.RENDER, 0);
        // The module turns itself on during construction, so it is active before any user
        // toggling.
        setEnabled(true);
    }

    /**
     * Registered on the event bus through the annotation; the same instance also receives
     * Render2DEvent below.
     */
    @Handler
    public void onCrosshair(CrosshairEvent event) {
        // Every CrosshairEvent is marked canceled unconditionally; what cancellation suppresses is
        // decided by whoever posts the event.
        event.setCanceled(true);
    }

    /**
     * Chooses one ARGB colour for the frame, then draws four bars around the centre with identical
     * colour and border arguments so they stay consistent.
     */
    @Handler
    public void onRender2D(Render2DEvent event) {
        int finalColor;
        // Computed on every frame even when rainbow or plain colour wins; only the fade branch
        // reads it.
        Color curColor = new Color(CrosshairModule.hsbToRgbAt(6000, -15, 0.85f));
        // Priority is rainbow, then fade, then the raw colour setting; exactly one branch sets
        // finalColor.
        if (rainbow.isEnabled()) {
            finalColor = this.rainbowColor(2, 100);
        } else if (fade.isEnabled()) {
            // Takes red, green and blue from curColor but alpha from the colour setting, so a
            // translucent user colour stays translucent in fade mode.
            finalColor = new Color(curColor.getRed(), curColor.getGreen(), curColor.getBlue(), new Color(color.getValue()).getAlpha()).getRGB();
        } else {
            finalColor = color.getValue();
        }
        // Centre of the scaled resolution; every bar coordinate below is an offset from these two
        // values.
        double centerX = event.getScaledResolution().getScaledWidth() / 2;
        double centerY = event.getScaledResolution().getScaledHeight() / 2;
        // Top bar, with x from centerX - width to centerX + width and y from centre - (gap +
        // length) to centre - gap, both shifted up by movingOffset while moving. Example: centre
        // (480, 270), width 1, gap 3, length 7, standing still gives x 479..481 and y 260..267;
        // moving with offset 1.5 gives y 258.5..265.5.
        CrosshairModule.drawTopBar(centerX - width.getValue(), centerY - (gap.getValue() + length.getValue()) - (mc().thePlayer.isMoving() && animateOnMove.isEnabled() ? movingOffset.getValue() : 0.0), centerX + width.getValue(), centerY - gap.getValue() - (mc().thePlayer.isMoving() && animateOnMove.isEnabled() ? movingOffset.getValue() : 0.0), 0.5, finalColor, -16777216);
        // Mirror of the top bar below the centre; the offset is added instead of subtracted, so it
        // moves downward. With the same numbers, standing still gives y 273..280.
        CrosshairModule.drawBottomBar(centerX - width.getValue(), centerY + gap.getValue() + (mc().thePlayer.isMoving() && animateOnMove.isEnabled() ? movingOffset.getValue() : 0.0), centerX + width.getValue(), centerY + (gap.getValue() + length.getValue()) + (mc().thePlayer.isMoving() && animateOnMove.isEnabled() ? movingOffset.getValue() : 0.0), 0.5, finalColor, -16777216);
        // Left bar with the axes swapped: the long axis runs along x to the left of the centre and
        // width sets its thickness along y. With the numbers above, x runs 470..477 and y
        // 269..271.
        CrosshairModule.drawLeftBar(centerX - (gap.getValue() + length.getValue()) - (mc().thePlayer.isMoving() && animateOnMove.isEnabled() ? movingOffset.getValue() : 0.0), centerY - width.getValue(), centerX - gap.getValue() - (mc().thePlayer.isMoving() && animateOnMove.isEnabled() ? movingOffset.getValue() : 0.0), centerY + width.getValue(), 0.5, finalColor, -16777216);
        // Right bar, mirroring the left one to the right of the centre. With the same numbers, x
        // runs 483..490 while standing still.
        CrosshairModule.drawRightBar(centerX + gap.getValue() + (mc().thePlayer.isMoving() && animateOnMove.isEnabled() ? movingOffset.getValue() : 0.0), centerY - width.getValue(), centerX + (gap.getValue() + length.getValue()) + (mc().thePlayer.isMoving() && animateOnMove.isEnabled() ? movingOffset.getValue() : 0.0), centerY + width.getValue(), 0.5, finalColor, -16777216);
    }

    /**
     * Keeps the hue and saturation of the colour setting and animates only brightness over time.
     * offset/index sets a phase shift; with index 0 the float division gives Infinity, and the %
     * on it gives NaN.
     */
    public int rainbowColor(int offset, int index) {
        float[] hsb = new float[3];
        // The returned array is discarded; hsb[0] and hsb[1] are read from the array passed in, so
        // this relies on the call writing its result into that argument.
        CrosshairModule.rgbToHsb(new Color(color.getValue()).getRed(), new Color(color.getValue()).getGreen(), new Color(color.getValue()).getBlue(), hsb);
        // Phase of a two-second cycle plus the shift, wrapped into [0, 2) for non-negative inputs.
        // Example: cycle 0.345 with offset 2 and index 100 gives 0.345 + 0.04 = 0.385.
        float wave = (this.getCycle() + (float)offset / (float)index * 2.0f) % 2.0f;
        wave = CrosshairModule.absolute(wave - 1.0f);
        // Brightness is 0.4 plus 0.4 times wave, and the % 1.0 wraps any result at or above 1;
        // wave 0.5 gives 0.6.
        hsb[2] = (0.4f + 0.4f * wave) % 1.0f;
        Color hsbColor = new Color(CrosshairModule.hsbToRgb(hsb[0], hsb[1], hsb[2]));
        // Rebuilds the colour with the setting's alpha, because the HSB-to-RGB step produces only
        // RGB.
        return new Color(hsbColor.getRed(), hsbColor.getGreen(), hsbColor.getBlue(), new Color(color.getValue()).getAlpha()).getRGB();
    }

    /**
     * Milliseconds modulo 2000, scaled to seconds: a time of 12345 gives 345 / 1000 = 0.345. A
     * negative time would make Java's % negative and the result fall below 0.
     */
    private float getCycle() {
        return (float)(CrosshairModule.timeMillis() % 2000L) / 1000.0f;
    }

    /**
     * String helpers share one shape. They look up their cell, link on first use through
     * stringBootstrap with the name "get", a ()String type and a per-helper long, then call the
     * target with no arguments. The returned string becomes the setting's name.
     */
    private static String animateOnMoveName() {
        String name;
        Linkage linkage = Linkage.cells.get(0);
        // An empty cell means this helper has not linked yet, or another thread is still linking;
        // keep() settles which result wins.
        if (linkage == null) {
            try {
                // Argument order follows the bootstrap type: lookup, call name, expected
                // MethodType, then the extra long. site() rejects a CallSite whose target type
                // differs from stringType().
                linkage = Linkage.keep(0, Linkage.site(CrosshairModule.stringBootstrap(), MethodHandles.lookup(), "get", CrosshairModule.stringType(), 8589934687L), null);
            }
            catch (LinkageError linkageError) {
                // A failed link is cached too, so every later call rethrows the same LinkageError
                // instead of bootstrapping again.
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact matches the call's static signature exactly. The (String) cast and empty
            // argument list form ()String, the same type linked above, and any change here fails
            // with WrongMethodTypeException.
            name = (String)((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            // Anything thrown by get() or the target, including the cached LinkageError, is
            // rethrown unchanged without wrapping.
            throw Linkage.pass(throwable);
        }
        return name;
    }

    /**
     * Cell 1 holds the handle to Dispatcher.bootstrap shared by every string helper; it is
     * resolved once and reused for each string site.
     */
    private static MethodHandle stringBootstrap() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                // findStatic needs the exact type from stringBootstrapType(); a signature mismatch
                // ends up in the ReflectiveOperationException branch.
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", CrosshairModule.stringBootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are converted to the matching LinkageError before caching,
                // so get() has only one error type to throw.
                linkage = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }

    /**
     * (Lookup, String, MethodType, long) returning CallSite, matching the four arguments the
     * string helpers pass to site().
     */
    private static MethodType stringBootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Target type for string sites: no parameters, String result.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = new Class<?>[]{};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Value helpers use callBootstrap and the name "call", and pass their argument straight to the
     * target. The setting receives whatever the target returns, which need not be the argument
     * given.
     */
    private static Boolean defaultAnimateOnMove(boolean fallback) {
        Boolean value;
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                // Besides the lookup, name and type, this site passes 0L and 1 to the bootstrap,
                // which uses the five-parameter type from callBootstrapType().
                linkage = Linkage.keep(2, Linkage.site(CrosshairModule.callBootstrap(), MethodHandles.lookup(), "call", CrosshairModule.booleanType(), 0L, 1), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            // The primitive boolean argument and the (Boolean) cast together form
            // (boolean)Boolean, the exact type booleanType() declares.
            value = (Boolean)((CallSite)linkage.get()).getTarget().invokeExact(fallback);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return value;
    }

    /**
     * Cell 3 caches the handle to AltDispatcher.bootstrap used by every non-string helper,
     * including the draw and colour calls.
     */
    private static MethodHandle callBootstrap() {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", CrosshairModule.callBootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = Linkage.keep(3, null, Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(3, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }

    /**
     * The extra int parameter is what separates this bootstrap type from the string one; the
     * "call" sites pass it as the last argument.
     */
    private static MethodType callBootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, Integer.TYPE};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Primitive boolean in, boxed Boolean out; the setting constructors take the boxed result.
     */
    private static MethodType booleanType() {
        Class<?>[] parameters = new Class<?>[]{Boolean.TYPE};
        return MethodType.methodType(Boolean.class, parameters);
    }

    /**
     * Same string helper shape in cell 4, differing from the others only in its long argument.
     */
    private static String widthName() {
        String name;
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(CrosshairModule.stringBootstrap(), MethodHandles.lookup(), "get", CrosshairModule.stringType(), 21474836537L), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            name = (String)((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return name;
    }

    /**
     * Takes a primitive double and returns a boxed Double, matching the NumberSetting<Double>
     * constructor. It links with 1L and 1 in cell 5.
     */
    private static Double defaultWidth(double fallback) {
        Double value;
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                // All double helpers link with the same 1L and 1 arguments, but each has its own
                // cell and therefore its own CallSite.
                linkage = Linkage.keep(5, Linkage.site(CrosshairModule.callBootstrap(), MethodHandles.lookup(), "call", CrosshairModule.doubleType(), 1L, 1), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(5, null, linkageError);
            }
        }
        try {
            // The (Double) cast and the double argument form the (double)Double type; passing a
            // float or int here would break the exact match.
            value = (Double)((CallSite)linkage.get()).getTarget().invokeExact(fallback);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return value;
    }

    /**
     * Shared by every numeric setting helper; a change affects all twenty of them.
     */
    private static MethodType doubleType() {
        Class<?>[] parameters = new Class<?>[]{Double.TYPE};
        return MethodType.methodType(Double.class, parameters);
    }

    /**
     * Lower bound for the width setting, resolved through cell 6.
     */
    private static Double minWidth(double fallback) {
        Double value;
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(CrosshairModule.callBootstrap(), MethodHandles.lookup(), "call", CrosshairModule.doubleType(), 1L, 1), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(6, null, linkageError);
            }
        }
        try {
            value = (Double)((CallSite)linkage.get()).getTarget().invokeExact(fallback);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return value;
    }

    /**
     * Upper bound for width, resolved through cell 7; the setting receives whatever the target
     * returns for the 10.0 argument.
     */
    private static Double maxWidth(double fallback) {
        Double value;
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(CrosshairModule.callBootstrap(), MethodHandles.lookup(), "call", CrosshairModule.doubleType(), 1L, 1), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(7, null, linkageError);
            }
        }
        try {
            value = (Double)((CallSite)linkage.get()).getTarget().invokeExact(fallback);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return value;
    }

    /**
     * Step for width, resolved through cell 8.
     */
    private static Double stepWidth(double fallback) {
        Double value;
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(CrosshairModule.callBootstrap(), MethodHandles.lookup(), "call", CrosshairModule.doubleType(), 1L, 1), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(8, null, linkageError);
            }
        }
        try {
            value = (Double)((CallSite)linkage.get()).getTarget().invokeExact(fallback);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return value;
    }

    /**
     * Name of the gap setting, resolved through cell 9 with its own long argument.
     */
    private static String gapName() {
        String name;
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(CrosshairModule.stringBootstrap(), MethodHandles.lookup(), "get", CrosshairModule.stringType(), 21474836538L), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(9, null, linkageError);
            }
        }
        try {
            name = (String)((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return name;
    }

    /**
     * Default for gap, resolved through cell 10.
     */
    private static Double defaultGap(double fallback) {
        Double value;
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(CrosshairModule.callBootstrap(), MethodHandles.lookup(), "call", CrosshairModule.doubleType(), 1L, 1), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(10, null, linkageError);
            }
        }
        try {
            value = (Double)((CallSite)linkage.get()).getTarget().invokeExact(fallback);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return value;
    }

    /**
     * Lower bound for gap, resolved through cell 11.
     */
    private static Double minGap(double fallback) {
        Double value;
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.site(CrosshairModule.callBootstrap(), MethodHandles.lookup(), "call", CrosshairModule.doubleType(), 1L, 1), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(11, null, linkageError);
            }
        }
        try {
            value = (Double)((CallSite)linkage.get()).getTarget().invokeExact(fallback);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return value;
    }

    /**
     * Upper bound for gap, resolved through cell 12.
     */
    private static Double maxGap(double fallback) {
        Double value;
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.site(CrosshairModule.callBootstrap(), MethodHandles.lookup(), "call", CrosshairModule.doubleType(), 1L, 1), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(12, null, linkageError);
            }
        }
        try {
            value = (Double)((CallSite)linkage.get()).getTarget().invokeExact(fallback);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return value;
    }

    /**
     * Step for gap, resolved through cell 13.
     */
    private static Double stepGap(double fallback) {
        Double value;
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13, Linkage.site(CrosshairModule.callBootstrap(), MethodHandles.lookup(), "call", CrosshairModule.doubleType(), 1L, 1), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(13, null, linkageError);
            }
        }
        try {
            value = (Double)((CallSite)linkage.get()).getTarget().invokeExact(fallback);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return value;
    }

    /**
     * Name of the length setting, resolved through cell 14.
     */
    private static String lengthName() {
        String name;
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(14, Linkage.site(CrosshairModule.stringBootstrap(), MethodHandles.lookup(), "get", CrosshairModule.stringType(), 21474836539L), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(14, null, linkageError);
            }
        }
        try {
            name = (String)((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return name;
    }

    /**
     * Default for length, resolved through cell 15.
     */
    private static Double defaultLength(double fallback) {
        Double value;
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(15, Linkage.site(CrosshairModule.callBootstrap(), MethodHandles.lookup(), "call", CrosshairModule.doubleType(), 1L, 1), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(15, null, linkageError);
            }
        }
        try {
            value = (Double)((CallSite)linkage.get()).getTarget().invokeExact(fallback);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return value;
    }

    /**
     * Lower bound for length, resolved through cell 16.
     */
    private static Double minLength(double fallback) {
        Double value;
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(16, Linkage.site(CrosshairModule.callBootstrap(), MethodHandles.lookup(), "call", CrosshairModule.doubleType(), 1L, 1), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(16, null, linkageError);
            }
        }
        try {
            value = (Double)((CallSite)linkage.get()).getTarget().invokeExact(fallback);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return value;
    }

    /**
     * Upper bound for length, resolved through cell 17; its argument, 100.0, is the largest of the
     * bounds passed.
     */
    private static Double maxLength(double fallback) {
        Double value;
        Linkage linkage = Linkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(17, Linkage.site(CrosshairModule.callBootstrap(), MethodHandles.lookup(), "call", CrosshairModule.doubleType(), 1L, 1), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(17, null, linkageError);
            }
        }
        try {
            value = (Double)((CallSite)linkage.get()).getTarget().invokeExact(fallback);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return value;
    }

    /**
     * Step for length, resolved through cell 18.
     */
    private static Double stepLength(double fallback) {
        Double value;
        Linkage linkage = Linkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(18, Linkage.site(CrosshairModule.callBootstrap(), MethodHandles.lookup(), "call", CrosshairModule.doubleType(), 1L, 1), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(18, null, linkageError);
            }
        }
        try {
            value = (Double)((CallSite)linkage.get()).getTarget().invokeExact(fallback);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return value;
    }

    /**
     * Name of the movingOffset setting, resolved through cell 19.
     */
    private static String movingOffsetName() {
        String name;
        Linkage linkage = Linkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(19, Linkage.site(CrosshairModule.stringBootstrap(), MethodHandles.lookup(), "get", CrosshairModule.stringType(), 21474836540L), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(19, null, linkageError);
            }
        }
        try {
            name = (String)((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return name;
    }

    /**
     * Default for movingOffset, resolved through cell 20.
     */
    private static Double defaultMovingOffset(double fallback) {
        Double value;
        Linkage linkage = Linkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(20, Linkage.site(CrosshairModule.callBootstrap(), MethodHandles.lookup(), "call", CrosshairModule.doubleType(), 1L, 1), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(20, null, linkageError);
            }
        }
        try {
            value = (Double)((CallSite)linkage.get()).getTarget().invokeExact(fallback);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return value;
    }

    /**
     * Lower bound for movingOffset, resolved through cell 21.
     */
    private static Double minMovingOffset(double fallback) {
        Double value;
        Linkage linkage = Linkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(21, Linkage.site(CrosshairModule.callBootstrap(), MethodHandles.lookup(), "call", CrosshairModule.doubleType(), 1L, 1), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(21, null, linkageError);
            }
        }
        try {
            value = (Double)((CallSite)linkage.get()).getTarget().invokeExact(fallback);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return value;
    }

    /**
     * Upper bound for movingOffset, resolved through cell 22.
     */
    private static Double maxMovingOffset(double fallback) {
        Double value;
        Linkage linkage = Linkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(22, Linkage.site(CrosshairModule.callBootstrap(), MethodHandles.lookup(), "call", CrosshairModule.doubleType(), 1L, 1), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(22, null, linkageError);
            }
        }
        try {
            value = (Double)((CallSite)linkage.get()).getTarget().invokeExact(fallback);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return value;
    }

    /**
     * Step for movingOffset, resolved through cell 23.
     */
    private static Double stepMovingOffset(double fallback) {
        Double value;
        Linkage linkage = Linkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(23, Linkage.site(CrosshairModule.callBootstrap(), MethodHandles.lookup(), "call", CrosshairModule.doubleType(), 1L, 1), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(23, null, linkageError);
            }
        }
        try {
            value = (Double)((CallSite)linkage.get()).getTarget().invokeExact(fallback);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return value;
    }

    /**
     * Name of the colour setting, resolved through cell 24; the default colour itself is built
     * directly, without a helper.
     */
    private static String colorName() {
        String name;
        Linkage linkage = Linkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(24, Linkage.site(CrosshairModule.stringBootstrap(), MethodHandles.lookup(), "get", CrosshairModule.stringType(), 21474836541L), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(24, null, linkageError);
            }
        }
        try {
            name = (String)((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return name;
    }

    /**
     * Name of the fade setting, resolved through cell 25.
     */
    private static String fadeName() {
        String name;
        Linkage linkage = Linkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(25, Linkage.site(CrosshairModule.stringBootstrap(), MethodHandles.lookup(), "get", CrosshairModule.stringType(), 21474836542L), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(25, null, linkageError);
            }
        }
        try {
            name = (String)((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return name;
    }

    /**
     * Default for fade, resolved through cell 26 with the same 0L and 1 bootstrap arguments as the
     * other boolean helpers.
     */
    private static Boolean defaultFade(boolean fallback) {
        Boolean value;
        Linkage linkage = Linkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(26, Linkage.site(CrosshairModule.callBootstrap(), MethodHandles.lookup(), "call", CrosshairModule.booleanType(), 0L, 1), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(26, null, linkageError);
            }
        }
        try {
            value = (Boolean)((CallSite)linkage.get()).getTarget().invokeExact(fallback);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return value;
    }

    /**
     * Name of the rainbow setting, resolved through cell 27.
     */
    private static String rainbowName() {
        String name;
        Linkage linkage = Linkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(27, Linkage.site(CrosshairModule.stringBootstrap(), MethodHandles.lookup(), "get", CrosshairModule.stringType(), 21474836543L), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(27, null, linkageError);
            }
        }
        try {
            name = (String)((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return name;
    }

    /**
     * Default for rainbow, resolved through cell 28.
     */
    private static Boolean defaultRainbow(boolean fallback) {
        Boolean value;
        Linkage linkage = Linkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(28, Linkage.site(CrosshairModule.callBootstrap(), MethodHandles.lookup(), "call", CrosshairModule.booleanType(), 0L, 1), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(28, null, linkageError);
            }
        }
        try {
            value = (Boolean)((CallSite)linkage.get()).getTarget().invokeExact(fallback);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return value;
    }

    /**
     * Module name passed to the Module constructor. Its cell number is the highest of the string
     * helpers, but it runs first because super(...) evaluates it before any field initialiser.
     */
    private static String moduleName() {
        String name;
        Linkage linkage = Linkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(29, Linkage.site(CrosshairModule.stringBootstrap(), MethodHandles.lookup(), "get", CrosshairModule.stringType(), 21474836536L), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(29, null, linkageError);
            }
        }
        try {
            name = (String)((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return name;
    }

    /**
     * Called on every frame by onRender2D with fixed arguments; its int result is treated as a
     * packed RGB value for new Color.
     */
    private static int hsbToRgbAt(int x, int y, float z) {
        int rgb;
        Linkage linkage = Linkage.cells.get(30);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(30, Linkage.site(CrosshairModule.callBootstrap(), MethodHandles.lookup(), "call", CrosshairModule.hsbToRgbAtType(), 0L, 1), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(30, null, linkageError);
            }
        }
        try {
            // The (int) cast and the (int, int, float) arguments form the type from
            // hsbToRgbAtType(), so the literals passed in must keep those exact primitive types.
            rgb = (int)((CallSite)linkage.get()).getTarget().invokeExact(x, y, z);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return rgb;
    }

    /**
     * Primitive int result, unlike the setting helpers, so no unboxing happens at the call.
     */
    private static MethodType hsbToRgbAtType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Integer.TYPE, Float.TYPE};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    /**
     * The four draw helpers share one signature and one set of bootstrap arguments, 1L and 1, but
     * each uses its own cell: 31, 32, 33 or 34.
     */
    private static void drawTopBar(double left, double top, double right, double bottom, double borderWidth, int insideColor, int borderColor) {
        Linkage linkage = Linkage.cells.get(31);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(31, Linkage.site(CrosshairModule.callBootstrap(), MethodHandles.lookup(), "call", CrosshairModule.drawType(), 1L, 1), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(31, null, linkageError);
            }
        }
        // Used as a statement, so the call's symbolic return type is void, which matches
        // drawType().
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(left, top, right, bottom, borderWidth, insideColor, borderColor);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Five doubles for the rectangle and border width, then two int colours, returning void.
     */
    private static MethodType drawType() {
        Class<?>[] parameters = new Class<?>[]{Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE, Double.TYPE, Integer.TYPE, Integer.TYPE};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Bottom-bar counterpart, linked separately in cell 32.
     */
    private static void drawBottomBar(double left, double top, double right, double bottom, double borderWidth, int insideColor, int borderColor) {
        Linkage linkage = Linkage.cells.get(32);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(32, Linkage.site(CrosshairModule.callBootstrap(), MethodHandles.lookup(), "call", CrosshairModule.drawType(), 1L, 1), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(32, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(left, top, right, bottom, borderWidth, insideColor, borderColor);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Left-bar counterpart, linked in cell 33.
     */
    private static void drawLeftBar(double left, double top, double right, double bottom, double borderWidth, int insideColor, int borderColor) {
        Linkage linkage = Linkage.cells.get(33);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(33, Linkage.site(CrosshairModule.callBootstrap(), MethodHandles.lookup(), "call", CrosshairModule.drawType(), 1L, 1), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(33, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(left, top, right, bottom, borderWidth, insideColor, borderColor);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Right-bar counterpart, linked in cell 34.
     */
    private static void drawRightBar(double left, double top, double right, double bottom, double borderWidth, int insideColor, int borderColor) {
        Linkage linkage = Linkage.cells.get(34);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(34, Linkage.site(CrosshairModule.callBootstrap(), MethodHandles.lookup(), "call", CrosshairModule.drawType(), 1L, 1), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(34, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(left, top, right, bottom, borderWidth, insideColor, borderColor);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Links with 2L and 1 in cell 35, and forwards the caller's array as the fourth argument.
     */
    private static float[] rgbToHsb(int red, int green, int blue, float[] hsb) {
        float[] result;
        Linkage linkage = Linkage.cells.get(35);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(35, Linkage.site(CrosshairModule.callBootstrap(), MethodHandles.lookup(), "call", CrosshairModule.rgbToHsbType(), 2L, 1), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(35, null, linkageError);
            }
        }
        try {
            result = (float[])((CallSite)linkage.get()).getTarget().invokeExact(red, green, blue, hsb);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return result;
    }

    /**
     * Three int colour channels plus a float[] in, float[] out.
     */
    private static MethodType rgbToHsbType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, float[].class};
        return MethodType.methodType(float[].class, parameters);
    }

    /**
     * Links with 3L and 1 in cell 36; takes and returns a primitive float.
     */
    private static float absolute(float value) {
        float result;
        Linkage linkage = Linkage.cells.get(36);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(36, Linkage.site(CrosshairModule.callBootstrap(), MethodHandles.lookup(), "call", CrosshairModule.floatType(), 3L, 1), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(36, null, linkageError);
            }
        }
        try {
            result = (float)((CallSite)linkage.get()).getTarget().invokeExact(value);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return result;
    }

    private static MethodType floatType() {
        Class<?>[] parameters = new Class<?>[]{Float.TYPE};
        return MethodType.methodType(Float.TYPE, parameters);
    }

    /**
     * Links with 4L and 1 in cell 37; the int it returns is fed to new Color in rainbowColor.
     */
    private static int hsbToRgb(float hue, float saturation, float brightness) {
        int rgb;
        Linkage linkage = Linkage.cells.get(37);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(37, Linkage.site(CrosshairModule.callBootstrap(), MethodHandles.lookup(), "call", CrosshairModule.hsbToRgbType(), 4L, 1), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(37, null, linkageError);
            }
        }
        try {
            rgb = (int)((CallSite)linkage.get()).getTarget().invokeExact(hue, saturation, brightness);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return rgb;
    }

    private static MethodType hsbToRgbType() {
        Class<?>[] parameters = new Class<?>[]{Float.TYPE, Float.TYPE, Float.TYPE};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    /**
     * No arguments and a primitive long result, linked in cell 38, the last of the 39 cells.
     */
    private static long timeMillis() {
        long time;
        Linkage linkage = Linkage.cells.get(38);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(38, Linkage.site(CrosshairModule.callBootstrap(), MethodHandles.lookup(), "call", CrosshairModule.longType(), 0L, 1), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(38, null, linkageError);
            }
        }
        try {
            time = (long)((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return time;
    }

    private static MethodType longType() {
        Class<?>[] parameters = new Class<?>[]{};
        return MethodType.methodType(Long.TYPE, parameters);
    }

    /**
     * Caches the call sites and bootstrap handles resolved through the dispatchers, one cell each.
     */
    private static final class Linkage {
        /**
         * One slot per helper, indexed by the number each helper hard-codes. A slot goes from null
         * to a Linkage once and is never cleared.
         */
        static final AtomicReferenceArray<Linkage> cells;
        /**
         * The linked object: a CallSite for the helpers and a MethodHandle for the two bootstrap
         * cells; null when linking failed.
         */
        final Object value;
        /**
         * Non-null only for a failed link; when set, get() throws it instead of returning value.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first caller to reach an empty slot wins. If two threads link at once, both
         * bootstraps may run, but only one Linkage is stored and both callers continue with it.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            // Re-reads the slot instead of returning the new object, so a caller that lost the
            // race uses the winner's result.
            return cells.get(cell);
        }

        /**
         * Used by the helpers both to fetch the CallSite and to rethrow a cached failure on every
         * call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * arguments[0] is the Lookup, [1] the call name, [2] the expected MethodType, followed by
         * the extra long and, for "call" sites, the int.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                // invokeWithArguments adapts the Object array to the bootstrap's parameter types,
                // unboxing the long and int.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (made instanceof CallSite) {
                    // The target type must equal the requested type exactly, since the caller's
                    // invokeExact would fail on any difference anyway.
                    if (((CallSite)made).getTarget().type().equals(arguments[2])) {
                        return made;
                    }
                    // A CallSite with the wrong target type becomes WrongMethodTypeException,
                    // which the catch below wraps as BootstrapMethodError.
                    throw new WrongMethodTypeException();
                }
                // A bootstrap that returns something other than a CallSite leads to
                // ClassCastException, which is also wrapped.
                throw new ClassCastException();
            }
            catch (Error error) {
                // Errors, including LinkageErrors raised by the bootstrap, pass through unwrapped
                // so the helper's catch can cache them as they are.
                throw error;
            }
            catch (Throwable throwable) {
                // Checked and runtime exceptions become BootstrapMethodError, a LinkageError,
                // which the helpers catch and store in their cell.
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
                throw new BootstrapMethodError();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise
         * IllegalAccessException maps to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // Chains the underlying cause when there is one, otherwise the reflective exception
            // itself, so the stack trace still shows where lookup failed.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        // Rethrows any throwable unchecked; the return type only lets callers write "throw".
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }

        static {
            // Fixed size of 39 covers cells 0 through 38; a helper using a higher index would get
            // IndexOutOfBoundsException from get().
            cells = new AtomicReferenceArray<Linkage>(39);
        }
    }
}
