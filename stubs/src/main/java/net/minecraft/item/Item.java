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
        return REGISTRY.get(name.replace("minecraft:", ""));
    }

    public static int getIdFromItem(Item item) {
        int id = 0;
        for (Item i : REGISTRY.values()) {
            if (i == item) return id;
            id++;
        }
        return -1;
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
}
