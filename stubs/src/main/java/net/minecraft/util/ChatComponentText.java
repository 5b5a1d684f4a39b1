// Stand-in for the game's net.minecraft.util.ChatComponentText (plain, called members only).
package net.minecraft.util;

public class ChatComponentText implements IChatComponent {
    private final String text;

    public ChatComponentText(String text) {
        this.text = text;
    }

    public String getUnformattedText() {
        // The game's text component keeps § codes here.
        return text.replaceAll("\u00a7.", "");
    }

    public String getFormattedText() {
        return text;
    }
}
