// Stand-in for the game's net.minecraft.client.multiplayer.PlayerControllerMP (plain, called members only).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.client.C07PacketPlayerDigging;
import net.minecraft.network.play.client.C09PacketHeldItemChange;
import net.minecraft.network.play.client.C0EPacketClickWindow;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumFacing;

/**
 * The player's actions the server has to know of: digging, the held slot and window clicks.
 */
public class PlayerControllerMP {
    private final Minecraft mc;
    private final NetHandlerPlayClient netClientHandler;
    public int blockHitDelay;
    private int currentPlayerItem;

    public PlayerControllerMP(Minecraft mcIn, NetHandlerPlayClient netHandler) {
        this.mc = mcIn;
        this.netClientHandler = netHandler;
    }

    public boolean clickBlock(BlockPos loc, EnumFacing face) {
        syncCurrentPlayItem();
        netClientHandler.addToSendQueue(new C07PacketPlayerDigging(C07PacketPlayerDigging.Action.START_DESTROY_BLOCK, loc, face));
        return true;
    }

    public void updateController() {
        syncCurrentPlayItem();
    }

    private void syncCurrentPlayItem() {
        int i = mc.thePlayer.inventory.currentItem;
        if (i != currentPlayerItem) {
            currentPlayerItem = i;
            netClientHandler.addToSendQueue(new C09PacketHeldItemChange(currentPlayerItem));
        }
    }

    public ItemStack windowClick(int windowId, int slotId, int mouseButtonClicked, int mode, EntityPlayer playerIn) {
        short transaction = playerIn.openContainer.getNextTransactionID(playerIn.inventory);
        ItemStack itemstack = playerIn.openContainer.slotClick(slotId, mouseButtonClicked, mode, playerIn);
        netClientHandler.addToSendQueue(new C0EPacketClickWindow(windowId, slotId, mouseButtonClicked, mode, itemstack, transaction));
        return itemstack;
    }
}
