package app.client.module.player;

import client.module.Module;

import java.awt.Color;

/**
 * Registered by the module manager; the project describes no behaviour of its own for it.
 */
public class FastBow extends Module {

    public FastBow() {
        super("FastBow", Category.PLAYER, new Color(0xB0E04A).getRGB());
    }
}
