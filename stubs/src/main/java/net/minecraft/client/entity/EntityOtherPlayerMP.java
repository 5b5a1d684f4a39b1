// Stand-in for the game's net.minecraft.client.entity.EntityOtherPlayerMP (plain, called members only).
package net.minecraft.client.entity;

public class EntityOtherPlayerMP extends AbstractClientPlayer {
    public EntityOtherPlayerMP(String name) {
        super(name);
    }
}
