// Stand-in for the game's net.minecraft.client.settings.KeyBinding (plain, called members only).
package net.minecraft.client.settings;

import java.util.ArrayList;
import java.util.List;

/**
 * A key binding; its pressed state follows the key while it is held.
 */
public class KeyBinding {
    private static final List<KeyBinding> keybindArray = new ArrayList<>();
    private final String keyDescription;
    private final String keyCategory;
    private int keyCode;
    public boolean pressed;

    public KeyBinding(String description, int keyCode, String category) {
        this.keyDescription = description;
        this.keyCode = keyCode;
        this.keyCategory = category;
        keybindArray.add(this);
    }

    public static void setKeyBindState(int keyCode, boolean pressed) {
        // Every binding of the key is set here. The game looks up only one binding per key code.
        for (KeyBinding binding : keybindArray) {
            if (keyCode != 0 && binding.keyCode == keyCode) binding.pressed = pressed;
        }
    }

    public boolean isKeyDown() {
        return pressed;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public String getKeyDescription() {
        return keyDescription;
    }

    private int pressTime;

    /**
     * A key press counts once for each binding of the key (taken by isPressed).
     */
    public static void onTick(int keyCode) {
        for (KeyBinding binding : keybindArray) {
            if (keyCode != 0 && binding.keyCode == keyCode) binding.pressTime++;
        }
    }

    public boolean isPressed() {
        if (pressTime == 0) return false;
        pressTime--;
        return true;
    }
}
