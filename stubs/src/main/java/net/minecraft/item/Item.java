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
}
