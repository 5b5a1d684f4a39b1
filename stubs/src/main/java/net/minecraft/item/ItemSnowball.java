// Stand-in for the game's net.minecraft.item.ItemSnowball (plain, called members only).
package net.minecraft.item;

public class ItemSnowball extends Item {
    public ItemSnowball(String name) {
        super(name);
        maxStackSize = 16;
    }
}
