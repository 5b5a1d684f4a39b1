package client.base.core.module.impl.movement;

import client.module.Module;

import java.awt.Color;

/**
 * Registered by the module manager; the project describes no behaviour of its own for it.
 */
public class JumpModule extends Module {

    public JumpModule() {
        super("JumpModule", Category.MOVEMENT, new Color(0x40E0A0).getRGB());
    }
}
