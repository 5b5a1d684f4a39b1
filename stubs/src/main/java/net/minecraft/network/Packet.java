// Stand-in for the game's net.minecraft.network.Packet (plain, called members only).
package net.minecraft.network;

/**
 * A packet between the game and the server; the stand-in prints each one it sends.
 */
public interface Packet {
}
