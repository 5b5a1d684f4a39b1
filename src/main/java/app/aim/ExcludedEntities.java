package app.aim;

import net.minecraft.entity.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Entities the combat and render modules leave out of their targets.
 */
public class ExcludedEntities {
    private static final List<Entity> excluded = new ArrayList<>();

    public static List<Entity> getExcluded() {
        return excluded;
    }
}
