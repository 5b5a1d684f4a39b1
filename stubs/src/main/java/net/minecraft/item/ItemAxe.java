// Stand-in for the game's net.minecraft.item.ItemAxe (plain, called members only).
package net.minecraft.item;

import net.minecraft.init.Blocks;

import java.util.Set;

public class ItemAxe extends ItemTool {
    public ItemAxe(String name, Item.ToolMaterial material) {
        // Only chests dig fast here, unlike the game's axe, which also speeds up wood.
        super(name, 3.0F, material, Set.of(Blocks.chest));
    }
}
