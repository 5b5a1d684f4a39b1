// Stand-in for the game's net.minecraft.client.renderer.texture.DynamicTexture (plain, called members only).
package net.minecraft.client.renderer.texture;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

import java.awt.image.BufferedImage;
import java.nio.IntBuffer;

/**
 * A texture uploaded to OpenGL from an image.
 */
public class DynamicTexture {
    private final int glTextureId;

    public DynamicTexture(BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        int[] argb = image.getRGB(0, 0, w, h, null, 0, w);
        IntBuffer pixels = BufferUtils.createIntBuffer(w * h);
        for (int c : argb) pixels.put((c & 0xFF00FF00) | ((c >> 16) & 0xFF) | ((c & 0xFF) << 16));
        pixels.flip();
        glTextureId = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, glTextureId);
        // Filtering is linear here. The game's dynamic textures default to nearest filtering.
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, w, h, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
    }

    public int getGlTextureId() {
        return glTextureId;
    }
}
