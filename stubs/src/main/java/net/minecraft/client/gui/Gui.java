// Stand-in for the game's net.minecraft.client.gui.Gui (plain, called members only).
package net.minecraft.client.gui;

import org.lwjgl.opengl.GL11;

public class Gui {
    public static void drawRect(int left, int top, int right, int bottom, int color) {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4f((color >> 16 & 255) / 255f, (color >> 8 & 255) / 255f, (color & 255) / 255f, (color >>> 24) / 255f);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex2i(left, bottom);
        GL11.glVertex2i(right, bottom);
        GL11.glVertex2i(right, top);
        GL11.glVertex2i(left, top);
        GL11.glEnd();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(1, 1, 1, 1);
    }
}
