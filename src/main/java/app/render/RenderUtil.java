package app.render;

import app.aim.Vector3;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.entity.Entity;
import net.minecraft.util.AxisAlignedBB;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.GLU;

import javax.vecmath.Vector3d;
import java.awt.Color;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * The render helpers the modules call: projection to the screen, interpolation, the view
 * frustum, boxes in the world, rectangles, bars and the direction marker on the screen, and the
 * colour cycle.
 */
public class RenderUtil {

    /**
     * Where a point (relative to the viewer) lands on the screen with the current matrices: x and
     * y in GUI coordinates, z the depth (0 to 1 in front of the camera); null if it cannot be
     * projected.
     */
    public static Vector3d project(double x, double y, double z) {
        float[] screen = gluProject(x, y, z);
        if (screen == null) return null;
        int scale = new ScaledResolution(Minecraft.getMinecraft()).getScaleFactor();
        return new Vector3d(screen[0] / scale, (Display.getHeight() - screen[1]) / scale, screen[2]);
    }

    /**
     * As project, in display pixels.
     */
    public static Vector3 toScreen(double x, double y, double z) {
        float[] screen = gluProject(x, y, z);
        return screen == null ? null : new Vector3(screen[0], Display.getHeight() - screen[1], screen[2]);
    }

    private static float[] gluProject(double x, double y, double z) {
        FloatBuffer modelView = BufferUtils.createFloatBuffer(16), projection = BufferUtils.createFloatBuffer(16), screen = BufferUtils.createFloatBuffer(3);
        IntBuffer viewport = BufferUtils.createIntBuffer(16);
        GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, modelView);
        GL11.glGetFloat(GL11.GL_PROJECTION_MATRIX, projection);
        GL11.glGetInteger(GL11.GL_VIEWPORT, viewport);
        if (!GLU.gluProject((float) x, (float) y, (float) z, modelView, projection, viewport, screen)) return null;
        return new float[] {screen.get(0), screen.get(1), screen.get(2)};
    }

    public static double interpolate(double current, double last, double partialTicks) {
        return last + (current - last) * partialTicks;
    }

    public static boolean isInViewFrustum(Entity entity) {
        Entity viewer = Minecraft.getMinecraft().getRenderViewEntity();
        Frustum frustum = new Frustum();
        frustum.setPosition(viewer.posX, viewer.posY, viewer.posZ);
        return frustum.isBoundingBoxInFrustum(entity.getEntityBoundingBox());
    }

    public static void drawFilledBox(AxisAlignedBB box) {
        GL11.glBegin(GL11.GL_QUADS);
        double[][] faces = {
                {box.minX, box.minY, box.minZ, box.maxX, box.minY, box.minZ, box.maxX, box.minY, box.maxZ, box.minX, box.minY, box.maxZ},
                {box.minX, box.maxY, box.minZ, box.minX, box.maxY, box.maxZ, box.maxX, box.maxY, box.maxZ, box.maxX, box.maxY, box.minZ},
                {box.minX, box.minY, box.minZ, box.minX, box.maxY, box.minZ, box.maxX, box.maxY, box.minZ, box.maxX, box.minY, box.minZ},
                {box.minX, box.minY, box.maxZ, box.maxX, box.minY, box.maxZ, box.maxX, box.maxY, box.maxZ, box.minX, box.maxY, box.maxZ},
                {box.minX, box.minY, box.minZ, box.minX, box.minY, box.maxZ, box.minX, box.maxY, box.maxZ, box.minX, box.maxY, box.minZ},
                {box.maxX, box.minY, box.minZ, box.maxX, box.maxY, box.minZ, box.maxX, box.maxY, box.maxZ, box.maxX, box.minY, box.maxZ}};
        for (double[] f : faces) {
            for (int i = 0; i < 12; i += 3) GL11.glVertex3d(f[i], f[i + 1], f[i + 2]);
        }
        GL11.glEnd();
    }

    public static void drawOutlinedBox(AxisAlignedBB box) {
        GL11.glBegin(GL11.GL_LINES);
        double[] xs = {box.minX, box.maxX}, ys = {box.minY, box.maxY}, zs = {box.minZ, box.maxZ};
        for (int a = 0; a < 2; a++) {
            for (int b = 0; b < 2; b++) {
                GL11.glVertex3d(xs[0], ys[a], zs[b]);
                GL11.glVertex3d(xs[1], ys[a], zs[b]);
                GL11.glVertex3d(xs[a], ys[0], zs[b]);
                GL11.glVertex3d(xs[a], ys[1], zs[b]);
                GL11.glVertex3d(xs[a], ys[b], zs[0]);
                GL11.glVertex3d(xs[a], ys[b], zs[1]);
            }
        }
        GL11.glEnd();
    }

    public static void drawRect(double x, double y, double width, double height, int color) {
        fill(x, y, x + width, y + height, color);
    }

    /**
     * A rectangle from left/top to right/bottom, with a border of the given width drawn inside its
     * edges.
     */
    public static void drawBorderedRect(double left, double top, double right, double bottom, double borderWidth, int insideColor, int borderColor) {
        fill(left + borderWidth, top + borderWidth, right - borderWidth, bottom - borderWidth, insideColor);
        fill(left, top, right, top + borderWidth, borderColor);
        fill(left, bottom - borderWidth, right, bottom, borderColor);
        fill(left, top + borderWidth, left + borderWidth, bottom - borderWidth, borderColor);
        fill(right - borderWidth, top + borderWidth, right, bottom - borderWidth, borderColor);
    }

    /**
     * As drawBorderedRect, by position and size, border colour first.
     */
    public static void drawBorderedBox(double x, double y, double width, double height, double borderWidth, int borderColor, int insideColor) {
        drawBorderedRect(x, y, x + width, y + height, borderWidth, insideColor, borderColor);
    }

    /**
     * The frame of a rectangle, lineWidth wide; with shadow, a black frame shadowWidth wide
     * around it.
     */
    public static void drawOutline(double x, double y, double width, double height, double lineWidth, int color, boolean shadow, double shadowWidth) {
        drawBorderedBox(x, y, width, height, lineWidth, color, 0);
        if (shadow) drawBorderedBox(x - shadowWidth, y - shadowWidth, width + shadowWidth * 2, height + shadowWidth * 2, shadowWidth, 0xFF000000, 0);
    }

    /**
     * A vertical bar on a black back, filled from the bottom by value out of max.
     */
    public static void drawBar(float x, float y, float width, float height, float max, float value, int color) {
        fill(x - 0.5, y - 0.5, x + width + 0.5, y + height + 0.5, 0xFF000000);
        float filled = height * Math.min(value, max) / max;
        fill(x, y + height - filled, x + width, y + height, color);
    }

    /**
     * An arrow head pointing up with its tip at x, y: size tall, size * 2 / widthDiv wide, its
     * notch at size / heightDiv; outlined in black.
     */
    public static void drawMarker(float x, float y, float size, float widthDiv, float heightDiv, int color) {
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glEnable(GL11.GL_LINE_SMOOTH);
        color(color);
        for (int mode : new int[] {GL11.GL_TRIANGLE_FAN, GL11.GL_LINE_LOOP}) {
            GL11.glBegin(mode);
            GL11.glVertex2d(x, y);
            GL11.glVertex2d(x - size / widthDiv, y + size);
            GL11.glVertex2d(x, y + size / heightDiv);
            GL11.glVertex2d(x + size / widthDiv, y + size);
            GL11.glEnd();
            GL11.glColor4f(0.0F, 0.0F, 0.0F, 0.8F);
        }
        GL11.glDisable(GL11.GL_LINE_SMOOTH);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * A colour going round the hue circle once every speed milliseconds, offset milliseconds
     * ahead, at the given saturation.
     */
    public static int rainbow(int speed, int offset, float saturation) {
        float hue = (System.currentTimeMillis() + offset) % speed / (float) speed;
        return Color.HSBtoRGB(hue, saturation, 1.0F);
    }

    private static void fill(double left, double top, double right, double bottom, int color) {
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        color(color);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex2d(left, bottom);
        GL11.glVertex2d(right, bottom);
        GL11.glVertex2d(right, top);
        GL11.glVertex2d(left, top);
        GL11.glEnd();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    private static void color(int color) {
        GL11.glColor4f((color >> 16 & 255) / 255.0F, (color >> 8 & 255) / 255.0F, (color & 255) / 255.0F, (color >>> 24) / 255.0F);
    }
}
