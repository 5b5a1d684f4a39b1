// Stand-in for the game's net.minecraft.client.renderer.entity.RenderManager (plain, called members only).
package net.minecraft.client.renderer.entity;

/**
 * Where the camera is for this frame; world positions are drawn relative to it.
 */
public class RenderManager {
    public double viewerPosX, viewerPosY, viewerPosZ;
    private double renderPosX, renderPosY, renderPosZ;

    public void setRenderPosition(double x, double y, double z) {
        renderPosX = x;
        renderPosY = y;
        renderPosZ = z;
    }

    public double getRenderPosX() { return renderPosX; }
    public double getRenderPosY() { return renderPosY; }
    public double getRenderPosZ() { return renderPosZ; }
}
