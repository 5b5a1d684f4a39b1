package app.chat.trigger;

import client.module.Module;

import java.awt.Color;

/**
 * Registered by the module manager; nothing in the project describes what it does, so it has no
 * behaviour of its own.
 */
public class ChatSpammer extends Module {

    public ChatSpammer() {
        super("ChatSpammer", Category.CHAT, new Color(0xDF9F6F).getRGB());
    }
}
