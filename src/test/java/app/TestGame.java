package app;

import net.minecraft.client.Minecraft;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Starts the stand-in game in a folder, as Main does, and runs console lines on it, returning
 * what the game printed.
 */
public final class TestGame {
    public static Minecraft mc;

    private TestGame() {
    }

    public static Minecraft start(File gameDir) throws Exception {
        mc = new Minecraft(gameDir);
        mc.startGame();
        return mc;
    }

    public static String run(String... lines) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) {
                String[] words = line.split(" ", 2);
                mc.runCommand(words[0], words.length > 1 ? words[1] : "");
            }
        } finally {
            System.setOut(console);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    public static void quit() {
        mc.shutdownMinecraftApplet();
    }
}
