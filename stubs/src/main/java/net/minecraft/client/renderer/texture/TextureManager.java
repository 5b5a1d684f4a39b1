// Stand-in for the game's net.minecraft.client.renderer.texture.TextureManager (plain, called members only).
package net.minecraft.client.renderer.texture;

import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;
import org.lwjgl.opengl.GL11;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads each texture once from the resources; a missing one is the game's magenta and black
 * checkerboard.
 */
public class TextureManager {
    private final IResourceManager resourceManager;
    private final Map<String, DynamicTexture> textures = new HashMap<>();

    public TextureManager(IResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public void bindTexture(ResourceLocation location) {
        DynamicTexture texture = textures.computeIfAbsent(location.toString(), key -> load(location));
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture.getGlTextureId());
    }

    private DynamicTexture load(ResourceLocation location) {
        try (InputStream in = resourceManager.getResource(location).getInputStream()) {
            return new DynamicTexture(ImageIO.read(in));
        } catch (IOException | RuntimeException e) {
            // The checkerboard is 2 by 2 here. The game's missing texture is 16 by 16.
            BufferedImage missing = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
            for (int i = 0; i < 4; i++) missing.setRGB(i % 2, i / 2, (i % 3 == 0) ? 0xFFF800F8 : 0xFF000000);
            return new DynamicTexture(missing);
        }
    }
}
