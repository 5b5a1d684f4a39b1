// Stand-in for the game's net.minecraft.client.gui.inventory.GuiInventory (plain, called members only).
package net.minecraft.client.gui.inventory;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;

public class GuiInventory extends GuiScreen {
    public GuiInventory(EntityPlayer player) {
    }
}
