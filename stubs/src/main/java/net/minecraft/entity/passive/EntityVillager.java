// Stand-in for the game's net.minecraft.entity.passive.EntityVillager (plain, called members only).
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityLivingBase;

public class EntityVillager extends EntityLivingBase {
    public EntityVillager() {
        super("Villager");
    }
}
