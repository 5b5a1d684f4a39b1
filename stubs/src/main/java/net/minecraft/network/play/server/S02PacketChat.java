// Stand-in for the game's net.minecraft.network.play.server.S02PacketChat (plain, called members only).
package net.minecraft.network.play.server;

import net.minecraft.network.Packet;
import net.minecraft.util.IChatComponent;

public class S02PacketChat implements Packet {
    private final IChatComponent chatComponent;

    public S02PacketChat(IChatComponent chatComponent) {
        this.chatComponent = chatComponent;
    }

    public IChatComponent getChatComponent() {
        return chatComponent;
    }
}
