/*
 * A two-thumb slider draws and edits a pair of bounds of a numeric setting: the soft limit on the
 * low thumb and the hard limit on the high thumb, on a track that spans the setting's minimum to
 * maximum. Each frame, render maps both bounds to pixel offsets and draws the label, track, filled
 * range, thumbs and value captions. While a thumb is dragged, it maps the mouse x back to a value,
 * snaps it to the step taken from getDefaultValue, and pushes the dragged bound back so the two
 * stay at least one step apart. A left click on a thumb starts a drag, and onMouseDragged with
 * state 0 ends it. Every drawing, boxing, clamping, rounding and hit-test helper invokes a call
 * site built by AltDispatcher.bootstrap and kept in the shared Linkage cell array, where the first
 * stored result or error for each cell is reused.
 */
package app.ui.slider;

import app.bootstrap.alt.AltDispatcher;
import app.font.Fonts;
import app.module.setting.impl.NumberSetting2;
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

public class RangeSliderWidget extends Component2 {

    /**
     * The setting this widget reads every frame and writes during a drag. Minimum and maximum fix
     * the track ends. getDefaultValue serves both as the snapping step and as the smallest allowed
     * gap between the soft and hard limits.
     */
    private NumberSetting2 model;

    /**
     * At most one of these becomes true per click, because onMouseClicked uses else-if. Both are
     * cleared together in onMouseDragged, and render reads them to decide which bound follows the
     * mouse.
     */
    private boolean draggingLow, draggingHigh;

    /**
     * The setting's name becomes the component name, and its rendered width decides where the
     * track starts in both render and the hit tests.
     */
    public RangeSliderWidget(NumberSetting2 model, float x, float y, float width, float height, float xAxis, float yAxis) {
        super(model.getName(), x, y, width, height, xAxis, yAxis);
        this.model = model;
    }

    /**
     * Only delegates. No layout is cached here, because render and the hit tests recompute all
     * geometry from getX, getY and getWidth on every call.
     */
    @Override
    public void updatePosition(float width, float height) {
        super.updatePosition(width, height);
    }

