// Stand-in for the game's net.minecraft.inventory.ContainerPlayer (plain, called members only).
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;

/**
 * The player's own inventory window: 0 crafting result, 1-4 crafting grid, 5-8 armour (helmet
 * first), 9-35 the inventory, 36-44 the hotbar.
 */
public class ContainerPlayer extends Container {
    public InventoryBasic craftMatrix = new InventoryBasic("Crafting", false, 5);

    public ContainerPlayer(InventoryPlayer playerInventory, boolean localWorld, EntityPlayer player) {
        // Slot 0 holds no crafted result here, unlike the game, which fills it from the grid's
        // recipe.
        for (int i = 0; i < 5; i++) addSlotToContainer(new Slot(craftMatrix, i, 0, 0));
        for (int i = 0; i < 4; i++) addSlotToContainer(new Slot(playerInventory, playerInventory.getSizeInventory() - 1 - i, 8, 8 + i * 18));
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 9; j++) addSlotToContainer(new Slot(playerInventory, j + (i + 1) * 9, 8 + j * 18, 84 + i * 18));
        }
        for (int i = 0; i < 9; i++) addSlotToContainer(new Slot(playerInventory, i, 8 + i * 18, 142));
    }

    /**
     * A shift-click: crafting and armour go to the inventory, armour from the inventory to its
     * empty armour slot, the inventory to the hotbar and the hotbar to the inventory.
     */
    public ItemStack transferStackInSlot(EntityPlayer playerIn, int index) {
        ItemStack stack = getSlot(index).getStack();
        if (stack == null) return null;
        if (index < 9) {
            moveToEmpty(index, 9, 45);
        } else if (stack.getItem() instanceof ItemArmor && !getSlot(5 + ((ItemArmor) stack.getItem()).armorType).getHasStack()) {
            int armor = 5 + ((ItemArmor) stack.getItem()).armorType;
            moveToEmpty(index, armor, armor + 1);
        } else if (index < 36) {
            moveToEmpty(index, 36, 45);
        } else {
            moveToEmpty(index, 9, 36);
        }
        return stack;
    }
}
