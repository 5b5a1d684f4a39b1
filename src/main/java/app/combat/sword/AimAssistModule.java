package app.combat.sword;

import client.module.Module;

import java.awt.Color;

/**
 * Registered module; nothing in the project describes behaviour of its own.
 */
public class AimAssistModule extends Module {

    public AimAssistModule() {
        super("AimAssistModule", Category.COMBAT, new Color(255, 255, 255).getRGB());
    }
}
