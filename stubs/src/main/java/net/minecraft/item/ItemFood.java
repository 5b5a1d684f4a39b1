// Stand-in for the game's net.minecraft.item.ItemFood (plain, called members only).
package net.minecraft.item;

public class ItemFood extends Item {
    public ItemFood(String name) {
        super(name);
    }

    public EnumAction getItemUseAction(ItemStack stack) {
        return EnumAction.EAT;
    }
}
