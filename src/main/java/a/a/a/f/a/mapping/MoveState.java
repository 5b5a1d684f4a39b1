package a.a.a.f.a.mapping;

import client.module.Module;

import java.awt.Color;

/**
 * Registered module; nothing in the project describes behaviour of its own.
 */
public class MoveState extends Module {
    public static boolean clockwise;

    public enum MoveStateKind {
        FIRST, SECOND, THIRD, FOURTH, FIFTH, SIXTH, SEVENTH, EIGHTH, NINTH, TENTH, ELEVENTH, TWELFTH
    }

    public MoveState() {
        super("MoveState", Category.MOVEMENT, new Color(255, 255, 255).getRGB());
    }
}
