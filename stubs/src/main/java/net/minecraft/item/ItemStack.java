// Stand-in for the game's net.minecraft.item.ItemStack (plain, called members only).
package net.minecraft.item;

/**
 * A stack of one item kind with a count and a damage (or metadata) value.
 */
public class ItemStack {
    private final Item item;
    public int stackSize;
    private int itemDamage;

    public ItemStack(Item item) {
        this(item, 1, 0);
    }

    public ItemStack(Item item, int stackSize, int itemDamage) {
        this.item = item;
        this.stackSize = stackSize;
        this.itemDamage = itemDamage;
    }

    public Item getItem() {
        return item;
    }

    public int getItemDamage() {
        return itemDamage;
    }

    public int getMetadata() {
        return itemDamage;
    }

    public void setItemDamage(int damage) {
        this.itemDamage = damage;
    }

    public int getMaxStackSize() {
        return item.getItemStackLimit();
    }

    public String getUnlocalizedName() {
        return item.getUnlocalizedName();
    }

    public String getDisplayName() {
        // Gives the registry name here, unlike the game, which gives the translated or custom
        // name.
        return item.getRegistryName();
    }

    public String toString() {
        return stackSize + "x" + item + (itemDamage != 0 ? "@" + itemDamage : "");
    }

    /** Enchantment levels by enchantment id (the game keeps them in the stack's NBT). */
    public final java.util.Map<Integer, Integer> enchantments = new java.util.LinkedHashMap<>();

    public void addEnchantment(net.minecraft.enchantment.Enchantment ench, int level) {
        enchantments.put(ench.effectId, level);
    }

    public boolean isItemEnchanted() {
        return !enchantments.isEmpty();
    }

    public ItemStack copy() {
        ItemStack copy = new ItemStack(item, stackSize, itemDamage);
        copy.enchantments.putAll(enchantments);
        return copy;
    }

    /**
     * Same item kind and damage value (both null counts as equal).
     */
    public static boolean areItemsEqual(ItemStack stackA, ItemStack stackB) {
        return stackA == stackB || stackA != null && stackB != null && stackA.getItem() == stackB.getItem() && stackA.getItemDamage() == stackB.getItemDamage();
    }
}
