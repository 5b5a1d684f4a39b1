// Stand-in for the game's net.minecraft.entity.monster.EntitySlime (plain, called members only).
package net.minecraft.entity.monster;

import net.minecraft.entity.EntityLivingBase;

public class EntitySlime extends EntityLivingBase {
    public EntitySlime(String name) {
        super(name);
        // The size is fixed here, unlike the game's slime, whose size scales with its slime size.
        width = height = 0.51F;
    }
}
