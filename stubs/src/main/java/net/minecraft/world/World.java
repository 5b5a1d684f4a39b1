// Stand-in for the game's net.minecraft.world.World (plain, called members only).
package net.minecraft.world;

/**
 * Base of the worlds; the stand-in keeps its state in WorldClient.
 */
public class World {
}
