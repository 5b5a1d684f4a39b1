// Stand-in for the game's net.minecraft.network.play.client.C0APacketAnimation (plain, called members only).
package net.minecraft.network.play.client;

import net.minecraft.network.Packet;

public class C0APacketAnimation implements Packet {
    public String toString() {
        return "C0APacketAnimation";
    }
}
