package client.base.core.module.impl.misc;

import client.module.Module;

import java.awt.Color;

/**
 * Registered by the module manager; nothing in the project describes what it does, so it has no
 * behaviour of its own.
 */
public class ChatLogger extends Module {

    public ChatLogger() {
        super("ChatLogger", Category.MISC, new Color(0xC0C0C0).getRGB());
    }
}
