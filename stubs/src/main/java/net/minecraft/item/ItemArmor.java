// Stand-in for the game's net.minecraft.item.ItemArmor (plain, called members only).
package net.minecraft.item;

public class ItemArmor extends Item {
    public final int armorType;
    public final int damageReduceAmount;
    private final ArmorMaterial material;

    /**
     * armorType 0 is the helmet, 1 the chestplate, 2 the leggings, 3 the boots.
     */
    public ItemArmor(String name, ArmorMaterial material, int armorType) {
        super(name);
        this.material = material;
        this.armorType = armorType;
        this.damageReduceAmount = material.getDamageReductionAmount(armorType);
        this.maxStackSize = 1;
    }

    public ArmorMaterial getArmorMaterial() {
        return material;
    }

    public enum ArmorMaterial {
        LEATHER(new int[]{1, 3, 2, 1}), CHAIN(new int[]{2, 5, 4, 1}), IRON(new int[]{2, 6, 5, 2}), GOLD(new int[]{2, 5, 3, 1}), DIAMOND(new int[]{3, 8, 6, 3});

        private final int[] damageReductionAmountArray;

        ArmorMaterial(int[] damageReductionAmountArray) {
            this.damageReductionAmountArray = damageReductionAmountArray;
        }

        public int getDamageReductionAmount(int armorType) {
            return damageReductionAmountArray[armorType];
        }
    }
}
