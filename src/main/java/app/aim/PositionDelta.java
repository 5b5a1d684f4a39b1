package app.aim;

public class PositionDelta {

    private final double offsetX;
    private final double offsetZ;
    private final boolean onGround;

    public PositionDelta(double offsetX, double offsetZ, boolean onGround) {
        this.offsetX = offsetX;
        this.offsetZ = offsetZ;
        this.onGround = onGround;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetZ() {
        return offsetZ;
    }

    public boolean isOnGround() {
        return onGround;
    }
}
