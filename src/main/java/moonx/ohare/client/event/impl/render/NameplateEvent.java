package moonx.ohare.client.event.impl.render;

import moonx.ohare.client.event.Event;
import net.minecraft.entity.Entity;

/**
 * Posted before the game draws the name above an entity; cancelling it hides the name.
 */
public class NameplateEvent extends Event {
    private final Entity entity;

    public NameplateEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}
