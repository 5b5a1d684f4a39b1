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
    /**
     * Fixed at 2 here. The game defaults to 0, which picks the scale automatically.
     */
    public int guiScale = 2;
    public float fovSetting = 70.0F;

    public KeyBinding keyBindForward = new KeyBinding("key.forward", 17, "key.categories.movement");
    public KeyBinding keyBindLeft = new KeyBinding("key.left", 30, "key.categories.movement");
    public KeyBinding keyBindBack = new KeyBinding("key.back", 31, "key.categories.movement");
    public KeyBinding keyBindRight = new KeyBinding("key.right", 32, "key.categories.movement");
    public KeyBinding keyBindSprint = new KeyBinding("key.sprint", 29, "key.categories.movement");
    public KeyBinding keyBindAttack = new KeyBinding("key.attack", -100, "key.categories.gameplay");
    public KeyBinding keyBindUseItem = new KeyBinding("key.use", -99, "key.categories.gameplay");
}
