// Stand-in for the game's net.minecraft.entity.passive.EntityCow (plain, called members only).
package net.minecraft.entity.passive;

public class EntityCow extends EntityAnimal {
    public EntityCow(String name) {
        super(name);
        width = 0.9F;
        height = 1.3F;
    }
}
