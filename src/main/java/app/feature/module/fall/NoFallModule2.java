package app.feature.module.fall;

import client.module.Module;

import java.awt.Color;

/**
 * Registered by the module manager; the project describes no behaviour of its own for it.
 */
public class NoFallModule2 extends Module {

    public NoFallModule2() {
        super("NoFallModule2", Category.PLAYER, new Color(0x4A90C0).getRGB());
    }
}
