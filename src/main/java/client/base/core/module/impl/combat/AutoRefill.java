package client.base.core.module.impl.combat;

import client.module.Module;

import java.awt.Color;

/**
 * Registered module; nothing in the project describes behaviour of its own.
 */
public class AutoRefill extends Module {

    public AutoRefill() {
        super("AutoRefill", Category.COMBAT, new Color(255, 255, 255).getRGB());
    }
}
