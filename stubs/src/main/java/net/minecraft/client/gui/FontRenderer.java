// Stand-in for the game's net.minecraft.client.gui.FontRenderer (plain, called members only).
package net.minecraft.client.gui;

import net.minecraft.client.renderer.texture.DynamicTexture;
import org.lwjgl.opengl.GL11;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

/**
 * The game's own font, small and plain: each character in a 6x9 cell, drawn once with AWT's
 * monospaced font into a texture of its own; colour codes are skipped.
 */
public class FontRenderer {
    public int FONT_HEIGHT = 9;
    private final Map<Character, Integer> glyphs = new HashMap<>();

    public int getStringWidth(String text) {
        return text == null ? 0 : text.replaceAll("\u00a7.", "").length() * 6;
    }

    /**
     * As the game: the shadow, a quarter of the colour, one pixel right and down, then the text.
     */
    public int drawStringWithShadow(String text, float x, float y, int color) {
        draw(text, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000);
        return draw(text, x, y, color);
    }

    public int drawString(String text, int x, int y, int color) {
        return draw(text, x, y, color);
    }

    private int draw(String text, float x, float y, int color) {
        if (text == null) return (int) x;
        // As the game: a colour without alpha is drawn opaque.
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        String plain = text.replaceAll("\u00a7.", "");
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4f((color >> 16 & 255) / 255f, (color >> 8 & 255) / 255f, (color & 255) / 255f, (color >>> 24) / 255f);
        for (int i = 0; i < plain.length(); i++) {
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, glyph(plain.charAt(i)));
            float left = x + 6 * i;
            GL11.glBegin(GL11.GL_QUADS);
            GL11.glTexCoord2f(0, 0);
            GL11.glVertex2f(left, y);
            GL11.glTexCoord2f(0, 1);
            GL11.glVertex2f(left, y + 9);
            GL11.glTexCoord2f(1, 1);
            GL11.glVertex2f(left + 6, y + 9);
            GL11.glTexCoord2f(1, 0);
            GL11.glVertex2f(left + 6, y);
            GL11.glEnd();
        }
        GL11.glColor4f(1, 1, 1, 1);
        return (int) x + getStringWidth(text);
    }

    private int glyph(char c) {
        return glyphs.computeIfAbsent(c, ch -> {
            // Twice the cell, for the GUI scale of 2.
            BufferedImage image = new BufferedImage(12, 18, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 14));
            g.setColor(Color.WHITE);
            g.drawString(String.valueOf(ch), 1, 14);
            g.dispose();
            return new DynamicTexture(image).getGlTextureId();
        });
    }

    public String trimStringToWidth(String text, int width) {
        return trimStringToWidth(text, width, false);
    }

    public String trimStringToWidth(String text, int width, boolean reverse) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(reverse ? text.length() - 1 - i : i);
            if (getStringWidth(out.toString() + c) > width) break;
            if (reverse) out.insert(0, c); else out.append(c);
        }
        return out.toString();
    }

    public int drawString(String text, float x, float y, int color) {
        return drawString(text, (int) x, (int) y, color);
    }
}
