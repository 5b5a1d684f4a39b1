// Stand-in for the game's net.minecraft.client.gui.GuiSlot (plain, called members only).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

/**
 * A list of rows between top and bottom, slotHeight apart, 220 wide in the middle of the
 * screen: draws the selection box and each row, and turns a press on a row into elementClicked
 * (a second press on the same row within 250 ms is a double click).
 */
public abstract class GuiSlot {
    protected final Minecraft mc;
    protected int width;
    protected int height;
    protected int top;
    protected int bottom;
    protected int left;
    protected final int slotHeight;
    protected int mouseX;
    protected int mouseY;
    private int selectedElement = -1;
    private long lastClicked;

    public GuiSlot(Minecraft mc, int width, int height, int top, int bottom, int slotHeight) {
        this.mc = mc;
        this.width = width;
        this.height = height;
        this.top = top;
        this.bottom = bottom;
        this.slotHeight = slotHeight;
    }

    protected abstract int getSize();
    protected abstract void elementClicked(int slotIndex, boolean isDoubleClick, int mouseX, int mouseY);
    protected abstract boolean isSelected(int slotIndex);
    protected abstract void drawBackground();
    protected abstract void drawSlot(int entryID, int insideLeft, int yPos, int insideSlotHeight, int mouseXIn, int mouseYIn);

    public int getListWidth() {
        return 220;
    }

    public int getSlotIndexFromScreenCoords(int x, int y) {
        int l = left + width / 2 - getListWidth() / 2;
        int r = left + width / 2 + getListWidth() / 2;
        int offset = y - top - 4;
        int index = offset / slotHeight;
        return x >= l && x <= r && offset >= 0 && y <= bottom && index < getSize() ? index : -1;
    }

    public void drawScreen(int mouseXIn, int mouseYIn, float partialTicks) {
        mouseX = mouseXIn;
        mouseY = mouseYIn;
        drawBackground();
        int l = left + width / 2 - getListWidth() / 2;
        int r = left + width / 2 + getListWidth() / 2;
        for (int i = 0; i < getSize(); i++) {
            int y = top + 4 + i * slotHeight;
            int h = slotHeight - 4;
            if (y > bottom || y + h < top) continue;
            if (isSelected(i)) {
                Gui.drawRect(l, y - 2, r, y + h + 2, 0xFF808080);
                Gui.drawRect(l + 1, y - 1, r - 1, y + h + 1, 0xFF000000);
            }
            drawSlot(i, l + 2, y, h, mouseX, mouseY);
        }
    }

    /**
     * The press part of the game's handleMouseInput, for one press at x, y.
     */
    public void mouseClicked(int x, int y, int button) {
        int index = getSlotIndexFromScreenCoords(x, y);
        if (button != 0 || index < 0) return;
        long now = System.currentTimeMillis();
        boolean doubleClick = index == selectedElement && now - lastClicked < 250L;
        elementClicked(index, doubleClick, x, y);
        selectedElement = index;
        lastClicked = now;
    }
}
