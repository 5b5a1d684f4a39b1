// Stand-in for the game's net.minecraft.item.ItemGlassBottle (plain, called members only).
package net.minecraft.item;

public class ItemGlassBottle extends Item {
    public ItemGlassBottle(String name) {
        super(name);
    }
}
