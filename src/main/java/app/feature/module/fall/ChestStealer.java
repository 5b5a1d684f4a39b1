package app.feature.module.fall;

import client.module.Module;

import java.awt.Color;

/**
 * Registered by the module manager; the project describes no behaviour of its own for it.
 */
public class ChestStealer extends Module {

    public ChestStealer() {
        super("ChestStealer", Category.PLAYER, new Color(0xC08040).getRGB());
    }
}
