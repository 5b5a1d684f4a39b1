// Stand-in for the game's net.minecraft.tileentity.TileEntityEnderChest (plain, called members only).
package net.minecraft.tileentity;

public class TileEntityEnderChest extends TileEntity {
}
