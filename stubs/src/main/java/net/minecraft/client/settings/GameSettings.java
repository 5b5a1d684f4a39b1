// Stand-in for the game's net.minecraft.client.settings.GameSettings (plain, called members only).
package net.minecraft.client.settings;

public class GameSettings {
    public float gammaSetting = 1.0F;
    public float mouseSensitivity = 0.5F;
    public int thirdPersonView;
    public int guiScale = 2;
    public float fovSetting = 70.0F;
}
