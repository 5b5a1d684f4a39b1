// Stand-in for the game's net.minecraft.network.play.client.C08PacketPlayerBlockPlacement (plain, called members only).
package net.minecraft.network.play.client;

import net.minecraft.item.ItemStack;
import net.minecraft.network.Packet;

public class C08PacketPlayerBlockPlacement implements Packet {
    private final ItemStack stack;

    public C08PacketPlayerBlockPlacement(ItemStack stack) {
        this.stack = stack;
    }

    public ItemStack getStack() {
        return stack;
    }

    public String toString() {
        return "C08PacketPlayerBlockPlacement " + stack;
    }
}
