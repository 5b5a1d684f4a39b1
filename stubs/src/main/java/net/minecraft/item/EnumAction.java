// Stand-in for the game's net.minecraft.item.EnumAction (plain, called members only).
package net.minecraft.item;

public enum EnumAction {
    NONE, EAT, DRINK, BLOCK, BOW
}
