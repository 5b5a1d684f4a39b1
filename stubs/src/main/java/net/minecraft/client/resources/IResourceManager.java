// Stand-in for the game's net.minecraft.client.resources.IResourceManager (plain, called members only).
package net.minecraft.client.resources;

import net.minecraft.util.ResourceLocation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

/**
 * Resources come from the game folder's assets/DOMAIN/PATH, else, as from the game's default
 * pack, from assets/DOMAIN/PATH on the class path (the game's and the client's jars).
 */
public class IResourceManager {
    private final File root;

    public IResourceManager(File root) {
        this.root = root;
    }

    public IResource getResource(ResourceLocation location) throws IOException {
        File file = new File(root, "assets/" + location.getResourceDomain() + "/" + location.getResourcePath());
        if (!file.isFile()) {
            URL url = IResourceManager.class.getResource("/assets/" + location.getResourceDomain() + "/" + location.getResourcePath());
            if (url == null) throw new FileNotFoundException(location.toString());
            return () -> {
                try {
                    return url.openStream();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            };
        }
        return () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        };
    }
}
