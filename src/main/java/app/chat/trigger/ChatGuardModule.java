package app.chat.trigger;

import client.module.Module;

import java.awt.Color;

/**
 * Registered by the module manager; nothing in the project describes what it does, so it has no
 * behaviour of its own.
 */
public class ChatGuardModule extends Module {

    public ChatGuardModule() {
        super("ChatGuard", Category.CHAT, new Color(0x6FC3DF).getRGB());
    }
}
