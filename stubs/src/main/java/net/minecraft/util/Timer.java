// Stand-in for the game's net.minecraft.util.Timer (plain, called members only).
package net.minecraft.util;

public class Timer {
    public float renderPartialTicks;
    public float timerSpeed = 1.0F;
}
