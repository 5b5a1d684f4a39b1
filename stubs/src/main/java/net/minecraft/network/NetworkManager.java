// Stand-in for the game's net.minecraft.network.NetworkManager (plain, called members only).
package net.minecraft.network;

import net.minecraft.client.Minecraft;
import net.minecraft.item.ItemPotion;
import net.minecraft.item.ItemStack;
import net.minecraft.network.Packet;
import net.minecraft.network.play.client.C08PacketPlayerBlockPlacement;
import net.minecraft.network.play.client.C09PacketHeldItemChange;

/**
 * The connection to the server: a packet sent here goes out as it is and prints as [send]. The
 * server keeps the held slot last sent; a C08 uses a splash potion held there up (it is thrown).
 */
public class NetworkManager {
    private int heldSlot;

    /**
     * Unlike the game, this prints each packet and uses up a held splash potion itself.
     */
    public void sendPacket(Packet packet) {
        System.out.println("[send] " + packet);
        if (packet instanceof C09PacketHeldItemChange) heldSlot = ((C09PacketHeldItemChange) packet).getSlotId();
        ItemStack[] slots = Minecraft.getMinecraft().thePlayer.inventory.mainInventory;
        if (packet instanceof C08PacketPlayerBlockPlacement && slots[heldSlot] != null && slots[heldSlot].getItem() instanceof ItemPotion
                && ItemPotion.isSplash(slots[heldSlot].getMetadata()) && --slots[heldSlot].stackSize == 0) slots[heldSlot] = null;
    }
}
