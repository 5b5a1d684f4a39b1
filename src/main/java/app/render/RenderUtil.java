package app.render;

import app.aim.Vector3;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.entity.Entity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ResourceLocation;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.GLU;

import javax.vecmath.Vector3d;
import java.awt.Color;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * The client's draw helpers: projection to the screen, interpolation, the view frustum, boxes in
 * the world; in GUI coordinates rectangles (by corner and size unless said), rounded shapes,
 * bars, marks and images; colours (ARGB) and their cycles.
 */
public class RenderUtil {

    public static void drawRect(double x, double y, double width, double height, int color) {
        // begin and end around the quad leave texturing on and the colour white afterwards,
        // whatever they were before.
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
        // GL_POLYGON fills the convex outline traced by roundedCorners. The radius should be at
        // most half the smaller side, or the corners cross over.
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
        // The line width is reset to 1, the value the other helpers expect.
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
        // 36 points, 10 degrees apart, approximate the ring.
        for (int i = 0; i < 36; i++) {
            GL11.glVertex2d(x + r + Math.cos(Math.toRadians(i * 10)) * r, y + r + Math.sin(Math.toRadians(i * 10)) * r);
        }
        GL11.glEnd();
        GL11.glLineWidth(1);
        end();
    }

    public static void drawImage(ResourceLocation image, float x, float y, int width, int height) {
        Minecraft.getMinecraft().getTextureManager().bindTexture(image);
        // Blending is left on and the current texture stays bound. The whole texture is stretched
        // over width x height.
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
        // The points are fractions of size. For size 10 the line runs from (0, 5) to (3.5, 8.5) to
        // (10, 1).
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
        // Both triangles are 6 wide and 4 tall.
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

    /**
     * Where a point (relative to the viewer) lands on the screen with the current matrices: x and
     * y in GUI coordinates, z the depth (0 to 1 in front of the camera); null if it cannot be
     * projected.
     */
    public static Vector3d project(double x, double y, double z) {
        float[] screen = gluProject(x, y, z);
        if (screen == null) return null;
        // gluProject gives window pixels counted from the bottom left. y is flipped with the
        // display height, then both are divided by the GUI scale. For example, scale 2, a display
        // 720 tall and screen y 500 give (720 - 500) / 2 = 110.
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
        // LWJGL's glGetInteger wants room for 16 values, though the viewport fills only 4.
        IntBuffer viewport = BufferUtils.createIntBuffer(16);
        GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, modelView);
        GL11.glGetFloat(GL11.GL_PROJECTION_MATRIX, projection);
        GL11.glGetInteger(GL11.GL_VIEWPORT, viewport);
        // gluProject returns false when the matrices cannot map the point; callers then get null.
        if (!GLU.gluProject((float) x, (float) y, (float) z, modelView, projection, viewport, screen)) return null;
        return new float[] {screen.get(0), screen.get(1), screen.get(2)};
    }

    public static double interpolate(double current, double last, double partialTicks) {
        // partialTicks 0 gives last and 1 gives current. For example, last 10, current 14 and 0.25
        // give 11.
        return last + (current - last) * partialTicks;
    }

    public static boolean isInViewFrustum(Entity entity) {
        // This needs a render view entity, so a world must be loaded. The frustum is placed at the
        // viewer's current position, not an interpolated one.
        Entity viewer = Minecraft.getMinecraft().getRenderViewEntity();
        Frustum frustum = new Frustum();
        frustum.setPosition(viewer.posX, viewer.posY, viewer.posZ);
        return frustum.isBoundingBoxInFrustum(entity.getEntityBoundingBox());
    }

