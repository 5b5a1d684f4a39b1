// Stand-in for the game's net.minecraft.block.state.IBlockState (plain, called members only).
package net.minecraft.block.state;

import net.minecraft.block.Block;

public interface IBlockState {
    Block getBlock();
}
