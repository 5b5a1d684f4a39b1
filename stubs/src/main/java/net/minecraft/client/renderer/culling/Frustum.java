// Stand-in for the game's net.minecraft.client.renderer.culling.Frustum (plain, called members only).
package net.minecraft.client.renderer.culling;

/**
 * The camera's frustum moved to a viewer position (boxes are given in world coordinates).
 */
public class Frustum {
    private final ClippingHelper clippingHelper;
    private double xPosition, yPosition, zPosition;

    public Frustum() {
        // This reuses the last planes read. The game's constructor reads them anew.
        this(ClippingHelperImpl.current());
    }

    public Frustum(ClippingHelper clippingHelper) {
        this.clippingHelper = clippingHelper;
    }

    public void setPosition(double x, double y, double z) {
        xPosition = x;
        yPosition = y;
        zPosition = z;
    }

    public boolean isBoundingBoxInFrustum(net.minecraft.util.AxisAlignedBB box) {
        return clippingHelper.isBoxInFrustum(box.minX - xPosition, box.minY - yPosition, box.minZ - zPosition, box.maxX - xPosition, box.maxY - yPosition, box.maxZ - zPosition);
    }
}
