package moonx.ohare.client.event.impl.player;

import moonx.ohare.client.event.Event;

/**
 * Posted before (pre) and after the player's tick update.
 */
public class UpdateEvent extends Event {
    private final boolean pre;

    public UpdateEvent(boolean pre) {
        this.pre = pre;
    }

    public boolean isPre() {
        return pre;
    }

    private float pitch;

    /**
     * A pre update carries the pitch the player's position packet sends this tick.
     */
    public UpdateEvent(boolean pre, float pitch) {
        this(pre);
        this.pitch = pitch;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }
}
