// Stand-in for the game's net.minecraft.entity.player.EntityPlayer (plain, called members only).
package net.minecraft.entity.player;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;

public class EntityPlayer extends EntityLivingBase {
    public InventoryPlayer inventory = new InventoryPlayer();
    public boolean isCreative;

    public EntityPlayer(String name) {
        super(name);
    }

    public ItemStack getHeldItem() {
        return inventory.getCurrentItem();
    }

    public boolean isCreative() {
        return isCreative;
    }

    public int itemInUseCount;

    public int getItemInUseCount() {
        return itemInUseCount;
    }
}
