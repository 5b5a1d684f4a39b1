package app.feature.module.fall;

import client.module.Module;

import java.awt.Color;

/**
 * Registered by the module manager; the project describes no behaviour of its own for it.
 */
public class MiddleClickFriend extends Module {

    public MiddleClickFriend() {
        super("MiddleClickFriend", Category.PLAYER, new Color(0x2080FF).getRGB());
    }
}
