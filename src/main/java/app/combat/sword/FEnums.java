package app.combat.sword;

import client.module.Module;

import java.awt.Color;

/**
 * Registered module; nothing in the project describes behaviour of its own.
 */
public class FEnums extends Module {
    public enum FKind {
        KIND_1, KIND_2, KIND_3, KIND_4, KIND_5
    }

    public FEnums() {
        super("FEnums", Category.COMBAT, new Color(255, 255, 255).getRGB());
    }
}
