package app.render;

import org.lwjgl.opengl.GL11;

import java.awt.Color;

/**
 * The client's 2D drawing and colour helpers, reached through the hidden call sites.
 */
public class RenderUtil {

    public static void drawRect(double x, double y, double width, double height, int color) {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4f((color >> 16 & 255) / 255f, (color >> 8 & 255) / 255f, (color & 255) / 255f, (color >>> 24) / 255f);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex2d(x, y + height);
        GL11.glVertex2d(x + width, y + height);
        GL11.glVertex2d(x + width, y);
        GL11.glVertex2d(x, y);
        GL11.glEnd();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(1, 1, 1, 1);
    }

    /**
     * A rectangle filled with insideColor inside a border lineWidth wide.
     */
    public static void drawBorderedRect(double x, double y, double width, double height, double lineWidth, int borderColor, int insideColor) {
        drawRect(x + lineWidth, y + lineWidth, width - 2 * lineWidth, height - 2 * lineWidth, insideColor);
        drawRect(x, y, width, lineWidth, borderColor);
        drawRect(x, y + height - lineWidth, width, lineWidth, borderColor);
        drawRect(x, y + lineWidth, lineWidth, height - 2 * lineWidth, borderColor);
        drawRect(x + width - lineWidth, y + lineWidth, lineWidth, height - 2 * lineWidth, borderColor);
    }

    /**
     * A rainbow colour that goes round once every period milliseconds, shifted by offset.
     */
    public static int rainbow(int period, int offset, float saturation) {
        return Color.HSBtoRGB((System.currentTimeMillis() + offset) % period / (float) period, saturation, 1);
    }

    /**
     * A triangle wave between 0 and 100 and back, one step per unit of value.
     */
    public static long triangleWave(long value) {
        long phase = value % 200;
        return phase <= 100 ? phase : 200 - phase;
    }
}
