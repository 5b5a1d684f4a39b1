// Stand-in for the game's net.minecraft.util.Vec3 (plain, called members only).
package net.minecraft.util;

public class Vec3 {
    public final double xCoord;
    public final double yCoord;
    public final double zCoord;

    public Vec3(double x, double y, double z) {
        this.xCoord = x;
        this.yCoord = y;
        this.zCoord = z;
    }

    public Vec3 addVector(double x, double y, double z) {
        return new Vec3(xCoord + x, yCoord + y, zCoord + z);
    }

    public Vec3 subtract(Vec3 v) {
        return new Vec3(xCoord - v.xCoord, yCoord - v.yCoord, zCoord - v.zCoord);
    }

    public double squareDistanceTo(Vec3 v) {
        double dx = v.xCoord - xCoord, dy = v.yCoord - yCoord, dz = v.zCoord - zCoord;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceTo(Vec3 v) {
        return Math.sqrt(squareDistanceTo(v));
    }

    public double lengthVector() {
        return Math.sqrt(xCoord * xCoord + yCoord * yCoord + zCoord * zCoord);
    }

    public String toString() {
        return "(" + xCoord + ", " + yCoord + ", " + zCoord + ")";
    }
}
