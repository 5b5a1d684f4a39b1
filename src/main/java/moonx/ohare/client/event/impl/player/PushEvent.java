package moonx.ohare.client.event.impl.player;

import moonx.ohare.client.event.Event;

/**
 * Posted before the player is pushed out of a block it stands in; cancelled, it stays.
 */
public class PushEvent extends Event {
}
