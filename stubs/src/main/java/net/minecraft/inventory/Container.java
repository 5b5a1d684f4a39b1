// Stand-in for the game's net.minecraft.inventory.Container (plain, called members only).
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;

import java.util.ArrayList;
import java.util.List;

/**
 * Slots of an open window. A click (mode 0) picks up, puts down, merges or swaps with the
 * stack held by the mouse; clicking outside the window (slot -999) throws the held stack. A
 * shift-click (mode 1) moves the slot's stack (transferStackInSlot); mode 2 swaps it with the
 * hotbar slot named by the button.
 */
public class Container {
    public List<Slot> inventorySlots = new ArrayList<>();
    public int windowId;
    private short transactionID;

    protected Slot addSlotToContainer(Slot slot) {
        slot.slotNumber = inventorySlots.size();
        inventorySlots.add(slot);
        return slot;
    }

    public Slot getSlot(int slotId) {
        return inventorySlots.get(slotId);
    }

    public short getNextTransactionID(InventoryPlayer inventory) {
        return ++transactionID;
    }

    public ItemStack slotClick(int slotId, int clickedButton, int mode, EntityPlayer playerIn) {
        InventoryPlayer inventory = playerIn.inventory;
        ItemStack held = inventory.getItemStack();
        if (mode == 1) return transferStackInSlot(playerIn, slotId);
        if (mode == 2) {
            Slot slot = getSlot(slotId);
            ItemStack hotbar = inventory.getStackInSlot(clickedButton);
            inventory.setInventorySlotContents(clickedButton, slot.getStack());
            slot.putStack(hotbar);
            return slot.getStack();
        }
        // A right click (button 1) does nothing here, unlike the game, where it picks up half the
        // stack or puts down one; modes 3 to 6 also do nothing.
        if (mode != 0 || clickedButton != 0) return null;
        if (slotId == -999) {
            if (held != null) {
                playerIn.dropPlayerItemWithRandomChoice(held, true);
                inventory.setItemStack(null);
            }
            return null;
        }
        if (slotId < 0) return null;
        Slot slot = getSlot(slotId);
        ItemStack inSlot = slot.getStack();
        ItemStack result = inSlot == null ? null : inSlot.copy();
        if (inSlot == null) {
            slot.putStack(held);
            inventory.setItemStack(null);
        } else if (held == null) {
            inventory.setItemStack(inSlot);
            slot.putStack(null);
        } else if (held.getItem() == inSlot.getItem() && held.getMetadata() == inSlot.getMetadata()) {
            int moved = Math.min(held.stackSize, inSlot.getMaxStackSize() - inSlot.stackSize);
            inSlot.stackSize += moved;
            held.stackSize -= moved;
            if (held.stackSize == 0) inventory.setItemStack(null);
        } else {
            slot.putStack(held);
            inventory.setItemStack(inSlot);
        }
        return result;
    }

    public ItemStack transferStackInSlot(EntityPlayer playerIn, int index) {
        return null;
    }

    /**
     * Moves the stack of slot index into the first empty slot in [start, end).
     */
    protected boolean moveToEmpty(int index, int start, int end) {
        for (int i = start; i < end; i++) {
            if (!getSlot(i).getHasStack()) {
                getSlot(i).putStack(getSlot(index).getStack());
                getSlot(index).putStack(null);
                return true;
            }
        }
        return false;
    }
}
