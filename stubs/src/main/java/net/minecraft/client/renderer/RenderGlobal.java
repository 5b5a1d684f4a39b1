// Stand-in for the game's net.minecraft.client.renderer.RenderGlobal (plain, called members only).
package net.minecraft.client.renderer;

/**
 * The world renderer. The stand-in renders no world, so there are no chunk renderers to reload.
 */
public class RenderGlobal {
    public void loadRenderers() {
    }
}
