// Stand-in for the game's net.minecraft.util.MovementInput (plain, called members only).
package net.minecraft.util;

public class MovementInput {
    public float moveStrafe;
    public float moveForward;
    public boolean jump;
    public boolean sneak;
}
