// Stand-in for the game's net.minecraft.network.play.client.C03PacketPlayer (plain, called members only).
package net.minecraft.network.play.client;

import net.minecraft.network.Packet;

public class C03PacketPlayer implements Packet {
    public double x, y, z;
    public float yaw, pitch;
    public boolean onGround, moving, rotating;

    public C03PacketPlayer() {
    }

    public C03PacketPlayer(boolean onGround) {
        this.onGround = onGround;
    }

    public double getPositionX() { return x; }
    public double getPositionY() { return y; }
    public double getPositionZ() { return z; }
    public float getYaw() { return yaw; }
    public float getPitch() { return pitch; }
    public boolean isOnGround() { return onGround; }
    public boolean isMoving() { return moving; }
    public boolean getRotating() { return rotating; }

    public String toString() {
        return getClass().getSimpleName() + (moving ? " " + x + " " + y + " " + z : "") + (rotating ? " " + yaw + " " + pitch : "") + " " + onGround;
    }

    public static class C04PacketPlayerPosition extends C03PacketPlayer {
        public C04PacketPlayerPosition(double x, double y, double z, boolean onGround) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.onGround = onGround;
            this.moving = true;
        }
    }

    public static class C05PacketPlayerLook extends C03PacketPlayer {
        public C05PacketPlayerLook(float yaw, float pitch, boolean onGround) {
            this.yaw = yaw;
            this.pitch = pitch;
            this.onGround = onGround;
            this.rotating = true;
        }
    }

    public static class C06PacketPlayerPosLook extends C03PacketPlayer {
        public C06PacketPlayerPosLook(double x, double y, double z, float yaw, float pitch, boolean onGround) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.yaw = yaw;
            this.pitch = pitch;
            this.onGround = onGround;
            this.moving = true;
            this.rotating = true;
        }
    }
}