    @Override
    public void render(int mouseX, int mouseY, float partialTicks) {
        // The superclass renders first, so everything below is drawn over whatever it draws.
        super.render(mouseX, mouseY, partialTicks);

        // Pixels available for thumb travel: the width minus the label width minus 10. For
        // example, width 150 with a 40 px label gives 100 px.
        float travelDistance = (getWidth() - Fonts.bodyFont.getStringWidth(getName())) - 10;

        // The track begins 4 px after the label. With getX 10 and a 40 px label, startX is 54. The
        // drag mapping below measures the mouse from this point.
        float startX = (getX() + Fonts.bodyFont.getStringWidth(getName())) + 4;
        // The soft limit's fraction of the min to max span, scaled to travelDistance. With min 0,
        // max 10, soft 2.5 and travel 100, lowPosition receives 25.0, and the int it returns is
        // used as the thumb offset.
        float low = lowPosition((model.getSoftLimit().floatValue() - model.getMinimum().floatValue()) / (model.getMaximum().floatValue() - model.getMinimum().floatValue()) * travelDistance);
        // The same scaling for the hard limit, through its own call site in highPosition. With
        // hard 7.5 in the example above, 75.0 is passed in.
        float high = highPosition((model.getHardLimit().floatValue() - model.getMinimum().floatValue()) / (model.getMaximum().floatValue() - model.getMinimum().floatValue()) * travelDistance);
        Fonts.bodyFont.drawString(getName(), getX(), getY() + 3, new Color(229, 229, 223).getRGB());

        // The track is recomputed with the same label offset and length as startX and
        // travelDistance: 2 px tall, radius 2, dark grey.
        drawTrack(getX() + Fonts.bodyFont.getStringWidth(getName()) + 4, getY() + 5, (getWidth() - Fonts.bodyFont.getStringWidth(getName())) - 10, 2, 2, new Color(55, 55, 55).getRGB());
        // The filled part runs from the low offset to the high offset, so its width is high minus
        // low, e.g. 75 - 25 = 50 px.
        drawRange(startX + low, getY() + 5, high - low, 2, 2, new Color(0xFF689FFF).getRGB());
        // Both thumbs sit 2 px right of their offsets, at y+4, with radius 4. The float
        // coordinates match thumbType exactly.
        drawLowThumb(getX() + Fonts.bodyFont.getStringWidth(getName()) + low + 2, getY() + 4, 4, new Color(0xFF689FFF).getRGB());
        drawHighThumb(getX() + Fonts.bodyFont.getStringWidth(getName()) + high + 2, getY() + 4, 4, new Color(0xFF689FFF).getRGB());

        // Each value caption is drawn at the thumb's x on the widget's top edge. The Number is
        // passed as Object, which is the type formatType declares.
        Fonts.captionFont.drawString(formatLowValue(model.getSoftLimit()), getX() + Fonts.bodyFont.getStringWidth(getName()) + low + 2, getY(), new Color(229, 229, 223).getRGB());
        Fonts.captionFont.drawString(formatHighValue(model.getHardLimit()), getX() + Fonts.bodyFont.getStringWidth(getName()) + high + 2, getY(), new Color(229, 229, 223).getRGB());

        // Inverse of the drawing map: value = (mouseX - startX) * (max - min) / travelDistance +
        // min. With startX 54, mouseX 79, min 0, max 10 and travel 100, that gives 25 * 10 / 100 =
        // 2.5 before snapping. The branch is chosen by the current soft limit's runtime type, so
        // the value written back keeps that boxed type.
        if (draggingLow){
            if (model.getSoftLimit() instanceof Double) {
                model.setSoftLimit(boxSoftDouble(snapToStep((((mouseX - startX) * (model.getMaximum().doubleValue() - model.getMinimum().doubleValue())) / (travelDistance)) + model.getMinimum().doubleValue())));
            }
            if (model.getSoftLimit() instanceof Float) {
                // For the float branch, the span is computed in float and the snapped double is
                // narrowed back to float before boxing.
                model.setSoftLimit(boxSoftFloat((float) (snapToStep((((mouseX - startX) * (model.getMaximum().floatValue() - model.getMinimum().floatValue())) / (travelDistance)) + model.getMinimum().floatValue()))));
            }
            if (model.getSoftLimit() instanceof Long) {
                // For the integral branches, max - min is computed in integer arithmetic and then
                // multiplied by the float mouse distance. The snapped double is cast to the target
                // type, which truncates toward zero.
                model.setSoftLimit(boxSoftLong((long) (snapToStep((((mouseX - startX) * (model.getMaximum().longValue() - model.getMinimum().longValue())) / (travelDistance)) + model.getMinimum().longValue()))));
            }
            if (model.getSoftLimit() instanceof Integer) {
                model.setSoftLimit(boxSoftInteger((int) (snapToStep((((mouseX - startX) * (model.getMaximum().intValue() - model.getMinimum().intValue())) / (travelDistance)) + model.getMinimum().intValue()))));
            }
            if (model.getSoftLimit() instanceof Short) {
                model.setSoftLimit(boxSoftShort((short) (snapToStep((((mouseX - startX) * (model.getMaximum().shortValue() - model.getMinimum().shortValue())) / (travelDistance)) + model.getMinimum().shortValue()))));
            }
            if (model.getSoftLimit() instanceof Byte) {
                model.setSoftLimit(boxSoftByte((byte) (snapToStep((((mouseX - startX) * (model.getMaximum().byteValue() - model.getMinimum().byteValue())) / (travelDistance)) + model.getMinimum().byteValue()))));
            }
        }
        // Mirrors the soft-limit branch for the hard limit, using the same startX and
        // travelDistance, so both thumbs share one value scale.
        if (draggingHigh){
            if (model.getHardLimit() instanceof Double) {
                model.setHardLimit(boxHardDouble(snapToStep((((mouseX - startX) * (model.getMaximum().doubleValue() - model.getMinimum().doubleValue())) / (travelDistance)) + model.getMinimum().doubleValue())));
            }
            if (model.getHardLimit() instanceof Float) {
                model.setHardLimit(boxHardFloat((float) (snapToStep((((mouseX - startX) * (model.getMaximum().floatValue() - model.getMinimum().floatValue())) / (travelDistance)) + model.getMinimum().floatValue()))));
            }
            if (model.getHardLimit() instanceof Long) {
                model.setHardLimit(boxHardLong((long) (snapToStep((((mouseX - startX) * (model.getMaximum().longValue() - model.getMinimum().longValue())) / (travelDistance)) + model.getMinimum().longValue()))));
            }
            if (model.getHardLimit() instanceof Integer) {
                model.setHardLimit(boxHardInteger((int) (snapToStep((((mouseX - startX) * (model.getMaximum().intValue() - model.getMinimum().intValue())) / (travelDistance)) + model.getMinimum().intValue()))));
            }
            if (model.getHardLimit() instanceof Short) {
                model.setHardLimit(boxHardShort((short) (snapToStep((((mouseX - startX) * (model.getMaximum().shortValue() - model.getMinimum().shortValue())) / (travelDistance)) + model.getMinimum().shortValue()))));
            }
            if (model.getHardLimit() instanceof Byte) {
                model.setHardLimit(boxHardByte((byte) (snapToStep((((mouseX - startX) * (model.getMaximum().byteValue() - model.getMinimum().byteValue())) / (travelDistance)) + model.getMinimum().byteValue()))));
            }
        }

        // The minimum gap is enforced after the drag update, and the type branch follows the
        // step's type rather than the bounds' type. Integer example, step 1, hard 5: dragging low
        // to 5 gives 5 > 5 - 1, so soft is reset to 4. Dragging high to 6 with soft 6 gives 6 < 7,
        // so hard becomes 7.
        if (model.getDefaultValue() instanceof Double){
            if (draggingLow){
                if (model.getSoftLimit().doubleValue() > model.getHardLimit().doubleValue() - model.getDefaultValue().doubleValue()) {
                    model.setSoftLimit(clampSoftDouble(model.getHardLimit().doubleValue() - model.getDefaultValue().doubleValue()));
                }
            }
            if (draggingHigh){
                if (model.getHardLimit().doubleValue() < model.getSoftLimit().doubleValue() + model.getDefaultValue().doubleValue()) {
                    model.setHardLimit(clampHardDouble(model.getSoftLimit().doubleValue() + model.getDefaultValue().doubleValue()));
                }
            }
        }
        if (model.getDefaultValue() instanceof Float){
            if (draggingLow){
                if (model.getSoftLimit().floatValue() > model.getHardLimit().floatValue() - model.getDefaultValue().floatValue()) {
                    model.setSoftLimit(clampSoftFloat(model.getHardLimit().floatValue() - model.getDefaultValue().floatValue()));
                }
            }
            if (draggingHigh){
                if (model.getHardLimit().floatValue() < model.getSoftLimit().floatValue() + model.getDefaultValue().floatValue()) {
                    model.setHardLimit(clampHardFloat(model.getSoftLimit().floatValue() + model.getDefaultValue().floatValue()));
                }
            }
        }
        if (model.getDefaultValue() instanceof Long){
            if (draggingLow){
                if (model.getSoftLimit().longValue() > model.getHardLimit().longValue() - model.getDefaultValue().longValue()) {
                    model.setSoftLimit(clampSoftLong(model.getHardLimit().longValue() - model.getDefaultValue().longValue()));
                }
            }
            if (draggingHigh){
                if (model.getHardLimit().longValue() < model.getSoftLimit().longValue() + model.getDefaultValue().longValue()) {
                    model.setHardLimit(clampHardLong(model.getSoftLimit().longValue() + model.getDefaultValue().longValue()));
                }
            }
        }
        if (model.getDefaultValue() instanceof Integer){
            if (draggingLow){
                if (model.getSoftLimit().intValue() > model.getHardLimit().intValue() - model.getDefaultValue().intValue()) {
                    model.setSoftLimit(clampSoftInteger(model.getHardLimit().intValue() - model.getDefaultValue().intValue()));
                }
            }
            if (draggingHigh){
                if (model.getHardLimit().intValue() < model.getSoftLimit().intValue() + model.getDefaultValue().intValue()) {
                    model.setHardLimit(clampHardInteger(model.getSoftLimit().intValue() + model.getDefaultValue().intValue()));
                }
            }
        }
        // Short arithmetic promotes to int, so the soft-side result goes through the int-typed
        // clampSoftShort. The hard side is cast back to short before clampHardShort.
        if (model.getDefaultValue() instanceof Short){
            if (draggingLow){
                if (model.getSoftLimit().shortValue() > model.getHardLimit().shortValue() - model.getDefaultValue().shortValue()) {
                    model.setSoftLimit(clampSoftShort(model.getHardLimit().shortValue() - model.getDefaultValue().shortValue()));
                }
            }
            if (draggingHigh){
                if (model.getHardLimit().shortValue() < model.getSoftLimit().shortValue() + model.getDefaultValue().shortValue()) {
                    model.setHardLimit(clampHardShort((short) (model.getSoftLimit().shortValue() + model.getDefaultValue().shortValue())));
                }
            }
        }
        // Byte values likewise promote to int, and both byte helpers take and return the int-based
        // types.
        if (model.getDefaultValue() instanceof Byte){
            if (draggingLow){
                if (model.getSoftLimit().byteValue() > model.getHardLimit().byteValue() - model.getDefaultValue().byteValue()) {
                    model.setSoftLimit(clampSoftByte(model.getHardLimit().byteValue() - model.getDefaultValue().byteValue()));
                }
            }
            if (draggingHigh){
                if (model.getHardLimit().byteValue() < model.getSoftLimit().byteValue() + model.getDefaultValue().byteValue()) {
                    model.setHardLimit(clampHardByte(model.getSoftLimit().byteValue() + model.getDefaultValue().byteValue()));
                }
            }
        }
    }

