// Stand-in for the game's net.minecraft.network.play.client.C09PacketHeldItemChange (plain, called members only).
package net.minecraft.network.play.client;

import net.minecraft.network.Packet;

public class C09PacketHeldItemChange implements Packet {
    private final int slotId;

    public C09PacketHeldItemChange(int slotId) {
        this.slotId = slotId;
    }

    public int getSlotId() {
        return slotId;
    }

    public String toString() {
        return "C09PacketHeldItemChange " + slotId;
    }
}
