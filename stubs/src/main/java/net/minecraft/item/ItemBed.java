// Stand-in for the game's net.minecraft.item.ItemBed (plain, called members only).
package net.minecraft.item;

public class ItemBed extends Item {
    public ItemBed(String name) {
        super(name);
        maxStackSize = 1;
    }
}
