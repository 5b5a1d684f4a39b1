package moonx.ohare.client.event.impl.render;

import moonx.ohare.client.event.Event;
import net.minecraft.entity.Entity;

/**
 * Posted before an entity's name is drawn above it; cancelled, the name is not drawn.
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
