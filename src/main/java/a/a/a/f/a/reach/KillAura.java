package a.a.a.f.a.reach;

import client.module.Module;

import java.awt.Color;

/**
 * Registered module; nothing in the project describes behaviour of its own.
 */
public class KillAura extends Module {

    public KillAura() {
        super("KillAura", Category.COMBAT, new Color(255, 255, 255).getRGB());
    }
}
