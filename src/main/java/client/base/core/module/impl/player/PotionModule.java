package client.base.core.module.impl.player;

import client.module.Module;

import java.awt.Color;

/**
 * Registered by the module manager; the project describes no behaviour of its own for it.
 */
public class PotionModule extends Module {

    public PotionModule() {
        super("PotionModule", Category.PLAYER, new Color(0xE040A0).getRGB());
    }
}
