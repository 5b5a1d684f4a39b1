// Stand-in for the game's net.minecraft.item.ItemPotion (plain, called members only).
package net.minecraft.item;

public class ItemPotion extends Item {
    public ItemPotion(String name) {
        super(name);
        maxStackSize = 1;
    }
}
