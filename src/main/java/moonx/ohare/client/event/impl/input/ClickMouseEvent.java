package moonx.ohare.client.event.impl.input;

import moonx.ohare.client.event.Event;

/**
 * Posted when a mouse button is clicked in game (no screen open).
 */
public class ClickMouseEvent extends Event {
}
