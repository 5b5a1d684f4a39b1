// Stand-in for the game's net.minecraft.item.ItemEnderPearl (plain, called members only).
package net.minecraft.item;

public class ItemEnderPearl extends Item {
    public ItemEnderPearl(String name) {
        super(name);
        maxStackSize = 16;
    }
}
