package client.base.core.module.impl.movement;

import client.module.Module;

import java.awt.Color;

/**
 * Registered by the module manager; the project describes no behaviour of its own for it.
 */
public class SpeedModule extends Module {

    public SpeedModule() {
        super("SpeedModule", Category.MOVEMENT, new Color(0xE06040).getRGB());
    }
}
