package app.client.module.player;

import client.module.Module;

import java.awt.Color;

/**
 * Registered by the module manager; the project describes no behaviour of its own for it.
 */
public class ModeHolder extends Module {

    public ModeHolder() {
        super("ModeHolder", Category.PLAYER, new Color(0x9A7AE0).getRGB());
    }

    public enum Mode {
        FIRST, SECOND, THIRD
    }
}
