package app.chat.trigger;

import client.module.Module;

import java.awt.Color;

/**
 * Registered by the module manager; nothing in the project describes what it does, so it has no
 * behaviour of its own.
 */
public class PlayerAppearanceNotifier extends Module {

    public PlayerAppearanceNotifier() {
        super("PlayerAppearanceNotifier", Category.CHAT, new Color(0x9FDF6F).getRGB());
    }
}
