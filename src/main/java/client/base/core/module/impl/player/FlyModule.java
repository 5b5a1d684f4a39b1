package client.base.core.module.impl.player;

import client.module.Module;

import java.awt.Color;

/**
 * Registered by the module manager; the project describes no behaviour of its own for it.
 */
public class FlyModule extends Module {

    public FlyModule() {
        super("FlyModule", Category.PLAYER, new Color(0xA0C0FF).getRGB());
    }
}
