// Stand-in for the game's net.minecraft.client.renderer.ThreadDownloadImageData (plain, called members only).
package net.minecraft.client.renderer;

import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

/**
 * A skin to download: the stand-in downloads nothing, so loading leaves no image.
 */
public class ThreadDownloadImageData {
    private final ResourceLocation location;
    private final String imageUrl;

    public ThreadDownloadImageData(ResourceLocation location, String imageUrl) {
        this.location = location;
        this.imageUrl = imageUrl;
    }

    public void loadTexture(IResourceManager resourceManager) {
    }
}
