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
}
