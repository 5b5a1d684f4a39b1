// Stand-in for the game's net.minecraft.item.ItemSword (plain, called members only).
package net.minecraft.item;

/**
 * Cobwebs dig at speed 1 here, unlike the game's sword, which gives 15.
 */
public class ItemSword extends Item {
    private final Item.ToolMaterial material;

    public ItemSword(String name, Item.ToolMaterial material) {
        super(name);
        this.material = material;
        this.maxStackSize = 1;
    }

    public float getDamageVsEntity() {
        return material.getDamageVsEntity();
    }

    public EnumAction getItemUseAction(ItemStack stack) {
        return EnumAction.BLOCK;
    }
}
