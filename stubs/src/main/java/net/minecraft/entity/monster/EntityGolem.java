// Stand-in for the game's net.minecraft.entity.monster.EntityGolem (plain, called members only).
package net.minecraft.entity.monster;

import net.minecraft.entity.EntityLivingBase;

public class EntityGolem extends EntityLivingBase {
    public EntityGolem(String name) {
        super(name);
    }
}
