package app.client.module.player;

import client.module.Module;

import java.awt.Color;

/**
 * Registered by the module manager; the project describes no behaviour of its own for it.
 */
public class FastEat extends Module {

    public FastEat() {
        super("FastEat", Category.PLAYER, new Color(0xE0A04A).getRGB());
    }
}
