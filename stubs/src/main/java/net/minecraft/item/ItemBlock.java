// Stand-in for the game's net.minecraft.item.ItemBlock (plain, called members only).
package net.minecraft.item;

public class ItemBlock extends Item {
    public ItemBlock(String name) {
        super(name);
    }
}
