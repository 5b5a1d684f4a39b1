// Stand-in for the game's net.minecraft.item.ItemArmor (plain, called members only).
package net.minecraft.item;

public class ItemArmor extends Item {
    public final int damageReduceAmount;

    public ItemArmor(String name, int damageReduceAmount) {
        super(name);
        this.damageReduceAmount = damageReduceAmount;
        maxStackSize = 1;
    }
}
