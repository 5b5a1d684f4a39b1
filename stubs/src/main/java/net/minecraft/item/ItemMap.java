// Stand-in for the game's net.minecraft.item.ItemMap (plain, called members only).
package net.minecraft.item;

public class ItemMap extends Item {
    public ItemMap(String name) {
        super(name);
    }
}
