package app.render;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ResourceLocation;
import org.lwjgl.opengl.GL11;

import java.awt.Color;

/**
 * The client's draw helpers, in GUI coordinates: rectangles are given by corner and size, colours
 * as ARGB.
 */
public class RenderUtil {

    public static void drawRect(double x, double y, double width, double height, int color) {
        begin(color);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex2d(x, y + height);
        GL11.glVertex2d(x + width, y + height);
        GL11.glVertex2d(x + width, y);
        GL11.glVertex2d(x, y);
        GL11.glEnd();
        end();
    }

    /**
     * The inside, then a border lineWidth thick drawn inside the edges.
     */
    public static void drawBorderedRect(double x, double y, double width, double height, double lineWidth, int borderColor, int insideColor) {
        drawRect(x, y, width, height, insideColor);
        drawRect(x, y, width, lineWidth, borderColor);
        drawRect(x, y + height - lineWidth, width, lineWidth, borderColor);
        drawRect(x, y + lineWidth, lineWidth, height - 2 * lineWidth, borderColor);
        drawRect(x + width - lineWidth, y + lineWidth, lineWidth, height - 2 * lineWidth, borderColor);
    }

    public static void drawRoundedRect(double x, double y, double width, double height, double radius, int color) {
        begin(color);
        GL11.glBegin(GL11.GL_POLYGON);
        roundedCorners(x, y, width, height, radius);
        GL11.glEnd();
        end();
    }

    public static void drawRoundedOutline(double x, double y, double width, double height, double radius, float lineWidth, int color) {
        begin(color);
        GL11.glLineWidth(lineWidth);
        GL11.glBegin(GL11.GL_LINE_LOOP);
        roundedCorners(x, y, width, height, radius);
        GL11.glEnd();
        GL11.glLineWidth(1);
        end();
    }

    /**
     * A ring of the given diameter whose bounding box starts at x, y.
     */
    public static void drawCircle(float x, float y, float diameter, int color) {
        float r = diameter / 2;
        begin(color);
        GL11.glLineWidth(2);
        GL11.glBegin(GL11.GL_LINE_LOOP);
        for (int i = 0; i < 36; i++) {
            GL11.glVertex2d(x + r + Math.cos(Math.toRadians(i * 10)) * r, y + r + Math.sin(Math.toRadians(i * 10)) * r);
        }
        GL11.glEnd();
        GL11.glLineWidth(1);
        end();
    }

    public static void drawImage(ResourceLocation image, float x, float y, int width, int height) {
        Minecraft.getMinecraft().getTextureManager().bindTexture(image);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glColor4f(1, 1, 1, 1);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glTexCoord2f(0, 1);
        GL11.glVertex2f(x, y + height);
        GL11.glTexCoord2f(1, 1);
        GL11.glVertex2f(x + width, y + height);
        GL11.glTexCoord2f(1, 0);
        GL11.glVertex2f(x + width, y);
        GL11.glTexCoord2f(0, 0);
        GL11.glVertex2f(x, y);
        GL11.glEnd();
    }

    /**
     * A tick in a box of the given size whose top-left corner is x, y.
     */
    public static void drawCheckmark(float x, float y, int size, int color) {
        begin(color);
        GL11.glLineWidth(2);
        GL11.glBegin(GL11.GL_LINE_STRIP);
        GL11.glVertex2f(x, y + size * 0.5f);
        GL11.glVertex2f(x + size * 0.35f, y + size * 0.85f);
        GL11.glVertex2f(x + size, y + size * 0.1f);
        GL11.glEnd();
        GL11.glLineWidth(1);
        end();
    }

    /**
     * A small triangle at x, y: pointing down when closed, up when expanded.
     */
    public static void drawArrow(float x, float y, boolean expanded, int color) {
        begin(color);
        GL11.glBegin(GL11.GL_TRIANGLES);
        if (expanded) {
            GL11.glVertex2f(x, y + 4);
            GL11.glVertex2f(x + 6, y + 4);
            GL11.glVertex2f(x + 3, y);
        } else {
            GL11.glVertex2f(x, y);
            GL11.glVertex2f(x + 3, y + 4);
            GL11.glVertex2f(x + 6, y);
        }
        GL11.glEnd();
        end();
    }

    private static void roundedCorners(double x, double y, double width, double height, double radius) {
        double[][] centres = {{x + width - radius, y + height - radius}, {x + radius, y + height - radius}, {x + radius, y + radius}, {x + width - radius, y + radius}};
        for (int corner = 0; corner < 4; corner++) {
            for (int a = corner * 90; a <= corner * 90 + 90; a += 15) {
                GL11.glVertex2d(centres[corner][0] + Math.cos(Math.toRadians(a)) * radius, centres[corner][1] + Math.sin(Math.toRadians(a)) * radius);
            }
        }
    }

    private static void begin(int color) {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4f((color >> 16 & 255) / 255f, (color >> 8 & 255) / 255f, (color & 255) / 255f, (color >>> 24) / 255f);
    }

    private static void end() {
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(1, 1, 1, 1);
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
