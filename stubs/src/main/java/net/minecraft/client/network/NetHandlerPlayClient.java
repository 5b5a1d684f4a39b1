// Stand-in for the game's net.minecraft.client.network.NetHandlerPlayClient (plain, called members only).
package net.minecraft.client.network;

import app.client.core.Client;
import moonx.ohare.client.event.impl.game.PacketEvent;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.play.client.C03PacketPlayer;
import net.minecraft.network.play.server.S02PacketChat;
import net.minecraft.network.play.server.S08PacketPlayerPosLook;

/**
 * The connection. Each packet sent or received is posted as a PacketEvent; a sent one that is
 * not cancelled prints as [send], a received one is handled as the game does.
 */
public class NetHandlerPlayClient {
    public void addToSendQueue(Packet packet) {
        if (!Client.ClientInstance.getEventBus().dispatch(new PacketEvent(packet, true)).isCanceled()) {
            networkManager.sendPacket(packet);
        }
    }

    public void handlePacket(Packet packet) {
        if (Client.ClientInstance.getEventBus().dispatch(new PacketEvent(packet, false)).isCanceled()) return;
        EntityPlayerSP player = Minecraft.getMinecraft().thePlayer;
        if (packet instanceof S02PacketChat) {
            player.addChatMessage(((S02PacketChat) packet).getChatComponent());
        } else if (packet instanceof S08PacketPlayerPosLook) {
            S08PacketPlayerPosLook p = (S08PacketPlayerPosLook) packet;
            player.setPositionAndRotation(p.getX(), p.getY(), p.getZ(), p.getYaw(), p.getPitch());
            addToSendQueue(new C03PacketPlayer.C06PacketPlayerPosLook(p.getX(), p.getY(), p.getZ(), p.getYaw(), p.getPitch(), false));
        }
    }

    private final NetworkManager networkManager = new NetworkManager();

    public NetworkManager getNetworkManager() {
        return networkManager;
    }
}
