// Stand-in for the game's net.minecraft.client.gui.GuiScreen (plain, called members only).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * A screen: the stand-in game hands it frames, clicks, releases, keys and the wheel.
 */
public class GuiScreen extends Gui {
    public Minecraft mc;
    public int width;
    public int height;

    public void setWorldAndResolution(Minecraft mc, int width, int height) {
        this.mc = mc;
        this.width = width;
        this.height = height;
        initGui();
    }

    public void initGui() { }
    public void drawScreen(int mouseX, int mouseY, float partialTicks) { }
    protected void keyTyped(char typedChar, int keyCode) throws IOException {
        if (keyCode == 1) mc.displayGuiScreen(null);
    }
    protected void mouseClicked(int mouseX, int mouseY, int mouseButton) throws IOException { }
    protected void mouseReleased(int mouseX, int mouseY, int state) { }
    public void onGuiClosed() { }
    public boolean doesGuiPauseGame() { return true; }
    public void updateScreen() { }

    public void key(char typedChar, int keyCode) {
        try {
            keyTyped(typedChar, keyCode);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void click(int x, int y, int button) {
        try {
            mouseClicked(x, y, button);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
    public void release(int x, int y, int button) { mouseReleased(x, y, button); }

    private static String clipboard = "";

    public static String getClipboardString() { return clipboard; }
    public static void setClipboardString(String copyText) { clipboard = copyText; }
    public static boolean isCtrlKeyDown() { return Minecraft.getMinecraft().isKeyDown(29) || Minecraft.getMinecraft().isKeyDown(157); }
    public static boolean isShiftKeyDown() { return Minecraft.getMinecraft().isKeyDown(42) || Minecraft.getMinecraft().isKeyDown(54); }
}
