// Stand-in for the game's net.minecraft.util.AxisAlignedBB (plain, called members only).
package net.minecraft.util;

public class AxisAlignedBB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AxisAlignedBB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2); minY = Math.min(y1, y2); minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2); maxY = Math.max(y1, y2); maxZ = Math.max(z1, z2);
    }

    public AxisAlignedBB addCoord(double x, double y, double z) {
        return new AxisAlignedBB(x < 0 ? minX + x : minX, y < 0 ? minY + y : minY, z < 0 ? minZ + z : minZ,
                x > 0 ? maxX + x : maxX, y > 0 ? maxY + y : maxY, z > 0 ? maxZ + z : maxZ);
    }

    public AxisAlignedBB expand(double x, double y, double z) {
        return new AxisAlignedBB(minX - x, minY - y, minZ - z, maxX + x, maxY + y, maxZ + z);
    }

    public AxisAlignedBB offset(double x, double y, double z) {
        return new AxisAlignedBB(minX + x, minY + y, minZ + z, maxX + x, maxY + y, maxZ + z);
    }

    public boolean intersectsWith(AxisAlignedBB o) {
        return o.maxX > minX && o.minX < maxX && o.maxY > minY && o.minY < maxY && o.maxZ > minZ && o.minZ < maxZ;
    }

    public boolean isVecInside(Vec3 v) {
        return v.xCoord > minX && v.xCoord < maxX && v.yCoord > minY && v.yCoord < maxY && v.zCoord > minZ && v.zCoord < maxZ;
    }

    /**
     * The first point where the segment from a to b enters the box, or null.
     */
    public MovingObjectPosition calculateIntercept(Vec3 a, Vec3 b) {
        double[] lo = {minX, minY, minZ}, hi = {maxX, maxY, maxZ};
        double[] p = {a.xCoord, a.yCoord, a.zCoord}, d = {b.xCoord - a.xCoord, b.yCoord - a.yCoord, b.zCoord - a.zCoord};
        // A start inside the box gives the start point here; the game gives the nearest face
        // crossed, with its side.
        double enter = 0, leave = 1;
        for (int i = 0; i < 3; i++) {
            if (d[i] == 0) {
                if (p[i] < lo[i] || p[i] > hi[i]) return null;
                continue;
            }
            double t1 = (lo[i] - p[i]) / d[i], t2 = (hi[i] - p[i]) / d[i];
            enter = Math.max(enter, Math.min(t1, t2));
            leave = Math.min(leave, Math.max(t1, t2));
        }
        if (enter > leave) return null;
        return new MovingObjectPosition(new Vec3(p[0] + d[0] * enter, p[1] + d[1] * enter, p[2] + d[2] * enter));
    }

    public AxisAlignedBB union(AxisAlignedBB o) {
        return new AxisAlignedBB(Math.min(minX, o.minX), Math.min(minY, o.minY), Math.min(minZ, o.minZ), Math.max(maxX, o.maxX), Math.max(maxY, o.maxY), Math.max(maxZ, o.maxZ));
    }
}
