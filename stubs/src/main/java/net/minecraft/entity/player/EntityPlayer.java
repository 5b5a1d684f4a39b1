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

    private com.mojang.authlib.GameProfile gameProfile = new com.mojang.authlib.GameProfile(
            java.util.UUID.nameUUIDFromBytes(("OfflinePlayer:" + getName()).getBytes(java.nio.charset.StandardCharsets.UTF_8)), getName());
    public net.minecraft.inventory.Container inventoryContainer = new net.minecraft.inventory.ContainerPlayer(inventory, true, this);
    public net.minecraft.inventory.Container openContainer = inventoryContainer;
    public PlayerCapabilities capabilities = new PlayerCapabilities();

    {
        entityUniqueID = gameProfile.getId();
    }

    public EntityPlayer(net.minecraft.world.World worldIn, com.mojang.authlib.GameProfile gameProfileIn) {
        super(gameProfileIn.getName());
        gameProfile = gameProfileIn;
        entityUniqueID = gameProfileIn.getId();
    }

    public com.mojang.authlib.GameProfile getGameProfile() {
        return gameProfile;
    }

    public ItemStack getCurrentEquippedItem() {
        return inventory.getCurrentItem();
    }

    /**
     * Throws a stack out of the inventory; on the client the server spawns the item, so nothing
     * joins this world.
     */
    public void dropPlayerItemWithRandomChoice(ItemStack itemStackIn, boolean unused) {
    }

    public int itemInUseCount;

    public int getItemInUseCount() {
        return itemInUseCount;
    }

    protected net.minecraft.util.FoodStats foodStats = new net.minecraft.util.FoodStats();

    public net.minecraft.util.FoodStats getFoodStats() {
        return foodStats;
    }

    /**
     * Slot 0 is the held item, 1 to 4 the armour from boots to helmet.
     */
    public ItemStack getEquipmentInSlot(int slot) {
        return slot == 0 ? inventory.getCurrentItem() : inventory.armorInventory[slot - 1];
    }
}
