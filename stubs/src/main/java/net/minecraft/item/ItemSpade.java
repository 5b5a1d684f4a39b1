// Stand-in for the game's net.minecraft.item.ItemSpade (plain, called members only).
package net.minecraft.item;

import net.minecraft.init.Blocks;

import java.util.Set;

public class ItemSpade extends ItemTool {
    public ItemSpade(String name, Item.ToolMaterial material) {
        // Only dirt and grass dig fast here, unlike the game's shovel, which adds sand and gravel.
        super(name, 1.0F, material, Set.of(Blocks.dirt, Blocks.grass));
    }
}
