// Stand-in for the game's net.minecraft.block.BlockAir (plain, called members only).
package net.minecraft.block;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.BlockPos;
import net.minecraft.world.World;

public class BlockAir extends Block {
    public BlockAir() {
        super("air");
    }

    public boolean isNormalCube() {
        return false;
    }

    public AxisAlignedBB getCollisionBoundingBox(World worldIn, BlockPos pos, IBlockState state) {
        return null;
    }
}
