// Stand-in for the game's net.minecraft.client.entity.EntityOtherPlayerMP (plain, called members only).
package net.minecraft.client.entity;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.World;

/**
 * Another player in the world, as the server describes it.
 */
public class EntityOtherPlayerMP extends AbstractClientPlayer {
    public EntityOtherPlayerMP(World worldIn, GameProfile gameProfileIn) {
        super(worldIn, gameProfileIn);
    }
}
