// Stand-in for the game's net.minecraft.client.gui.ScaledResolution (plain, called members only).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

/**
 * The GUI coordinates: the display divided by the largest scale factor (up to 2 here) that
 * leaves at least 320x240.
 */
public class ScaledResolution {
    private final int scaleFactor;
    private final int scaledWidth;
    private final int scaledHeight;

    public ScaledResolution(Minecraft mc) {
        int scale = 1;
        while (scale < 2 && mc.displayWidth / (scale + 1) >= 320 && mc.displayHeight / (scale + 1) >= 240) scale++;
        scaleFactor = scale;
        scaledWidth = mc.displayWidth / scale;
        scaledHeight = mc.displayHeight / scale;
    }

    public int getScaledWidth() { return scaledWidth; }
    public int getScaledHeight() { return scaledHeight; }
    public double getScaledWidth_double() { return scaledWidth; }
    public double getScaledHeight_double() { return scaledHeight; }
    public int getScaleFactor() { return scaleFactor; }
}
