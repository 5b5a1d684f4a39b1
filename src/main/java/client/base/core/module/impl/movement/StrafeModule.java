package client.base.core.module.impl.movement;

import client.module.Module;

import java.awt.Color;

/**
 * Registered by the module manager; the project describes no behaviour of its own for it.
 */
public class StrafeModule extends Module {

    public StrafeModule() {
        super("StrafeModule", Category.MOVEMENT, new Color(0xC040C0).getRGB());
    }
}
