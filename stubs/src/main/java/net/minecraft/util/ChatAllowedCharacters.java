// Stand-in for the game's net.minecraft.util.ChatAllowedCharacters (plain, called members only).
package net.minecraft.util;

public class ChatAllowedCharacters {
    public static boolean isAllowedCharacter(char character) {
        return character != 167 && character >= 32 && character != 127;
    }

    public static String filterAllowedCharacters(String input) {
        StringBuilder out = new StringBuilder();
        for (char c : input.toCharArray()) {
            if (isAllowedCharacter(c)) out.append(c);
        }
        return out.toString();
    }
}
