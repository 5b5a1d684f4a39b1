// Stand-in for the game's net.minecraft.client.renderer.EntityRenderer (plain, called members only).
package net.minecraft.client.renderer;

import app.client.core.Client;
import moonx.ohare.client.event.impl.render.HurtcamEvent;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.MathHelper;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.Project;

/**
 * The camera: a perspective from the view entity's eyes for the world, an orthographic one in GUI
 * coordinates for the overlay.
 */
public class EntityRenderer {
    private final Minecraft mc;
    private float farPlaneDistance = 128.0F;

    public EntityRenderer(Minecraft mc) {
        this.mc = mc;
    }

    public void setupCameraTransform(float partialTicks, int pass) {
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        Project.gluPerspective(mc.gameSettings.fovSetting, (float) mc.displayWidth / (float) mc.displayHeight, 0.05F, farPlaneDistance * 2.0F);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        hurtCameraEffect(partialTicks);
        orientCamera(partialTicks);
    }

    private void hurtCameraEffect(float partialTicks) {
        if (!(mc.getRenderViewEntity() instanceof EntityLivingBase) || Client.ClientInstance.getEventBus().dispatch(new HurtcamEvent()).isCanceled()) return;
        EntityLivingBase entity = (EntityLivingBase) mc.getRenderViewEntity();
        float hurt = entity.hurtTime - partialTicks;
        if (hurt < 0.0F) return;
        hurt /= entity.maxHurtTime;
        hurt = MathHelper.sin(hurt * hurt * hurt * hurt * (float) Math.PI);
        GL11.glRotatef(-entity.attackedAtYaw, 0.0F, 1.0F, 0.0F);
        GL11.glRotatef(-hurt * 14.0F, 0.0F, 0.0F, 1.0F);
        GL11.glRotatef(entity.attackedAtYaw, 0.0F, 1.0F, 0.0F);
    }

    public void orientCamera(float partialTicks) {
        Entity entity = mc.getRenderViewEntity();
        // Third person here is a fixed 4 blocks back. The game shortens the distance where blocks
        // are in the way and turns the camera round in front view.
        GL11.glTranslatef(0.0F, 0.0F, mc.gameSettings.thirdPersonView > 0 ? -4.0F : -0.1F);
        GL11.glRotatef(entity.prevRotationPitch + (entity.rotationPitch - entity.prevRotationPitch) * partialTicks, 1.0F, 0.0F, 0.0F);
        GL11.glRotatef(entity.prevRotationYaw + (entity.rotationYaw - entity.prevRotationYaw) * partialTicks + 180.0F, 0.0F, 1.0F, 0.0F);
        GL11.glTranslatef(0.0F, -entity.getEyeHeight(), 0.0F);
    }

    public void setupOverlayRendering() {
        ScaledResolution resolution = new ScaledResolution(mc);
        GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        GL11.glOrtho(0, resolution.getScaledWidth_double(), resolution.getScaledHeight_double(), 0, 1000, 3000);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        GL11.glTranslatef(0, 0, -2000);
    }
}
