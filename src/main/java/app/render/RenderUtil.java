package app.render;

/**
 * Drawing helpers shared by the render and combat modules.
 */
public class RenderUtil {
    /**
     * The position between the last tick's and this tick's at the frame's partial tick.
     */
    public static double interpolate(double current, double last, double partialTicks) {
        return last + (current - last) * partialTicks;
    }
}
