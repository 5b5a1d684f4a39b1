package client.base.core.module.impl.utility;

import client.module.Module;

import java.awt.Color;

/**
 * Registered by the module manager; the project describes no behaviour of its own for it.
 */
public class AutoRespawn extends Module {

    public AutoRespawn() {
        super("AutoRespawn", Category.MISC, new Color(0xC0C040).getRGB());
    }
}
