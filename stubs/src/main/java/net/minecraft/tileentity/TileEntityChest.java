// Stand-in for the game's net.minecraft.tileentity.TileEntityChest (plain, called members only).
package net.minecraft.tileentity;

import net.minecraft.util.BlockPos;

/**
 * A chest; type 0 normal, 1 trapped. The adjacent chests of the same type are looked up in the
 * world, as the game does when the chest updates.
 */
public class TileEntityChest extends TileEntity {
    public TileEntityChest adjacentChestZNeg, adjacentChestXPos, adjacentChestXNeg, adjacentChestZPos;
    private final int cachedChestType;

    public TileEntityChest(int chestType) {
        cachedChestType = chestType;
    }

    public int getChestType() {
        return cachedChestType;
    }

    /**
     * This rechecks on every call; the game skips the check once it has run.
     */
    public void checkForAdjacentChests() {
        adjacentChestZNeg = chestAt(pos.add(0, 0, -1));
        adjacentChestZPos = chestAt(pos.add(0, 0, 1));
        adjacentChestXNeg = chestAt(pos.add(-1, 0, 0));
        adjacentChestXPos = chestAt(pos.add(1, 0, 0));
    }

    private TileEntityChest chestAt(BlockPos at) {
        TileEntity te = worldObj.getTileEntity(at);
        return te instanceof TileEntityChest && ((TileEntityChest) te).getChestType() == cachedChestType ? (TileEntityChest) te : null;
    }
}
