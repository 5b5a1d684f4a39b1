// Stand-in for the game's net.minecraft.util.ChatComponentTranslation (plain, called members only).
package net.minecraft.util;

public class ChatComponentTranslation extends ChatComponentText {
    public ChatComponentTranslation(String key, Object... args) {
        // Shows the key untranslated and ignores args, unlike the game.
        super(key);
    }
}
