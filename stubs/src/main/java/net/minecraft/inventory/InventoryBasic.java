// Stand-in for the game's net.minecraft.inventory.InventoryBasic (plain, called members only).
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;

public class InventoryBasic implements IInventory {
    private final String inventoryTitle;
    private final ItemStack[] inventoryContents;

    public InventoryBasic(String title, boolean customName, int slotCount) {
        this.inventoryTitle = title;
        this.inventoryContents = new ItemStack[slotCount];
    }

    public int getSizeInventory() {
        return inventoryContents.length;
    }

    public ItemStack getStackInSlot(int index) {
        return inventoryContents[index];
    }

    public void setInventorySlotContents(int index, ItemStack stack) {
        inventoryContents[index] = stack;
    }
}
