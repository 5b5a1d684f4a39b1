// Stand-in for the game's net.minecraft.client.gui.FontRenderer (plain, called members only).
package net.minecraft.client.gui;

/**
 * The game's own font: measures text (6 pixels a character) and draws nothing.
 */
public class FontRenderer {
    public int FONT_HEIGHT = 9;

    public int getStringWidth(String text) {
        return text == null ? 0 : text.replaceAll("\u00a7.", "").length() * 6;
    }

    public int drawStringWithShadow(String text, float x, float y, int color) {
        return (int) x + getStringWidth(text);
    }

    public int drawString(String text, int x, int y, int color) {
        return x + getStringWidth(text);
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
