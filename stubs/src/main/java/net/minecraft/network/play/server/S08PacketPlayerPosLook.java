// Stand-in for the game's net.minecraft.network.play.server.S08PacketPlayerPosLook (plain, called members only).
package net.minecraft.network.play.server;

import net.minecraft.network.Packet;

public class S08PacketPlayerPosLook implements Packet {
    private final double x, y, z;
    public float yaw, pitch;

    public S08PacketPlayerPosLook(double x, double y, double z, float yaw, float pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYaw() { return yaw; }
    public float getPitch() { return pitch; }
}
