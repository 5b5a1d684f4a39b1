// Stand-in for the game's net.minecraft.client.resources.IResource (plain, called members only).
package net.minecraft.client.resources;

import java.io.InputStream;

public interface IResource {
    InputStream getInputStream();
}
