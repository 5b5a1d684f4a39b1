// Stand-in for the game's net.minecraft.item.ItemTool (plain, called members only).
package net.minecraft.item;

import net.minecraft.block.Block;

import java.util.Set;

/**
 * A tool: digs the blocks it is made for at its material's speed, others at 1.
 */
public class ItemTool extends Item {
    private final Set<Block> effectiveBlocks;
    protected float efficiencyOnProperMaterial;
    protected Item.ToolMaterial toolMaterial;

    protected ItemTool(String name, float attackDamage, Item.ToolMaterial material, Set<Block> effectiveBlocks) {
        super(name);
        this.toolMaterial = material;
        this.effectiveBlocks = effectiveBlocks;
        this.efficiencyOnProperMaterial = material.getEfficiencyOnProperMaterial();
        this.maxStackSize = 1;
    }

    public float getStrVsBlock(ItemStack stack, Block block) {
        return effectiveBlocks.contains(block) ? efficiencyOnProperMaterial : 1.0F;
    }

    public Item.ToolMaterial getToolMaterial() {
        return toolMaterial;
    }
}
