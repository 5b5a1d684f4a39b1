package app.chat.trigger;

import net.minecraft.util.AxisAlignedBB;
import org.lwjgl.opengl.GL11;

/**
 * The boxes PlayerEspModule draws around marked players: a filled box and an outlined one, each in
 * an ARGB colour.
 */
public class EspBoxes {

    public static void drawFilledBox(AxisAlignedBB box, int color) {
        color(color);
        GL11.glBegin(GL11.GL_QUADS);
        double[][] faces = {
                {box.minX, box.minY, box.minZ, box.maxX, box.minY, box.maxZ},
                {box.minX, box.maxY, box.minZ, box.maxX, box.maxY, box.maxZ}};
        for (double[] f : faces) {
            GL11.glVertex3d(f[0], f[1], f[2]);
            GL11.glVertex3d(f[3], f[1], f[2]);
            GL11.glVertex3d(f[3], f[1], f[5]);
            GL11.glVertex3d(f[0], f[1], f[5]);
        }
        for (double x : new double[] {box.minX, box.maxX}) {
            GL11.glVertex3d(x, box.minY, box.minZ);
            GL11.glVertex3d(x, box.maxY, box.minZ);
            GL11.glVertex3d(x, box.maxY, box.maxZ);
            GL11.glVertex3d(x, box.minY, box.maxZ);
        }
        for (double z : new double[] {box.minZ, box.maxZ}) {
            GL11.glVertex3d(box.minX, box.minY, z);
            GL11.glVertex3d(box.maxX, box.minY, z);
            GL11.glVertex3d(box.maxX, box.maxY, z);
            GL11.glVertex3d(box.minX, box.maxY, z);
        }
        GL11.glEnd();
    }

    public static void drawOutlinedBox(AxisAlignedBB box, float width, int color) {
        GL11.glLineWidth(width);
        color(color);
        GL11.glBegin(GL11.GL_LINES);
        for (double y : new double[] {box.minY, box.maxY}) {
            line(box.minX, y, box.minZ, box.maxX, y, box.minZ);
            line(box.maxX, y, box.minZ, box.maxX, y, box.maxZ);
            line(box.maxX, y, box.maxZ, box.minX, y, box.maxZ);
            line(box.minX, y, box.maxZ, box.minX, y, box.minZ);
        }
        for (double x : new double[] {box.minX, box.maxX}) {
            for (double z : new double[] {box.minZ, box.maxZ}) {
                line(x, box.minY, z, x, box.maxY, z);
            }
        }
        GL11.glEnd();
    }

    private static void line(double x1, double y1, double z1, double x2, double y2, double z2) {
        GL11.glVertex3d(x1, y1, z1);
        GL11.glVertex3d(x2, y2, z2);
    }

    private static void color(int color) {
        GL11.glColor4f((color >> 16 & 255) / 255.0F, (color >> 8 & 255) / 255.0F, (color & 255) / 255.0F, (color >>> 24) / 255.0F);
    }
}
