// Stand-in for the game's net.minecraft.client.resources.IResourceManager (plain, called members only).
package net.minecraft.client.resources;

import net.minecraft.util.ResourceLocation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Resources come from the game folder's assets/DOMAIN/PATH.
 */
public class IResourceManager {
    private final File root;

    public IResourceManager(File root) {
        this.root = root;
    }

    public IResource getResource(ResourceLocation location) throws IOException {
        File file = new File(root, "assets/" + location.getResourceDomain() + "/" + location.getResourcePath());
        if (!file.isFile()) throw new FileNotFoundException(location.toString());
        return () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        };
    }
}
