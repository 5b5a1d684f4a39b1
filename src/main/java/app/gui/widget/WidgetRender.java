package app.gui.widget;

import net.minecraft.client.gui.Gui;
import org.lwjgl.opengl.GL11;

/**
 * Drawing helpers of the widgets (reached through their call sites).
 */
public class WidgetRender {

    public static void drawRect(double left, double top, double right, double bottom, int color) {
        // The corners may come in either order. They are sorted and cut to whole pixels before
        // drawing.
        Gui.drawRect((int) Math.min(left, right), (int) Math.min(top, bottom), (int) Math.max(left, right), (int) Math.max(top, bottom), color);
    }

    /**
     * Draws width x height pixels of the bound texture from u, v, the texture being
     * textureWidth x textureHeight.
     */
    public static void drawModalRectWithCustomSizedTexture(float x, float y, float u, float v, int width, int height, float textureWidth, float textureHeight) {
        // These factors turn pixel coordinates into 0 to 1 texture coordinates. For example, u 64
        // on a 256-wide texture gives 0.25.
        float fw = 1.0F / textureWidth;
        float fh = 1.0F / textureHeight;
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glTexCoord2f(u * fw, (v + height) * fh);
        GL11.glVertex2f(x, y + height);
        GL11.glTexCoord2f((u + width) * fw, (v + height) * fh);
        GL11.glVertex2f(x + width, y + height);
        GL11.glTexCoord2f((u + width) * fw, v * fh);
        GL11.glVertex2f(x + width, y);
        GL11.glTexCoord2f(u * fw, v * fh);
        GL11.glVertex2f(x, y);
        GL11.glEnd();
    }
}
