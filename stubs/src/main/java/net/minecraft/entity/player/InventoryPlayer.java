// Stand-in for the game's net.minecraft.entity.player.InventoryPlayer (plain, called members only).
package net.minecraft.entity.player;

import net.minecraft.item.ItemStack;

/**
 * Slots 0-8 are the hotbar, 9-35 the rest; armorInventory holds boots to helmet.
 */
public class InventoryPlayer implements net.minecraft.inventory.IInventory {
    public ItemStack[] mainInventory = new ItemStack[36];
    public ItemStack[] armorInventory = new ItemStack[4];
    public int currentItem;

    public ItemStack getCurrentItem() {
        return currentItem >= 0 && currentItem < 9 ? mainInventory[currentItem] : null;
    }

    public ItemStack getStackInSlot(int index) {
        return index < mainInventory.length ? mainInventory[index] : armorInventory[index - mainInventory.length];
    }

    public void setInventorySlotContents(int index, ItemStack stack) {
        if (index < mainInventory.length) mainInventory[index] = stack;
        else armorInventory[index - mainInventory.length] = stack;
    }

    public ItemStack armorItemInSlot(int slot) {
        return armorInventory[slot];
    }

    public int getFirstEmptyStack() {
        for (int i = 0; i < mainInventory.length; i++) {
            if (mainInventory[i] == null) return i;
        }
        return -1;
    }

    private ItemStack itemStack;

    public int getSizeInventory() {
        return mainInventory.length + armorInventory.length;
    }

    /** The stack held by the mouse in an open window. */
    public ItemStack getItemStack() {
        return itemStack;
    }

    public void setItemStack(ItemStack itemStackIn) {
        itemStack = itemStackIn;
    }
}
