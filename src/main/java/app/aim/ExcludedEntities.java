package app.aim;

import net.minecraft.entity.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Entities the render and combat modules leave out (the client's own stand-in entities).
 */
public class ExcludedEntities {
    private static final List<Entity> entities = new ArrayList<>();

    public static List<Entity> getEntities() {
        return entities;
    }
}
