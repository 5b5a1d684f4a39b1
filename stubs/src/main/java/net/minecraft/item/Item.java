// Stand-in for the game's net.minecraft.item.Item (plain, called members only).
package net.minecraft.item;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An item kind, registered under its name (the console's give takes these names).
 */
public class Item {
    private static final Map<String, Item> REGISTRY = new LinkedHashMap<>();
    private final String name;
    protected int maxStackSize = 64;

    public Item(String name) {
        this.name = name;
        REGISTRY.put(name, this);
    }

    public static Item getByNameOrId(String name) {
        // A numeric id gives null here, unlike the game, which also looks items up by number.
        return REGISTRY.get(name.replace("minecraft:", ""));
    }

    public static int getIdFromItem(Item item) {
        // Kinds missing from IDS, such as arrow or snowball, give -1 here, unlike the game, where
        // they have ids.
        return item == null ? 0 : IDS.getOrDefault(item.name, -1);
    }

    public String getRegistryName() {
        return name;
    }

    public String getUnlocalizedName() {
        return "item." + name;
    }

    public int getItemStackLimit() {
        return maxStackSize;
    }

    public String toString() {
        return name;
    }

    public float getStrVsBlock(ItemStack stack, net.minecraft.block.Block block) {
        return 1.0F;
    }

    /**
     * Registers the item kinds once, as the game's bootstrap does before it starts.
     */
    public static void registerItems() {
        if (REGISTRY.containsKey("apple")) return;
        new Item("apple");
        new Item("stick");
        new ItemPickaxe("wooden_pickaxe", ToolMaterial.WOOD);
        new ItemPickaxe("stone_pickaxe", ToolMaterial.STONE);
        new ItemPickaxe("iron_pickaxe", ToolMaterial.IRON);
        new ItemPickaxe("diamond_pickaxe", ToolMaterial.EMERALD);
        new ItemSpade("iron_shovel", ToolMaterial.IRON);
        new ItemAxe("iron_axe", ToolMaterial.IRON);
        new ItemSword("stone_sword", ToolMaterial.STONE);
        new ItemSword("iron_sword", ToolMaterial.IRON);
        new ItemSword("diamond_sword", ToolMaterial.EMERALD);
        new ItemBow("bow");
        new ItemEgg("egg");
        new ItemGlassBottle("glass_bottle");
        new ItemPotion("potion");
        new ItemSword("wooden_sword", ToolMaterial.WOOD);
        new ItemSword("golden_sword", ToolMaterial.GOLD);
        new ItemSoup("mushroom_stew");
        new ItemFood("golden_apple");
        new Item("skull");
        String[] parts = {"helmet", "chestplate", "leggings", "boots"};
        for (int i = 0; i < 4; i++) {
            new ItemArmor("leather_" + parts[i], ItemArmor.ArmorMaterial.LEATHER, i);
            new ItemArmor("iron_" + parts[i], ItemArmor.ArmorMaterial.IRON, i);
            new ItemArmor("diamond_" + parts[i], ItemArmor.ArmorMaterial.DIAMOND, i);
        }
    }

    public enum ToolMaterial {
        WOOD(2.0F, 0.0F), STONE(4.0F, 1.0F), IRON(6.0F, 2.0F), EMERALD(8.0F, 3.0F), GOLD(12.0F, 0.0F);

        private final float efficiencyOnProperMaterial;
        private final float damageVsEntity;

        ToolMaterial(float efficiency, float damageVsEntity) {
            this.efficiencyOnProperMaterial = efficiency;
            this.damageVsEntity = damageVsEntity;
        }

        public float getEfficiencyOnProperMaterial() {
            return efficiencyOnProperMaterial;
        }

        public float getDamageVsEntity() {
            return damageVsEntity;
        }
    }

    /**
     * The 1.8.9 numeric ids of the registered kinds.
     */
    private static final Map<String, Integer> IDS = new java.util.HashMap<>();

    static {
        String[] names = {"apple", "stick", "wooden_pickaxe", "stone_pickaxe", "iron_pickaxe", "diamond_pickaxe", "iron_shovel", "iron_axe",
                "stone_sword", "iron_sword", "diamond_sword", "bow", "egg", "glass_bottle", "potion", "wooden_sword", "golden_sword",
                "mushroom_stew", "golden_apple", "skull", "leather_helmet", "leather_chestplate", "leather_leggings", "leather_boots",
                "iron_helmet", "iron_chestplate", "iron_leggings", "iron_boots", "diamond_helmet", "diamond_chestplate", "diamond_leggings", "diamond_boots"};
        int[] ids = {260, 280, 270, 274, 257, 278, 256, 258, 272, 267, 276, 261, 344, 374, 373, 268, 283, 282, 322, 397,
                298, 299, 300, 301, 306, 307, 308, 309, 310, 311, 312, 313};
        for (int i = 0; i < names.length; i++) IDS.put(names[i], ids[i]);
    }

    public EnumAction getItemUseAction(ItemStack stack) {
        return EnumAction.NONE;
    }
}
