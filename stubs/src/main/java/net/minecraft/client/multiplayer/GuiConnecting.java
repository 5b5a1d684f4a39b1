// Stand-in for the game's net.minecraft.client.multiplayer.GuiConnecting (plain, called members only).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

/**
 * Connecting to a server: the stand-in prints the address and the session's name, and connects
 * to nothing.
 */
public class GuiConnecting extends GuiScreen {
    private final GuiScreen previousGuiScreen;

    public GuiConnecting(GuiScreen parent, Minecraft mcIn, ServerData serverData) {
        this.previousGuiScreen = parent;
        this.mc = mcIn;
        System.out.println("[connect] " + serverData.serverIP + " as " + mcIn.getSession().getUsername());
    }
}
