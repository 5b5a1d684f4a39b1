// Stand-in for the game's net.minecraft.util.MathHelper (plain, called members only).
package net.minecraft.util;

public class MathHelper {
    /**
     * Exact here; the game reads a lookup table, so its results differ slightly.
     */
    public static float sin(float value) {
        return (float) Math.sin(value);
    }

    public static float cos(float value) {
        return (float) Math.cos(value);
    }

    public static float sqrt_float(float value) {
        return (float) Math.sqrt(value);
    }

    public static float sqrt_double(double value) {
        return (float) Math.sqrt(value);
    }

    public static int floor_double(double value) {
        return (int) Math.floor(value);
    }

    public static float wrapAngleTo180_float(float value) {
        value %= 360.0F;
        if (value >= 180.0F) value -= 360.0F;
        if (value < -180.0F) value += 360.0F;
        return value;
    }

    public static double wrapAngleTo180_double(double value) {
        value %= 360.0D;
        if (value >= 180.0D) value -= 360.0D;
        if (value < -180.0D) value += 360.0D;
        return value;
    }

    public static double clamp_double(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }
}
