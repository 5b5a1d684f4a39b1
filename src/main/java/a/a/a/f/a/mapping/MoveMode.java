package a.a.a.f.a.mapping;

import client.module.Module;

import java.awt.Color;

/**
 * Registered module; nothing in the project describes behaviour of its own.
 */
public class MoveMode extends Module {
    public enum MoveModeKind {
        FIRST, SECOND
    }

    public MoveMode() {
        super("MoveMode", Category.MOVEMENT, new Color(255, 255, 255).getRGB());
    }
}
