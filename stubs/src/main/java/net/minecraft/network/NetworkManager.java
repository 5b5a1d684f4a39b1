// Stand-in for the game's net.minecraft.network.NetworkManager (plain, called members only).
package net.minecraft.network;

import net.minecraft.network.Packet;

/**
 * The connection to the server: a packet sent here goes out as it is and prints as [send].
 */
public class NetworkManager {
    public void sendPacket(Packet packet) {
        System.out.println("[send] " + packet);
    }
}
