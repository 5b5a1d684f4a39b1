// Stand-in for the game's net.minecraft.item.ItemSoup (plain, called members only).
package net.minecraft.item;

public class ItemSoup extends ItemFood {
    public ItemSoup(String name) {
        super(name);
        this.maxStackSize = 1;
    }
}
