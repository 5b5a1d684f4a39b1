// Stand-in for the game's net.minecraft.item.ItemPickaxe (plain, called members only).
package net.minecraft.item;

import net.minecraft.init.Blocks;

import java.util.Set;

public class ItemPickaxe extends ItemTool {
    public ItemPickaxe(String name, Item.ToolMaterial material) {
        // Only stone digs fast here, unlike the game's pickaxe, which covers ores and more.
        super(name, 2.0F, material, Set.of(Blocks.stone));
    }
}