    /**
     * Only button 0 starts a drag. The low thumb is tested first, so where the two hit boxes
     * overlap, the click grabs the low thumb.
     */
    @Override
    public void onMouseClicked(int mouseX, int mouseY, int mouseButton) {

        super.onMouseClicked(mouseX, mouseY, mouseButton);

        if (mouseButton == 0) {
            if (isOverLowThumb(mouseX, mouseY)) {
                draggingLow = true;
            } else if (isOverHighThumb(mouseX, mouseY)) {
                draggingHigh = true;
            }
        }
    }

    /**
     * Any call with state 0 ends both drags. Other states leave the flags set, so render keeps
     * moving the grabbed thumb to the mouse.
     */
    @Override
    public void onMouseDragged(int mouseX, int mouseY, int state){

        super.onMouseDragged(mouseX, mouseY, state);

        if (state == 0){
            draggingHigh = false;
            draggingLow = false;
        }
    }

    /**
     * Recomputes the same fraction-times-travel offset that render uses, through lowHitPosition's
     * own call site. The 5 x 3 box is placed at the label end plus that offset, at y+4.
     */
    private boolean isOverLowThumb(int mouseX, int mouseY) {

        float travelDistance = (getWidth() - Fonts.bodyFont.getStringWidth(getName())) - 10;
        float low = lowHitPosition((model.getSoftLimit().floatValue() - model.getMinimum().floatValue()) / (model.getMaximum().floatValue() - model.getMinimum().floatValue()) * travelDistance);

        return hitTestLowThumb(mouseX, mouseY, getX() + Fonts.bodyFont.getStringWidth(getName()) + low, getY() + 4, 5, 3);
    }

