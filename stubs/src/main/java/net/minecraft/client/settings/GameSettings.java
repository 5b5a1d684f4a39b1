// Stand-in for the game's net.minecraft.client.settings.GameSettings (plain, called members only).
package net.minecraft.client.settings;

public class GameSettings {
    public float gammaSetting = 1.0F;
    public float mouseSensitivity = 0.5F;
    public int thirdPersonView;

    public KeyBinding keyBindJump = new KeyBinding("key.jump", 57, "key.categories.movement");
    public KeyBinding keyBindSneak = new KeyBinding("key.sneak", 42, "key.categories.movement");

    /** Whether the binding's key is held (the console's key NAME down|up). */
    public static boolean isKeyDown(KeyBinding key) {
        return key.getKeyCode() != 0 && key.isKeyDown();
    }
    public int limitFramerate = 120;
    public int guiScale = 2;
    public float fovSetting = 70.0F;
}
