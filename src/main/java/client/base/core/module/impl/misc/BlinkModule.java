package client.base.core.module.impl.misc;

import client.module.Module;

import java.awt.Color;

/**
 * Registered by the module manager; nothing in the project describes what it does, so it has no
 * behaviour of its own.
 */
public class BlinkModule extends Module {

    public BlinkModule() {
        super("Blink", Category.MISC, new Color(0x8D9D3C).getRGB());
    }
}
