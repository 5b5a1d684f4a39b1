package moonx.ohare.client.event.impl.render;

import moonx.ohare.client.event.Event;

/**
 * Posted when the camera would tilt because the player was hurt; cancelling it keeps it level.
 */
public class HurtcamEvent extends Event {
}
