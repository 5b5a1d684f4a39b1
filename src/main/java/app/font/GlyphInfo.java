package app.font;

/**
 * Where one character sits in a glyph texture, and its size, in texture pixels.
 */
public class GlyphInfo {
    /**
     * Top-left corner of the glyph in the texture; width and height follow. All values are in
     * pixels.
     */
    public int x;
    public int y;
    public int width;
    public int height;
}
