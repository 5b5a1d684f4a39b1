// Stand-in for the game's net.minecraft.entity.passive.EntityCow (plain, called members only).
package net.minecraft.entity.passive;

public class EntityCow extends EntityAnimal {
    public EntityCow() {
        super("Cow");
    }
}
