/*
 * A click-GUI slider that draws a labelled track for a NumberSetting and, while dragging, maps the
 * mouse x position back into a value of the setting's own numeric type. Rendering, rounding,
 * boxing and hit-testing all go through small static helpers. Each helper links a CallSite from
 * AltDispatcher.bootstrap once, caches it (or the linkage error) in its own slot of Linkage.cells,
 * and calls its target with invokeExact. A left click on the track sets the dragging flag, each
 * render call while the flag is set recomputes and stores the value, and a left-button drag event
 * clears the flag.
 */
package app.ui.slider;

import app.font.Fonts;
import app.bootstrap.alt.AltDispatcher;
import app.module.setting.impl.NumberSetting;
import app.client.core.ui.clickgui.component.Component2;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class Slider extends Component2 {
    /**
     * Set by a left click on the track and cleared by a left-button drag event; while true, every
     * render call writes a new value into valueModel.
     */
    private boolean dragging;
    /**
     * The setting being shown and edited; render reads its value, min, max and fallback on each
     * frame, so changes made elsewhere appear on the next frame.
     */
    private NumberSetting valueModel;
    
    public Slider(NumberSetting model, float x, float y, float width, float height, float padding, float lineHeight) {
        super(model.getName(), x, y, width, height, padding, lineHeight);
        this.valueModel = model;
    }
    
    @Override
    public void updatePosition(float x, float y) {
        super.updatePosition(x, y);
    }
    
    @Override
    public void render(int mouseX, int mouseY, float partialTicks) {
        super.render(mouseX, mouseY, partialTicks);
        
        float value = valueModel.getValue().floatValue();
        float min = valueModel.getMin().floatValue();
        float max = valueModel.getMax().floatValue();
        // Filled width in pixels is the value's fraction of the range times the track width
        // (component width minus label width minus 10), passed through roundToInt. For example,
        // min 0, max 10, value 5 and a 100 px track give 0.5 × 100 = 50.
        float width2 = roundToInt((value - min) / (max - min) * (getWidth() - Fonts.bodyFont.getStringWidth(getName()) - 10.0f));
        
        Fonts.bodyFont.drawString(getName(), (double) getX(), (double) (getY() + 3), new Color(229, 229, 223, 255).getRGB());
        // The grey track begins 4 px right of the label and spans the same width used for width2,
        // so the fill below starts at the track's left edge.
        drawTrack(getX() + Fonts.bodyFont.getStringWidth(getName()) + 4, getY() + 5, getWidth() - Fonts.bodyFont.getStringWidth(getName()) - 10, 2.0, 2.0, new Color(55, 55, 55, 255).getRGB());
        drawFill(getX() + Fonts.bodyFont.getStringWidth(getName()) + 4, getY() + 5, width2, 2.0, 2.0, new Color(-9920513).getRGB());
        // The knob is centred 1 px left of the fill's end (offset +3 against the track's +4), so
        // at the minimum it sits just left of the track start.
        drawCircle(getX() + Fonts.bodyFont.getStringWidth(getName()) + width2 + 3, getY() + 4, 4.0f, new Color(-9920513).getRGB());
        
        // The formatted value is drawn in the caption font at the knob's x, so it follows the knob
        // as the value changes.
        Fonts.captionFont.drawString(formatValue(valueModel.getValue()), (double) (getX() + Fonts.bodyFont.getStringWidth(getName()) + width2 + 3), (double) getY(), new Color(229, 229, 223, 255).getRGB());
        
        if (dragging) {
            // The branch is chosen by the runtime class of the current value, so setValue receives
            // the same boxed type. Each branch inverts the width2 mapping: min plus the range
            // times the mouse's offset from the track start, divided by the track width. With min
            // 0, max 10, a 100 px track and the mouse 25 px past its start, the result is 2.5.
            // Nothing here clamps the result, so a mouse left or right of the track gives a value
            // below min or above max.
            if (valueModel.getValue() instanceof Double) {
                double val = (valueModel.getMax().doubleValue() - valueModel.getMin().doubleValue()) * (mouseX - (getX() + Fonts.bodyFont.getStringWidth(getName()) + 4)) / (getWidth() - Fonts.bodyFont.getStringWidth(getName()) - 10) + valueModel.getMin().doubleValue();
                // roundToStep snaps the value to the fallback step and to two decimals, and its
                // double result is boxed back to Double.
                valueModel.setValue(boxDouble(roundToStep(val, 2)));
            }
            else if (valueModel.getValue() instanceof Float) {
                float val = (valueModel.getMax().floatValue() - valueModel.getMin().floatValue()) * (mouseX - (getX() + Fonts.bodyFont.getStringWidth(getName()) + 4)) / (getWidth() - Fonts.bodyFont.getStringWidth(getName()) - 10) + valueModel.getMin().floatValue();
                valueModel.setValue(boxFloat((float) roundToStep(val, 2)));
            }
            else if (valueModel.getValue() instanceof Long) {
                // For Long, Integer, Short and Byte the range is taken with integer arithmetic but
                // divided in float. The rounded double is then narrowed by a cast, which truncates
                // any fraction left after the two-decimal rounding toward zero.
                float val = (valueModel.getMax().longValue() - valueModel.getMin().longValue()) * (mouseX - (getX() + Fonts.bodyFont.getStringWidth(getName()) + 4)) / (getWidth() - Fonts.bodyFont.getStringWidth(getName()) - 10) + valueModel.getMin().longValue();
                valueModel.setValue(boxLong((long) roundToStep(val, 2)));
            }
            else if (valueModel.getValue() instanceof Integer) {
                float val = (valueModel.getMax().intValue() - valueModel.getMin().intValue()) * (mouseX - (getX() + Fonts.bodyFont.getStringWidth(getName()) + 4)) / (getWidth() - Fonts.bodyFont.getStringWidth(getName()) - 10) + valueModel.getMin().intValue();
                valueModel.setValue(boxInteger((int) roundToStep(val, 2)));
            }
            else if (valueModel.getValue() instanceof Short) {
                float val = (valueModel.getMax().shortValue() - valueModel.getMin().shortValue()) * (mouseX - (getX() + Fonts.bodyFont.getStringWidth(getName()) + 4)) / (getWidth() - Fonts.bodyFont.getStringWidth(getName()) - 10) + valueModel.getMin().shortValue();
                valueModel.setValue(boxShort((short) roundToStep(val, 2)));
            }
            else if (valueModel.getValue() instanceof Byte) {
                float val = (valueModel.getMax().byteValue() - valueModel.getMin().byteValue()) * (mouseX - (getX() + Fonts.bodyFont.getStringWidth(getName()) + 4)) / (getWidth() - Fonts.bodyFont.getStringWidth(getName()) - 10) + valueModel.getMin().byteValue();
                valueModel.setValue(boxByte((byte) roundToStep(val, 2)));
            }
        }
    }
    
    @Override
    public void onMouseClicked(int mouseX, int mouseY, int mouseButton) {
        super.onMouseClicked(mouseX, mouseY, mouseButton);
        
        // The hit area shares the track's y and 2 px height and ends at the same right edge (x +
        // width − 6), but starts 2 px further left, giving slack only at the low end.
        boolean hovered = isInside(mouseX, mouseY, getX() + Fonts.bodyFont.getStringWidth(getName()) + 2, getY() + 5, getWidth() - Fonts.bodyFont.getStringWidth(getName()) - 8, 2.0);
        // Only button 0 starts a drag; the value itself first changes on the next render call.
        if (mouseButton == 0 && hovered) {
            dragging = true;
        }
    }
    
    @Override
    public void onMouseDragged(int mouseX, int mouseY, int mouseButton) {
        super.onMouseDragged(mouseX, mouseY, mouseButton);
        // A left-button drag event clears the flag, so value updates happen only on render calls
        // between the click and that event.
        if (mouseButton == 0 && dragging) {
            dragging = false;
        }
    }
    
    @Override
    public void onKeyTyped(char typedChar, int keyCode) {
        super.onKeyTyped(typedChar, keyCode);
    }
    
    // Snaps the value to the setting's increment, then rounds it to the given number of decimal places.
    private double roundToStep(double value, int places) {
        // The value is divided by the fallback step, turned into a whole count by roundToLong, and
        // multiplied back. With a step of 0.5, 3.3 gives a quotient of 6.6; if that becomes 7, the
        // result is 3.5.
        double result = roundToLong(value / valueModel.getFallback().doubleValue()) * valueModel.getFallback().doubleValue();
        // The place count is checked only after the step snapping, so a negative count still does
        // that work before throwing.
        if (places < 0) {
            throw new IllegalArgumentException();
        }
        // new BigDecimal(double) keeps the exact binary value, so a product such as
        // 0.30000000000000004 is rounded half-up to 0.30 and returned as 0.3.
        BigDecimal bigDecimal = new BigDecimal(result);
        bigDecimal = bigDecimal.setScale(places, RoundingMode.HALF_UP);
        return bigDecimal.doubleValue();
    }
    
    public NumberSetting getModel() {
        return valueModel;
    }

    /**
     * Converts the fill fraction to whole pixels through the call site cached in slot 0. The site
     * is linked on first use with the (double)int type, and a failed link stays stored, so later
     * calls rethrow the same error.
     */
    private static int roundToInt(double d) {
        Linkage mc;
        if ((mc = Linkage.cells.get(0)) == null) {
            try {
                mc = Linkage.keep(0, Linkage.link(
                    Linkage.bootstrapHandle(), 
                    MethodHandles.lookup(), 
                    "call", 
                    Linkage.callIntType(), 
                    0L,
                    1
                ), null);
            } catch (LinkageError linkageError) {
                // BootstrapMethodError from link is also a LinkageError, so bad results are cached
                // here as well. Other Errors thrown by the bootstrap propagate and leave the slot
                // empty, so the next call tries again.
                mc = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the call's symbolic type (double)int to equal the target's. link
            // has already compared the target type with callIntType, so a mismatch surfaces there
            // as a BootstrapMethodError.
            return (int) ((CallSite) mc.get()).getTarget().invokeExact(d);
        } catch (Throwable t) {
            // Anything the target throws, checked or not, is rethrown unchanged.
            throw Linkage.pass(t);
        }
    }
    
    /**
     * Used by roundToStep to turn the step quotient into a whole count. It follows the same lazy
     * pattern as roundToInt but uses slot 13 and the (double)long type.
     */
    private static long roundToLong(double d) {
        Linkage mc;
        if ((mc = Linkage.cells.get(13)) == null) {
            try {
                mc = Linkage.keep(13, Linkage.link(
                    Linkage.bootstrapHandle(), 
                    MethodHandles.lookup(), 
                    "call", 
                    Linkage.roundToLongType(), 
                    0L,
                    1
                ), null);
            } catch (LinkageError linkageError) {
                mc = Linkage.keep(13, null, linkageError);
            }
        }
        try {
            return (long) ((CallSite) mc.get()).getTarget().invokeExact(d);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Draws the background track through the call site in slot 2.
     */
    private static void drawTrack(double x, double y, double w, double h, double radius, int color) {
        Linkage mc;
        if ((mc = Linkage.cells.get(2)) == null) {
            try {
                mc = Linkage.keep(2, Linkage.link(
                    Linkage.bootstrapHandle(),
                    MethodHandles.lookup(),
                    "call",
                    Linkage.drawTrackType(),
                    1L,
                    1
                ), null);
            } catch (LinkageError le) {
                mc = Linkage.keep(2, null, le);
            }
        }
        try {
            ((CallSite)mc.get()).getTarget().invokeExact(x, y, w, h, radius, color);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Uses the same method type and long argument as drawTrack but its own slot 3, so the two
     * sites are linked and cached separately.
     */
    private static void drawFill(double x, double y, double w, double h, double radius, int color) {
        Linkage mc;
        if ((mc = Linkage.cells.get(3)) == null) {
            try {
                mc = Linkage.keep(3, Linkage.link(
                    Linkage.bootstrapHandle(),
                    MethodHandles.lookup(),
                    "call",
                    Linkage.drawTrackType(),
                    1L,
                    1
                ), null);
            } catch (LinkageError le) {
                mc = Linkage.keep(3, null, le);
            }
        }
        try {
            ((CallSite)mc.get()).getTarget().invokeExact(x, y, w, h, radius, color);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Draws the knob through slot 4 with float coordinates, matching drawCircleType.
     */
    private static void drawCircle(float x, float y, float radius, int color) {
        Linkage mc;
        if ((mc = Linkage.cells.get(4)) == null) {
            try {
                mc = Linkage.keep(4, Linkage.link(
                    Linkage.bootstrapHandle(),
                    MethodHandles.lookup(),
                    "call",
                    Linkage.drawCircleType(),
                    2L,
                    1
                ), null);
            } catch (LinkageError le) {
                mc = Linkage.keep(4, null, le);
            }
        }
        try {
            ((CallSite)mc.get()).getTarget().invokeExact(x, y, radius, color);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Takes the boxed value as Object, so one call site serves every numeric type. The String cast
     * on the result is needed for invokeExact to match the (Object)String type.
     */
    private static String formatValue(Object value) {
        Linkage mc;
        if ((mc = Linkage.cells.get(5)) == null) {
            try {
                mc = Linkage.keep(5, Linkage.link(
                    Linkage.bootstrapHandle(),
                    MethodHandles.lookup(),
                    "call",
                    Linkage.formatValueType(),
                    3L,
                    1
                ), null);
            } catch (LinkageError le) {
                mc = Linkage.keep(5, null, le);
            }
        }
        try {
            return (String)((CallSite)mc.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * boxDouble through boxByte each link their own slot, 6 to 11, with a (primitive)Wrapper type;
     * render picks the one that matches the setting's current value class.
     */
    private static Double boxDouble(double value) {
        Linkage mc;
        if ((mc = Linkage.cells.get(6)) == null) {
            try {
                mc = Linkage.keep(6, Linkage.link(
                    Linkage.bootstrapHandle(),
                    MethodHandles.lookup(),
                    "call",
                    Linkage.boxDoubleType(),
                    4L,
                    1
                ), null);
            } catch (LinkageError le) {
                mc = Linkage.keep(6, null, le);
            }
        }
        try {
            return (Double)((CallSite)mc.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static Float boxFloat(float value) {
        Linkage mc;
        if ((mc = Linkage.cells.get(7)) == null) {
            try {
                mc = Linkage.keep(7, Linkage.link(
                    Linkage.bootstrapHandle(),
                    MethodHandles.lookup(),
                    "call",
                    Linkage.boxFloatType(),
                    5L,
                    1
                ), null);
            } catch (LinkageError le) {
                mc = Linkage.keep(7, null, le);
            }
        }
        try {
            return (Float)((CallSite)mc.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static Long boxLong(long value) {
        Linkage mc;
        if ((mc = Linkage.cells.get(8)) == null) {
            try {
                mc = Linkage.keep(8, Linkage.link(
                    Linkage.bootstrapHandle(),
                    MethodHandles.lookup(),
                    "call",
                    Linkage.boxLongType(),
                    6L,
                    1
                ), null);
            } catch (LinkageError le) {
                mc = Linkage.keep(8, null, le);
            }
        }
        try {
            return (Long)((CallSite)mc.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static Integer boxInteger(int value) {
        Linkage mc;
        if ((mc = Linkage.cells.get(9)) == null) {
            try {
                mc = Linkage.keep(9, Linkage.link(
                    Linkage.bootstrapHandle(),
                    MethodHandles.lookup(),
                    "call",
                    Linkage.boxIntegerType(),
                    7L,
                    1
                ), null);
            } catch (LinkageError le) {
                mc = Linkage.keep(9, null, le);
            }
        }
        try {
            return (Integer)((CallSite)mc.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static Short boxShort(short value) {
        Linkage mc;
        if ((mc = Linkage.cells.get(10)) == null) {
            try {
                mc = Linkage.keep(10, Linkage.link(
                    Linkage.bootstrapHandle(),
                    MethodHandles.lookup(),
                    "call",
                    Linkage.boxShortType(),
                    8L,
                    1
                ), null);
            } catch (LinkageError le) {
                mc = Linkage.keep(10, null, le);
            }
        }
        try {
            return (Short)((CallSite)mc.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static Byte boxByte(byte value) {
        Linkage mc;
        if ((mc = Linkage.cells.get(11)) == null) {
            try {
                mc = Linkage.keep(11, Linkage.link(
                    Linkage.bootstrapHandle(),
                    MethodHandles.lookup(),
                    "call",
                    Linkage.boxByteType(),
                    9L,
                    1
                ), null);
            } catch (LinkageError le) {
                mc = Linkage.keep(11, null, le);
            }
        }
        try {
            return (Byte)((CallSite)mc.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Hit test used by onMouseClicked. Its slot 12 site takes the mouse position as ints and the
     * rectangle as doubles, and returns a boolean.
     */
    private static boolean isInside(int mouseX, int mouseY, double x, double y, double width, double height) {
        Linkage mc;
        if ((mc = Linkage.cells.get(12)) == null) {
            try {
                mc = Linkage.keep(12, Linkage.link(
                    Linkage.bootstrapHandle(),
                    MethodHandles.lookup(),
                    "call",
                    Linkage.isInsideType(),
                    0L,
                    1
                ), null);
            } catch (LinkageError le) {
                mc = Linkage.keep(12, null, le);
            }
        }
        try {
            return (boolean)((CallSite)mc.get()).getTarget().invokeExact(mouseX, mouseY, x, y, width, height);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // Caches the call sites (or the linkage errors) obtained from the dispatcher's bootstrap method, one cell per site.
    private static final class Linkage {
        /**
         * Slot 1 holds the bootstrap handle; slots 0 and 2 to 13 hold one call site per helper.
         * Once filled, a slot is never replaced.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
        /**
         * The helpers store either a linked object with a null error, or a null value with the
         * error; get checks the error first.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object o, LinkageError error) {
            this.value = o;
            this.error = error;
        }

        static Linkage keep(int index, Object o, LinkageError error) {
            // compareAndSet keeps whichever Linkage reached the slot first, and the re-read
            // returns that winner. Threads racing to link the same site therefore all use one
            // shared result, even if each of them ran the bootstrap.
            cells.compareAndSet(index, null, new Linkage(o, error));
            return cells.get(index);
        }

        Object get() {
            // A cached failure is rethrown on every call, so a slot that failed to link is not
            // retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                // The args are passed as lookup, name, method type, long and int, matching
                // bootstrapType, so args[2] is the expected method type.
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejecting a target of any other type keeps the later invokeExact calls in the
                // helpers from failing on a type mismatch.
                if (!((CallSite)callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... params) {
            try {
                // The bootstrap must take a Lookup first and at least two parameters; otherwise a
                // BootstrapMethodError is thrown before it runs.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrap.invokeWithArguments(params);
                // The result is passed through an identity handle for the class in params[2],
                // which casts it, or unboxes it for a primitive class, to that type.
                return MethodHandles.identity((Class<?>)params[2]).invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static MethodType bootstrapType() {
            // The type is (Lookup, String, MethodType, long, int)CallSite; AltDispatcher.bootstrap
            // must have exactly this shape for findStatic to find it.
            return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class);
        }
        
        static MethodHandle bootstrapHandle() {
            Linkage mc;
            // The handle is looked up once and cached in slot 1. A lookup failure is turned into a
            // LinkageError and cached like a link failure, so every helper that needs the handle
            // then fails with it.
            if ((mc = cells.get(1)) == null) {
                try {
                    mc = keep(
                        1,
                        MethodHandles.lookup().findStatic(
                            AltDispatcher.class,
                            "bootstrap",
                            bootstrapType()
                        ),
                        null
                    );
                } catch (ReflectiveOperationException reflectiveOperationException) {
                    mc = Linkage.keep(1, null, failure(reflectiveOperationException));
                } catch (LinkageError linkageError) {
                    mc = Linkage.keep(1, null, linkageError);
                }
            }
            return (MethodHandle) mc.get();
        }

        static LinkageError failure(ReflectiveOperationException roe) {
            // A cause that is already a LinkageError is reused as is. Otherwise the checks below
            // pick the matching error, with IncompatibleClassChangeError as the fallback; for
            // example, a NoSuchMethodException becomes a NoSuchMethodError.
            if (roe.getCause() instanceof LinkageError) {
                return (LinkageError)roe.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException) {
                error = new IllegalAccessError(roe.getMessage());
            }
            if (roe instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(roe.getMessage());
            }
            if (roe instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(roe.getMessage());
            }
            // The underlying cause is kept as the cause, or the reflective exception itself if it
            // has none.
            error.initCause(roe.getCause() == null ? roe : roe.getCause());
            return error;
        }

        // Rethrows any throwable unchecked.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // The unchecked cast is erased, so the throwable is thrown as is. The RuntimeException
            // return type lets callers write throw pass(t), and the method never returns normally.
            throw (T) t;
        }

        /**
         * Each type below must equal the symbolic type of the invokeExact call in its helper,
         * since link compares the target's type against it.
         */
        static MethodType callIntType() {
            return MethodType.methodType(int.class, double.class);
        }
        
        static MethodType drawTrackType() {
            return MethodType.methodType(void.class, double.class, double.class, double.class, double.class, double.class, int.class);
        }

        static MethodType drawCircleType() {
            return MethodType.methodType(void.class, float.class, float.class, float.class, int.class);
        }

        static MethodType formatValueType() {
            return MethodType.methodType(String.class, Object.class);
        }

        static MethodType boxDoubleType() {
            return MethodType.methodType(Double.class, double.class);
        }

        static MethodType boxFloatType() {
            return MethodType.methodType(Float.class, float.class);
        }

        static MethodType boxLongType() {
            return MethodType.methodType(Long.class, long.class);
        }

        static MethodType boxIntegerType() {
            return MethodType.methodType(Integer.class, int.class);
        }

        static MethodType boxShortType() {
            return MethodType.methodType(Short.class, short.class);
        }

        static MethodType boxByteType() {
            return MethodType.methodType(Byte.class, byte.class);
        }

        static MethodType isInsideType() {
            return MethodType.methodType(boolean.class, int.class, int.class, double.class, double.class, double.class, double.class);
        }

        /**
         * Type for the slot 13 site used by roundToLong.
         */
        static MethodType roundToLongType() {
            return MethodType.methodType(long.class, double.class);
        }
    }
}
