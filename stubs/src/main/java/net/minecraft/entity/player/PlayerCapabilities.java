// Stand-in for the game's net.minecraft.entity.player.PlayerCapabilities (plain, called members only).
package net.minecraft.entity.player;

public class PlayerCapabilities {
    public boolean isCreativeMode;
    public boolean allowFlying;
    public boolean isFlying;
}
