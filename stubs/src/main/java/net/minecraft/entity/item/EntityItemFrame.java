// Stand-in for the game's net.minecraft.entity.item.EntityItemFrame (plain, called members only).
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;

public class EntityItemFrame extends Entity {
    public EntityItemFrame() {
        super("Item Frame");
    }
}
