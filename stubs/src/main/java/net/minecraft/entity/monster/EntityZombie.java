// Stand-in for the game's net.minecraft.entity.monster.EntityZombie (plain, called members only).
package net.minecraft.entity.monster;

public class EntityZombie extends EntityMob {
    public EntityZombie() {
        super("Zombie");
    }
}
