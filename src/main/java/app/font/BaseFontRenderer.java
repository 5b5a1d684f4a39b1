package app.font;

import net.minecraft.client.renderer.texture.DynamicTexture;
import org.lwjgl.opengl.GL11;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Draws the characters 0-255 of a font into one texture and draws text from it, glyph by glyph.
 * Glyphs are 8 pixels wider than their character, so the advance of one is its width - 8.
 */
public class BaseFontRenderer {
    protected GlyphInfo[] glyphs = new GlyphInfo[256];
    protected DynamicTexture baseTexture;
    protected Font baseFont;
    protected boolean antiAlias;
    protected boolean fractionalMetrics;
    protected int textureWidth = 512;
    protected int textureHeight = 512;
    protected int fontHeight;
    protected int spacing;

    public BaseFontRenderer(Font font, boolean antiAlias, boolean fractionalMetrics) {
        this.baseFont = font;
        this.antiAlias = antiAlias;
        this.fractionalMetrics = fractionalMetrics;
        this.baseTexture = createGlyphTexture(font, textureWidth, textureHeight, glyphs);
    }

    protected DynamicTexture createGlyphTexture(Font font, int width, int height, GlyphInfo[] glyphs) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setFont(font);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, antiAlias ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, fractionalMetrics ? RenderingHints.VALUE_FRACTIONALMETRICS_ON : RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        g.setColor(Color.WHITE);
        FontMetrics metrics = g.getFontMetrics();
        int x = 0, y = 0, rowHeight = metrics.getHeight();
        for (int ch = 0; ch < glyphs.length; ch++) {
            GlyphInfo glyph = new GlyphInfo();
            glyph.width = metrics.charWidth((char) ch) + 8;
            glyph.height = metrics.getHeight();
            if (x + glyph.width > width) {
                x = 0;
                y += rowHeight;
            }
            glyph.x = x;
            glyph.y = y;
            g.drawString(String.valueOf((char) ch), x + 4, y + metrics.getAscent());
            glyphs[ch] = glyph;
            x += glyph.width;
        }
        g.dispose();
        fontHeight = rowHeight;
        return new DynamicTexture(image);
    }

    /**
     * The two triangles of one glyph; the caller begins and ends the triangle list.
     */
    protected void drawGlyph(GlyphInfo[] glyphs, char ch, float x, float y) {
        GlyphInfo glyph = glyphs[ch];
        float u = glyph.x / (float) textureWidth, v = glyph.y / (float) textureHeight;
        float u2 = (glyph.x + glyph.width) / (float) textureWidth, v2 = (glyph.y + glyph.height) / (float) textureHeight;
        float x2 = x + glyph.width, y2 = y + glyph.height;
        float[][] corners = {{u, v, x, y}, {u, v2, x, y2}, {u2, v, x2, y}, {u2, v, x2, y}, {u, v2, x, y2}, {u2, v2, x2, y2}};
        for (float[] c : corners) {
            GL11.glTexCoord2f(c[0], c[1]);
            GL11.glVertex2f(c[2], c[3]);
        }
    }

    public int getStringWidth(String text) {
        int width = 0;
        for (char ch : text.toCharArray()) {
            if (ch < glyphs.length) width += glyphs[ch].width - 8 + spacing;
        }
        return width / 2;
    }

    public int getHeight() {
        return (fontHeight - 8) / 2;
    }

    public Font getFont() {
        return baseFont;
    }

    public void setFont(Font font) {
        this.baseFont = font;
        this.baseTexture = createGlyphTexture(font, textureWidth, textureHeight, glyphs);
    }

    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
        this.baseTexture = createGlyphTexture(baseFont, textureWidth, textureHeight, glyphs);
    }

    public void setFractionalMetrics(boolean fractionalMetrics) {
        this.fractionalMetrics = fractionalMetrics;
        this.baseTexture = createGlyphTexture(baseFont, textureWidth, textureHeight, glyphs);
    }
}
