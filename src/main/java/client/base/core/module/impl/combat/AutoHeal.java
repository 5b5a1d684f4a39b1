package client.base.core.module.impl.combat;

import client.module.Module;

import java.awt.Color;

/**
 * Registered module; nothing in the project describes behaviour of its own.
 */
public class AutoHeal extends Module {

    public AutoHeal() {
        super("AutoHeal", Category.COMBAT, new Color(255, 255, 255).getRGB());
    }
}
