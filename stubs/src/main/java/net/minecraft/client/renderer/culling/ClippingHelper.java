// Stand-in for the game's net.minecraft.client.renderer.culling.ClippingHelper (plain, called members only).
package net.minecraft.client.renderer.culling;

public class ClippingHelper {
    public float[][] frustum = new float[6][4];

    public boolean isBoxInFrustum(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        for (float[] p : frustum) {
            if (p[0] * minX + p[1] * minY + p[2] * minZ + p[3] <= 0 && p[0] * maxX + p[1] * minY + p[2] * minZ + p[3] <= 0
                    && p[0] * minX + p[1] * maxY + p[2] * minZ + p[3] <= 0 && p[0] * maxX + p[1] * maxY + p[2] * minZ + p[3] <= 0
                    && p[0] * minX + p[1] * minY + p[2] * maxZ + p[3] <= 0 && p[0] * maxX + p[1] * minY + p[2] * maxZ + p[3] <= 0
                    && p[0] * minX + p[1] * maxY + p[2] * maxZ + p[3] <= 0 && p[0] * maxX + p[1] * maxY + p[2] * maxZ + p[3] <= 0) {
                return false;
            }
        }
        return true;
    }
}
