// Stand-in for the game's net.minecraft.item.ItemBow (plain, called members only).
package net.minecraft.item;

public class ItemBow extends Item {
    public ItemBow(String name) {
        super(name);
        this.maxStackSize = 1;
    }
}
