package moonx.ohare.client.event.impl.render;

import moonx.ohare.client.event.Event;

/**
 * Posted each frame after the world is drawn, with the camera set up.
 */
public class Render3DEvent extends Event {
    private final float partialTicks;

    public Render3DEvent(float partialTicks) {
        this.partialTicks = partialTicks;
    }

    public float getPartialTicks() {
        return partialTicks;
    }
}
