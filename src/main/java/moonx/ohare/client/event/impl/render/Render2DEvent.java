package moonx.ohare.client.event.impl.render;

import moonx.ohare.client.event.Event;
import net.minecraft.client.gui.ScaledResolution;

/**
 * Posted each frame when the in-game overlay is drawn.
 */
public class Render2DEvent extends Event {
    private final float partialTicks;
    private final ScaledResolution scaledResolution;

    public Render2DEvent(float partialTicks, ScaledResolution scaledResolution) {
        this.partialTicks = partialTicks;
        this.scaledResolution = scaledResolution;
    }

    public float getPartialTicks() {
        return partialTicks;
    }

    public ScaledResolution getScaledResolution() {
        return scaledResolution;
    }
}
