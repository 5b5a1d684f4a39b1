package app.feature.module.fall;

import client.module.Module;

import java.awt.Color;

/**
 * Registered by the module manager; the project describes no behaviour of its own for it.
 */
public class NoFallModule extends Module {

    public NoFallModule() {
        super("NoFallModule", Category.PLAYER, new Color(0x4AB0E0).getRGB());
    }
}
