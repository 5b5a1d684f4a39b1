// Stand-in for the game's net.minecraft.network.play.client.C0EPacketClickWindow (plain, called members only).
package net.minecraft.network.play.client;

import net.minecraft.item.ItemStack;
import net.minecraft.network.Packet;

public class C0EPacketClickWindow implements Packet {
    private final int windowId;
    private final int slotId;
    private final int usedButton;
    private final short actionNumber;
    private final ItemStack clickedItem;
    private final int mode;

    public C0EPacketClickWindow(int windowId, int slotId, int usedButton, int mode, ItemStack clickedItem, short actionNumber) {
        this.windowId = windowId;
        this.slotId = slotId;
        this.usedButton = usedButton;
        this.clickedItem = clickedItem;
        this.actionNumber = actionNumber;
        this.mode = mode;
    }

    public int getWindowId() { return windowId; }
    public int getSlotId() { return slotId; }
    public int getUsedButton() { return usedButton; }
    public int getMode() { return mode; }
    public ItemStack getClickedItem() { return clickedItem; }

    public String toString() {
        return "C0EPacketClickWindow " + windowId + " " + slotId + " " + usedButton + " " + mode + " " + clickedItem;
    }
}
