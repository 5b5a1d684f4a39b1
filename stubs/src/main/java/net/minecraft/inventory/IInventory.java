// Stand-in for the game's net.minecraft.inventory.IInventory (plain, called members only).
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;

public interface IInventory {
    int getSizeInventory();

    ItemStack getStackInSlot(int index);

    void setInventorySlotContents(int index, ItemStack stack);
}
