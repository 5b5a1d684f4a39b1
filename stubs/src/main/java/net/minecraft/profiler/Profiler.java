// Stand-in for the game's net.minecraft.profiler.Profiler (plain, called members only).
package net.minecraft.profiler;

public class Profiler {
    public void startSection(String name) { }

    public void endSection() { }
}
