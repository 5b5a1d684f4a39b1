// Stand-in for the game's entry point: makes the stand-in Minecraft and runs it.
package net.minecraft.client.main;

import net.minecraft.client.Minecraft;

import java.io.File;

public class Main {

    public static void main(String[] args) {
        File gameDir = new File("run");
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDir = new File(args[i + 1]);
        }
        new Minecraft(gameDir).run();
    }
}
