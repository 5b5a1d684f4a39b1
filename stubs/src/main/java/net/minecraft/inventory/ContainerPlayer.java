// Stand-in for the game's net.minecraft.inventory.ContainerPlayer (plain, called members only).
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;

/**
 * The player's own inventory window: 0 crafting result, 1-4 crafting grid, 5-8 armour (helmet
 * first), 9-35 the inventory, 36-44 the hotbar.
 */
public class ContainerPlayer extends Container {
    public InventoryBasic craftMatrix = new InventoryBasic("Crafting", false, 5);

    public ContainerPlayer(InventoryPlayer playerInventory, boolean localWorld, EntityPlayer player) {
        for (int i = 0; i < 5; i++) addSlotToContainer(new Slot(craftMatrix, i, 0, 0));
        for (int i = 0; i < 4; i++) addSlotToContainer(new Slot(playerInventory, playerInventory.getSizeInventory() - 1 - i, 8, 8 + i * 18));
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 9; j++) addSlotToContainer(new Slot(playerInventory, j + (i + 1) * 9, 8 + j * 18, 84 + i * 18));
        }
        for (int i = 0; i < 9; i++) addSlotToContainer(new Slot(playerInventory, i, 8 + i * 18, 142));
    }
}
