// Stand-in for the game's net.minecraft.item.ItemEgg (plain, called members only).
package net.minecraft.item;

public class ItemEgg extends Item {
    public ItemEgg(String name) {
        super(name);
        this.maxStackSize = 16;
    }
}
