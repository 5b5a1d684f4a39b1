package a.a.a.f.a.mapping;

import client.module.Module;

import java.awt.Color;

/**
 * Registered module; nothing in the project describes behaviour of its own.
 */
public class MovePhase extends Module {
    public enum MovePhaseKind {
        FIRST, SECOND
    }

    public MovePhase() {
        super("MovePhase", Category.MOVEMENT, new Color(255, 255, 255).getRGB());
    }
}
