// Stand-in for the game's net.minecraft.client.entity.AbstractClientPlayer (plain, called members only).
package net.minecraft.client.entity;

import net.minecraft.entity.player.EntityPlayer;

public class AbstractClientPlayer extends EntityPlayer {
    public AbstractClientPlayer(String name) {
        super(name);
    }

    public AbstractClientPlayer(net.minecraft.world.World worldIn, com.mojang.authlib.GameProfile playerProfile) {
        super(worldIn, playerProfile);
    }
}
