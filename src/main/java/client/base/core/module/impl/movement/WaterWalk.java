package client.base.core.module.impl.movement;

import client.module.Module;

import java.awt.Color;

/**
 * Registered by the module manager; the project describes no behaviour of its own for it.
 */
public class WaterWalk extends Module {

    public WaterWalk() {
        super("WaterWalk", Category.MOVEMENT, new Color(0x4060E0).getRGB());
    }
}
