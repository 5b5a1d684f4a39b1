// Stand-in for the game's net.minecraft.util.BlockPos (plain, called members only).
package net.minecraft.util;

public class BlockPos {
    private final int x, y, z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos(double x, double y, double z) {
        this((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    public BlockPos add(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos down() {
        return add(0, -1, 0);
    }

    public BlockPos up() {
        return add(0, 1, 0);
    }

    public boolean equals(Object o) {
        return o instanceof BlockPos && ((BlockPos) o).x == x && ((BlockPos) o).y == y && ((BlockPos) o).z == z;
    }

    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    public static final BlockPos ORIGIN = new BlockPos(0, 0, 0);

    public String toString() {
        return x + " " + y + " " + z;
    }
}
