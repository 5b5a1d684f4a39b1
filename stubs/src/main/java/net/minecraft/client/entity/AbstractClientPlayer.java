// Stand-in for the game's net.minecraft.client.entity.AbstractClientPlayer (plain, called members only).
package net.minecraft.client.entity;

import app.chat.trigger.FriendHighlight;
import app.client.core.Client;
import net.minecraft.client.renderer.ThreadDownloadImageData;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;

public class AbstractClientPlayer extends EntityPlayer {
    public AbstractClientPlayer(String name) {
        super(name);
    }

    public static ThreadDownloadImageData getDownloadImageSkin(ResourceLocation resourceLocationIn, String username) {
        return new ThreadDownloadImageData(resourceLocationIn, username);
    }

    public static ResourceLocation getLocationSkin(String username) {
        return new ResourceLocation("skins/" + username);
    }

    /**
     * The cape: the modded game asks the client's FriendHighlight which players wear its texture.
     */
    public ResourceLocation getLocationCape() {
        FriendHighlight cape = (FriendHighlight) Client.ClientInstance.getModuleManager().getModule(FriendHighlight.class);
        return cape.shouldHighlight(this) ? cape.getTexture() : null;
    }

    public AbstractClientPlayer(net.minecraft.world.World worldIn, com.mojang.authlib.GameProfile playerProfile) {
        super(worldIn, playerProfile);
    }
}
