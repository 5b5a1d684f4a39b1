// Stand-in for the game's net.minecraft.util.EnumFacing (plain, called members only).
package net.minecraft.util;

public enum EnumFacing {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}