    /**
     * Same as the low test, but the box starts 2 px further right, at label + 2 + offset, matching
     * where render draws the high thumb.
     */
    private boolean isOverHighThumb(int mouseX, int mouseY) {
        float travelDistance = (getWidth() - Fonts.bodyFont.getStringWidth(getName())) - 10;
        float high = highHitPosition((model.getHardLimit().floatValue() - model.getMinimum().floatValue()) / (model.getMaximum().floatValue() - model.getMinimum().floatValue()) * travelDistance);

        return hitTestHighThumb(mouseX, mouseY, getX() + Fonts.bodyFont.getStringWidth(getName()) + 2 + high, getY() + 4, 5, 3);
    }

    /**
     * Divides by the step, turns the quotient into a long with roundToStep, multiplies back, and
     * fixes the result to two decimals with HALF_UP. For value 2.37 and step 0.5, the quotient is
     * 4.74; if roundToStep yields n, the result is n * 0.5. A zero step makes the product n * 0.0,
     * which is 0.
     */
    private double snapToStep(double value) {

        double step = model.getDefaultValue().doubleValue();
        double snapped = roundToStep(value / step) * step;
        // new BigDecimal(double) takes the exact binary value of snapped, so HALF_UP acts on that
        // exact value rather than on its shortest decimal form.
        return new BigDecimal(snapped).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public NumberSetting2 getModel() {
        return model;
    }

    /**
     * Reads cell 0 and links it once if empty. The bootstrap receives a lookup, the name "call",
     * the type (double)int and the constants 0L and 1. A LinkageError is stored in the cell, so
     * every later call rethrows it instead of relinking.
     */
    private static int lowPosition(double value) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", doubleToIntType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to equal the site type exactly, which is
            // why the result is cast to int and the argument is a double.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            // Any throwable from the target is rethrown unchanged through pass, including checked
            // ones, without being wrapped.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle to AltDispatcher's static bootstrap method, and every site-linking
     * helper calls this first. Reflective lookup failures are turned into LinkageErrors by
     * Linkage.failure and stored, so after one failure every later link attempt throws the same
     * error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The parameter order must match the arguments Linkage.site passes: lookup, name, site type,
     * long constant, int constant.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType doubleToIntType() {
        Class<?>[] parameters = {double.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Uses the same type and constant 0L as lowPosition but its own cell 2, so it gets a
     * separately linked site.
     */
    private static int highPosition(double value) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", doubleToIntType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3, constant 1L, type (double, double, double, double, double, int)void. The floats from
     * render are widened at this Java call, so invokeExact sees doubles.
     */
    private static void drawTrack(double x, double y, double width, double height, double radius, int color) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", rectType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(x, y, width, height, radius, color);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType rectType() {
        Class<?>[] parameters = {double.class, double.class, double.class, double.class, double.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Same type and constant 1L as drawTrack, but a separate site in cell 4.
     */
    private static void drawRange(double x, double y, double width, double height, double radius, int color) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", rectType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(x, y, width, height, radius, color);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5, constant 2L. The float parameters match thumbType, so render passes float
     * expressions straight through.
     */
    private static void drawLowThumb(float x, float y, float radius, int color) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", thumbType(), 2L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(x, y, radius, color);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType thumbType() {
        Class<?>[] parameters = {float.class, float.class, float.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Same type and constant as drawLowThumb, in cell 6.
     */
    private static void drawHighThumb(float x, float y, float radius, int color) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", thumbType(), 2L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(x, y, radius, color);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7, constant 3L, type (Object)String. Because the parameter is declared Object, the
     * exact invocation type matches whatever Number subtype is passed in.
     */
    private static String formatLowValue(Object value) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", formatType(), 3L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType formatType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same type and constant 3L as formatLowValue, in cell 8.
     */
    private static String formatHighValue(Object value) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", formatType(), 3L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9, constant 4L, type (double)Double. boxHardDouble, clampSoftDouble and clampHardDouble
     * share this type and constant, but each has its own cell and site.
     */
    private static Double boxSoftDouble(double value) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", doubleBoxType(), 4L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (Double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType doubleBoxType() {
        Class<?>[] parameters = {double.class};
        return MethodType.methodType(Double.class, parameters);
    }

    /**
     * Cell 10, constant 5L, type (float)Float, shared with cells 16, 23 and 24.
     */
    private static Float boxSoftFloat(float value) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", floatBoxType(), 5L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (Float) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType floatBoxType() {
        Class<?>[] parameters = {float.class};
        return MethodType.methodType(Float.class, parameters);
    }

    /**
     * Cell 11, constant 6L, type (long)Long, shared with cells 17, 25 and 26.
     */
    private static Long boxSoftLong(long value) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", longBoxType(), 6L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (Long) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType longBoxType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Long.class, parameters);
    }

    /**
     * Cell 12, constant 7L, type (int)Integer. The same type and constant are also used for the
     * int, short-soft and byte clamp sites.
     */
    private static Integer boxSoftInteger(int value) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", intBoxType(), 7L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType intBoxType() {
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(Integer.class, parameters);
    }

    /**
     * Cell 13, constant 8L, type (short)Short, shared with cells 19 and 30.
     */
    private static Short boxSoftShort(short value) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", shortBoxType(), 8L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (Short) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType shortBoxType() {
        Class<?>[] parameters = {short.class};
        return MethodType.methodType(Short.class, parameters);
    }

