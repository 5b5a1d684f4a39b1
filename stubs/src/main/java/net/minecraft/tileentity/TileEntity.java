// Stand-in for the game's net.minecraft.tileentity.TileEntity (plain, called members only).
package net.minecraft.tileentity;

import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.util.BlockPos;

public class TileEntity {
    protected WorldClient worldObj;
    protected BlockPos pos;

    public BlockPos getPos() {
        return pos;
    }

    public void setWorldObj(WorldClient worldIn) {
        worldObj = worldIn;
    }

    public void setPos(BlockPos posIn) {
        pos = posIn;
    }
}
