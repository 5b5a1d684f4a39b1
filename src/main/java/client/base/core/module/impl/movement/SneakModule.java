package client.base.core.module.impl.movement;

import client.module.Module;

import java.awt.Color;

/**
 * Registered by the module manager; the project describes no behaviour of its own for it.
 */
public class SneakModule extends Module {

    public SneakModule() {
        super("SneakModule", Category.MOVEMENT, new Color(0x80A0C0).getRGB());
    }
}
