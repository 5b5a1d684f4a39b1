// Stand-in for the game's net.minecraft.client.renderer.texture.TextureManager (plain, called members only).
package net.minecraft.client.renderer.texture;

import net.minecraft.util.ResourceLocation;
import org.lwjgl.opengl.GL11;

/**
 * Textures by location: nothing is loaded, so binding a location binds no texture.
 */
public class TextureManager {
    public void bindTexture(ResourceLocation location) {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
    }
}
