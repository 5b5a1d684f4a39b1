// Stand-in for the game's net.minecraft.entity.passive.EntityAnimal (plain, called members only).
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityLivingBase;

public class EntityAnimal extends EntityLivingBase {
    public EntityAnimal(String name) {
        super(name);
    }
}
