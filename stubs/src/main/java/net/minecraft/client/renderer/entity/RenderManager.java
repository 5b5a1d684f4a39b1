// Stand-in for the game's net.minecraft.client.renderer.entity.RenderManager (plain, called members only).
package net.minecraft.client.renderer.entity;

import net.minecraft.entity.Entity;

/**
 * Where the world is drawn from: the view entity's position interpolated to the frame.
 */
public class RenderManager {
    private double renderPosX, renderPosY, renderPosZ;
    public double viewerPosX, viewerPosY, viewerPosZ;

    public void cacheActiveRenderInfo(Entity entity, float partialTicks) {
        viewerPosX = renderPosX = entity.lastTickPosX + (entity.posX - entity.lastTickPosX) * partialTicks;
        viewerPosY = renderPosY = entity.lastTickPosY + (entity.posY - entity.lastTickPosY) * partialTicks;
        viewerPosZ = renderPosZ = entity.lastTickPosZ + (entity.posZ - entity.lastTickPosZ) * partialTicks;
    }

    public double getRenderPosX() { return renderPosX; }
    public double getRenderPosY() { return renderPosY; }
    public double getRenderPosZ() { return renderPosZ; }
}
