package client.base.core.module.impl.misc;

import client.module.Module;

import java.awt.Color;

/**
 * Registered by the module manager; nothing in the project describes what it does, so it has no
 * behaviour of its own.
 */
public class ChatReplacer extends Module {

    public ChatReplacer() {
        super("ChatReplacer", Category.MISC, new Color(0xDFDF6F).getRGB());
    }
}