    public static void drawFilledBox(AxisAlignedBB box) {
        GL11.glBegin(GL11.GL_QUADS);
        // Six faces of four corners each, given as x, y, z triples: bottom, top, minZ, maxZ, minX,
        // maxX. The current colour and GL state are used.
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
        // Each pass of a and b emits three of the twelve edges: one along each axis, at the corner
        // picked by a and b.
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

    public static void drawFilledBox(AxisAlignedBB box, int color) {
        color(color);
        drawFilledBox(box);
    }

    public static void drawOutlinedBox(AxisAlignedBB box, float width, int color) {
        // The line width and colour are left set afterwards; the caller restores them.
        GL11.glLineWidth(width);
        color(color);
        drawOutlinedBox(box);
    }

    /**
     * A rectangle from left/top to right/bottom, with a border of the given width drawn inside its
     * edges.
     */
    public static void drawBorderedArea(double left, double top, double right, double bottom, double borderWidth, int insideColor, int borderColor) {
        // The colours swap places when passed on: inside comes before border here, border before
        // inside in drawBorderedRect.
        drawBorderedRect(left, top, right - left, bottom - top, borderWidth, borderColor, insideColor);
    }

    /**
     * The frame of a rectangle, lineWidth wide; with shadow, a black frame shadowWidth wide
     * around it.
     */
    public static void drawOutline(double x, double y, double width, double height, double lineWidth, int color, boolean shadow, double shadowWidth) {
        // An inside colour of 0 has zero alpha and blends to nothing, so only the frame shows. The
        // shadow frame lies outside the rectangle.
        drawBorderedRect(x, y, width, height, lineWidth, color, 0);
        if (shadow) drawBorderedRect(x - shadowWidth, y - shadowWidth, width + shadowWidth * 2, height + shadowWidth * 2, shadowWidth, 0xFF000000, 0);
    }

    /**
     * A vertical bar on a black back, filled from the bottom by value out of max.
     */
    public static void drawBar(float x, float y, float width, float height, float max, float value, int color) {
        // The black back reaches half a pixel past each side.
        drawRect(x - 0.5, y - 0.5, width + 1, height + 1, 0xFF000000);
        // Values above max are capped, so the fill never passes the top. For example, height 40,
        // max 20 and value 5 fill 10 at the bottom. max must be above zero.
        float filled = height * Math.min(value, max) / max;
        drawRect(x, y + height - filled, width, filled, color);
    }

    /**
     * An arrow head pointing up with its tip at x, y: size tall, size * 2 / widthDiv wide, its
     * notch at size / heightDiv; outlined in black.
     */
    public static void drawMarker(float x, float y, float size, float widthDiv, float heightDiv, int color) {
        GL11.glEnable(GL11.GL_LINE_SMOOTH);
        begin(color);
        // The same four points are drawn twice: filled in the given colour, then outlined. The
        // colour set at the end of the first pass gives the outline 80% black.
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
        end();
    }

    private static void roundedCorners(double x, double y, double width, double height, double radius) {
        // Corner centres are listed in angle order because y grows downward: 0 to 90 degrees is
        // bottom-right, then bottom-left, top-left and top-right. Each corner gets seven points 15
        // degrees apart, both ends included.
        double[][] centres = {{x + width - radius, y + height - radius}, {x + radius, y + height - radius}, {x + radius, y + radius}, {x + width - radius, y + radius}};
        for (int corner = 0; corner < 4; corner++) {
            for (int a = corner * 90; a <= corner * 90 + 90; a += 15) {
                GL11.glVertex2d(centres[corner][0] + Math.cos(Math.toRadians(a)) * radius, centres[corner][1] + Math.sin(Math.toRadians(a)) * radius);
            }
        }
    }

    private static void begin(int color) {
        // Texturing is turned off so the flat colour shows. Blending by source alpha lets
        // translucent colours mix.
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        color(color);
    }

    private static void color(int color) {
        // The colour is ARGB. Alpha, the top byte, is read with >>> so it stays within 0 to 255.
        // For example, 0x80FF0000 gives red 1 and alpha about 0.5.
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
        // For example, with period 6000 an offset of 1500 shifts the hue a quarter turn.
        return Color.HSBtoRGB((System.currentTimeMillis() + offset) % period / (float) period, saturation, 1);
    }

    /**
     * A triangle wave between 0 and 100 and back, one step per unit of value.
     */
    public static long triangleWave(long value) {
        // For example, 150 gives 50 and 230 gives 30. Negative values give negative results.
        long phase = value % 200;
        return phase <= 100 ? phase : 200 - phase;
    }
}
