package moonx.ohare.client.event.impl.player;

import moonx.ohare.client.event.Event;

/**
 * The player's motion for this tick, before it moves; handlers may change it.
 */
public class MotionEvent extends Event {
    private double x, y, z;

    public MotionEvent(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public void setX(double x) { this.x = x; }
    public void setY(double y) { this.y = y; }
    public void setZ(double z) { this.z = z; }
}
