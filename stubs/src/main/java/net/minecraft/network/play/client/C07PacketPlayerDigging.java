// Stand-in for the game's net.minecraft.network.play.client.C07PacketPlayerDigging (plain, called members only).
package net.minecraft.network.play.client;

import net.minecraft.network.Packet;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumFacing;

public class C07PacketPlayerDigging implements Packet {
    private final BlockPos position;
    private final EnumFacing facing;
    private final Action status;

    public C07PacketPlayerDigging(Action status, BlockPos position, EnumFacing facing) {
        this.status = status;
        this.position = position;
        this.facing = facing;
    }

    public BlockPos getPosition() {
        return position;
    }

    public EnumFacing getFacing() {
        return facing;
    }

    public Action getStatus() {
        return status;
    }

    public String toString() {
        return "C07PacketPlayerDigging " + status + " " + position + " " + facing;
    }

    public enum Action {
        START_DESTROY_BLOCK, ABORT_DESTROY_BLOCK, STOP_DESTROY_BLOCK, DROP_ALL_ITEMS, DROP_ITEM, RELEASE_USE_ITEM
    }
}
