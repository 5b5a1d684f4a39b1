package moonx.ohare.client.event.impl.player;

import moonx.ohare.client.event.Event;

/**
 * Posted before the game slows the player down: using an item, losing sprint, soul sand.
 * Cancelling it keeps the player's speed.
 */
public class SlowdownEvent extends Event {
    private final Type type;

    public SlowdownEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public enum Type {
        Item, Sprinting, SoulSand
    }
}
