package a.a.a.f.a.reach;

import client.module.Module;

import java.awt.Color;

/**
 * Registered module; nothing in the project describes behaviour of its own.
 */
public class ReachModule extends Module {

    public ReachModule() {
        super("ReachModule", Category.COMBAT, new Color(255, 255, 255).getRGB());
    }
}
