// Stand-in for the game's net.minecraft.util.IChatComponent (plain, called members only).
package net.minecraft.util;

public interface IChatComponent {
    String getUnformattedText();

    String getFormattedText();
}
