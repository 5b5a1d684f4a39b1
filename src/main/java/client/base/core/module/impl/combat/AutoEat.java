package client.base.core.module.impl.combat;

import client.module.Module;

import java.awt.Color;

/**
 * Registered module; nothing in the project describes behaviour of its own.
 */
public class AutoEat extends Module {

    public AutoEat() {
        super("AutoEat", Category.COMBAT, new Color(255, 255, 255).getRGB());
    }
}
