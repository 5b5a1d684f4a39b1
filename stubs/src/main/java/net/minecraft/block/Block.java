// Stand-in for the game's net.minecraft.block.Block (plain, called members only).
package net.minecraft.block;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.BlockPos;
import net.minecraft.world.World;

import java.util.HashMap;
import java.util.Map;

public class Block {
    private static final Map<String, Block> REGISTRY = new HashMap<>();
    private final String name;

    public Block(String name) {
        this.name = name;
        REGISTRY.put(name, this);
    }

    /**
     * Exact names only; the game also resolves "minecraft:" names.
     */
    public static Block getBlockFromName(String name) {
        return REGISTRY.get(name);
    }

    public String getUnlocalizedName() {
        return "tile." + name;
    }

    public String getLocalizedName() {
        return name;
    }

    public boolean isNormalCube() {
        return true;
    }

    public AxisAlignedBB getCollisionBoundingBox(World worldIn, BlockPos pos, IBlockState state) {
        return new AxisAlignedBB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
    }
}
