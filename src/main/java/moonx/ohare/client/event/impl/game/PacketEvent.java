package moonx.ohare.client.event.impl.game;

import moonx.ohare.client.event.Event;
import net.minecraft.network.Packet;

/**
 * A packet the game sends (sending) or receives; cancelled, it is dropped.
 */
public class PacketEvent extends Event {
    private final Packet packet;
    private final boolean sending;

    public PacketEvent(Packet packet, boolean sending) {
        this.packet = packet;
        this.sending = sending;
    }

    public Packet getPacket() {
        return packet;
    }

    public boolean isSending() {
        return sending;
    }
}
