// Stand-in for the game's net.minecraft.network.play.client.C01PacketChatMessage (plain, called members only).
package net.minecraft.network.play.client;

import net.minecraft.network.Packet;

public class C01PacketChatMessage implements Packet {
    private String message;

    /**
     * The game cuts messages to 100 characters; this keeps them whole.
     */
    public C01PacketChatMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String toString() {
        return "C01PacketChatMessage " + message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
