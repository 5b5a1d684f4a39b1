// Stand-in for the game's net.minecraft.entity.Entity (plain, called members only).
package net.minecraft.entity;

import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.Vec3;

public class Entity {
    private static int nextEntityId;

    private int entityId = ++nextEntityId;
    public double posX, posY, posZ;
    public double prevPosX, prevPosY, prevPosZ;
    public double lastTickPosX, lastTickPosY, lastTickPosZ;
    public double motionX, motionY, motionZ;
    public float rotationYaw, rotationPitch, prevRotationYaw, prevRotationPitch;
    public boolean onGround = true;
    public boolean isAirBorne;
    public boolean isDead;
    public Entity ridingEntity;
    public float width = 0.6F, height = 1.8F;
    public float fallDistance;
    public int ticksExisted;
    private String name;
    private boolean invisible, sprinting, sneaking;

    public Entity(String name) {
        this.name = name;
    }

    public int getEntityId() {
        return entityId;
    }

    public String getName() {
        return name;
    }

    public IChatComponent getDisplayName() {
        return new ChatComponentText(name);
    }

    public void setPosition(double x, double y, double z) {
        posX = x;
        posY = y;
        posZ = z;
    }

    public void setPositionAndRotation(double x, double y, double z, float yaw, float pitch) {
        setPosition(x, y, z);
        rotationYaw = yaw;
        rotationPitch = pitch;
    }

    public AxisAlignedBB getEntityBoundingBox() {
        return new AxisAlignedBB(posX - width / 2, posY, posZ - width / 2, posX + width / 2, posY + height, posZ + width / 2);
    }

    public Vec3 getPositionVector() {
        return new Vec3(posX, posY, posZ);
    }

    public float getEyeHeight() {
        return height * 0.85F;
    }

    /**
     * partialTicks is ignored here. The game interpolates from the previous tick's position when
     * it is below 1.
     */
    public Vec3 getPositionEyes(float partialTicks) {
        return new Vec3(posX, posY + getEyeHeight(), posZ);
    }

    public Vec3 getLook(float partialTicks) {
        return getLookCustom(rotationYaw, rotationPitch, partialTicks);
    }

    public Vec3 getLookCustom(float yaw, float pitch, float partialTicks) {
        double y = Math.toRadians(-yaw) - Math.PI, p = Math.toRadians(-pitch);
        return new Vec3(Math.sin(y) * -Math.cos(p), Math.sin(p), Math.cos(y) * -Math.cos(p));
    }

    /**
     * A base entity collides here while alive. The game's base class always returns false.
     */
    public boolean canBeCollidedWith() {
        return !isDead;
    }

    public float getCollisionBorderSize() {
        return 0.1F;
    }

    public float getDistanceToEntity(Entity other) {
        double dx = posX - other.posX, dy = posY - other.posY, dz = posZ - other.posZ;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public double getDistance(double x, double y, double z) {
        double dx = posX - x, dy = posY - y, dz = posZ - z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean isEntityAlive() {
        return !isDead;
    }

    public int dimension;
    public boolean noClip;
    protected java.util.UUID entityUniqueID = java.util.UUID.randomUUID();

    public void setEntityId(int id) {
        entityId = id;
    }

    public java.util.UUID getUniqueID() {
        return entityUniqueID;
    }

    public void setVelocity(double x, double y, double z) {
        motionX = x;
        motionY = y;
        motionZ = z;
    }

    public boolean isCollidedHorizontally;
}
