package moonx.ohare.client.event.impl.render;

import moonx.ohare.client.event.Event;

/**
 * Posted each frame before the game draws its crosshair; cancelling it hides the crosshair.
 */
public class CrosshairEvent extends Event {
}
