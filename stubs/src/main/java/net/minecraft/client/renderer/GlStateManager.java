// Stand-in for the game's net.minecraft.client.renderer.GlStateManager (plain, called members only).
package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL11;

/**
 * The game's wrapper of OpenGL state; here each call goes straight to OpenGL.
 */
public class GlStateManager {
    public static void pushMatrix() { GL11.glPushMatrix(); }
    public static void popMatrix() { GL11.glPopMatrix(); }
    public static void enableBlend() { GL11.glEnable(GL11.GL_BLEND); }
    public static void disableBlend() { GL11.glDisable(GL11.GL_BLEND); }
    public static void enableTexture2D() { GL11.glEnable(GL11.GL_TEXTURE_2D); }
    public static void disableTexture2D() { GL11.glDisable(GL11.GL_TEXTURE_2D); }
    public static void bindTexture(int texture) { GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture); }
    public static void color(float r, float g, float b, float a) { GL11.glColor4f(r, g, b, a); }
    public static void blendFunc(int src, int dst) { GL11.glBlendFunc(src, dst); }
    /**
     * The alpha factors are ignored here. The game blends alpha separately.
     */
    public static void tryBlendFuncSeparate(int src, int dst, int srcAlpha, int dstAlpha) { GL11.glBlendFunc(src, dst); }
    public static void translate(double x, double y, double z) { GL11.glTranslated(x, y, z); }
    public static void scale(double x, double y, double z) { GL11.glScaled(x, y, z); }
}
