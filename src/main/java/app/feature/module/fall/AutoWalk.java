package app.feature.module.fall;

import client.module.Module;

import java.awt.Color;

/**
 * Registered by the module manager; the project describes no behaviour of its own for it.
 */
public class AutoWalk extends Module {

    public AutoWalk() {
        super("AutoWalk", Category.PLAYER, new Color(0x60C060).getRGB());
    }
}