    /**
     * Cell 14, constant 9L, type (byte)Byte, shared with cell 20.
     */
    private static Byte boxSoftByte(byte value) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", byteBoxType(), 9L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (Byte) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType byteBoxType() {
        Class<?>[] parameters = {byte.class};
        return MethodType.methodType(Byte.class, parameters);
    }

    /**
     * The hard-limit counterpart of boxSoftDouble, in cell 15. render writes its result through
     * setHardLimit.
     */
    private static Double boxHardDouble(double value) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", doubleBoxType(), 4L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (Double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Float boxHardFloat(float value) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", floatBoxType(), 5L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (Float) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Long boxHardLong(long value) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", longBoxType(), 6L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (Long) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Integer boxHardInteger(int value) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", intBoxType(), 7L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Short boxHardShort(short value) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", shortBoxType(), 8L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (Short) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Byte boxHardByte(byte value) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", byteBoxType(), 9L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (Byte) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21. Its result is written as the soft limit when the gap rule in render is broken for
     * Double steps.
     */
    private static Double clampSoftDouble(double value) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", doubleBoxType(), 4L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (Double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Double clampHardDouble(double value) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", doubleBoxType(), 4L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (Double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Float clampSoftFloat(float value) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", floatBoxType(), 5L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (Float) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Float clampHardFloat(float value) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", floatBoxType(), 5L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (Float) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Long clampSoftLong(long value) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", longBoxType(), 6L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (Long) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Long clampHardLong(long value) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", longBoxType(), 6L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (Long) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Integer clampSoftInteger(int value) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", intBoxType(), 7L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Integer clampHardInteger(int value) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", intBoxType(), 7L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Despite the short in its name, this takes int and returns Integer through cell 29, because
     * the caller's short subtraction has already promoted to int.
     */
    private static Integer clampSoftShort(int value) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", intBoxType(), 7L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 30 takes a real short, because render casts the sum back to short before this call.
     */
    private static Short clampHardShort(short value) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", shortBoxType(), 8L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (Short) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 31 uses the int-typed site for the byte soft limit. The byte subtraction in render
     * yields an int.
     */
    private static Integer clampSoftByte(int value) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", intBoxType(), 7L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 32 is int-typed like the soft byte variant. The byte addition in render is passed as
     * int without a cast.
     */
    private static Integer clampHardByte(int value) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", intBoxType(), 7L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same type and constant 0L as lowPosition, but a separate site in cell 33, so hit testing
     * does not share a site with drawing.
     */
    private static int lowHitPosition(double value) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", doubleToIntType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 34, constant 1L, as in the track and range sites but with the hit-test type (int, int,
     * double, double, double, double)boolean.
     */
    private static boolean hitTestLowThumb(int mouseX, int mouseY, double x, double y, double width, double height) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", hitTestType(), 1L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(mouseX, mouseY, x, y, width, height);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The mouse coordinates stay int while the box geometry is double. isOverLowThumb and
     * isOverHighThumb widen their float expressions to match.
     */
    private static MethodType hitTestType() {
        Class<?>[] parameters = {int.class, int.class, double.class, double.class, double.class, double.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 35, with the same type and constant 0L as the other position sites.
     */
    private static int highHitPosition(double value) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", doubleToIntType(), 0L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 36 uses constant 10L, unlike the 1L of the low hit-test site, although both share
     * hitTestType.
     */
    private static boolean hitTestHighThumb(int mouseX, int mouseY, double x, double y, double width, double height) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", hitTestType(), 10L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(mouseX, mouseY, x, y, width, height);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 37, constant 2L, type (double)long. snapToStep multiplies this result by the step.
     */
    private static long roundToStep(double value) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "call", doubleToLongType(), 2L, 1),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The long return type must match exactly, because roundToStep casts its invokeExact result to
     * long.
     */
    private static MethodType doubleToLongType() {
        Class<?>[] parameters = {double.class};
        return MethodType.methodType(long.class, parameters);
    }

    // Links each call site once through the dispatcher's bootstrap method and caches either the result or the linkage error per cell.
    private static final class Linkage {
        /**
         * One slot per helper, indices 0 to 37. Any new helper needs a free index below the
         * length, or get and compareAndSet throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(38);
        /**
         * Every Linkage is built either with a value and a null error, or with a null value and an
         * error. The first kind is a linked call site or the bootstrap handle.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first Linkage stored in a cell. A thread that lost a race
         * drops its own result and returns the winner's, so all callers use the same site or the
         * same stored error. A stored error is never replaced, so that link is never retried.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every use, always the same instance, instead of returning
         * a value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with the lookup, name, type and constants, then checks that it
         * returned a CallSite whose target type equals arguments[2], the requested type.
         * Mismatches raise ClassCastException or WrongMethodTypeException. Like any non-Error
         * throwable, these are wrapped in BootstrapMethodError, while Errors pass through
         * unchanged.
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
         * Requires a bootstrap whose first of at least two parameters is a Lookup, then invokes
         * it. The result goes through an identity handle for the class in arguments[2], so invoke
         * converts it to that class or throws. Errors propagate as-is, and other throwables are
         * wrapped in BootstrapMethodError.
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
         * Turns a reflective failure into the matching LinkageError. A cause that is already a
         * LinkageError is returned directly. Otherwise IllegalAccess, NoSuchMethod and NoSuchField
         * exceptions map to their Error counterparts, and anything else becomes an
         * IncompatibleClassChangeError. For example, a NoSuchMethodException with no cause becomes
         * a NoSuchMethodError whose cause is that exception.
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
            // initCause succeeds here because each error was just created with only a message. The
            // original cause is preferred, with the exception itself used when it has none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The cast to T is erased at run time, so the original throwable is thrown as-is, even a
         * checked one, without wrapping. The RuntimeException return type lets callers write throw
         * Linkage.pass(...) so the compiler treats the path as ending, although the method never
         * returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
