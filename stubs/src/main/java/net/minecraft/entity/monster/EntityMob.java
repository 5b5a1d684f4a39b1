// Stand-in for the game's net.minecraft.entity.monster.EntityMob (plain, called members only).
package net.minecraft.entity.monster;

import net.minecraft.entity.EntityLivingBase;

public class EntityMob extends EntityLivingBase {
    public EntityMob(String name) {
        super(name);
    }
}
