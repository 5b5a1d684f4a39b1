// Stand-in for the game's net.minecraft.block.Block (plain, called members only).
package net.minecraft.block;

import java.util.HashMap;
import java.util.Map;

public class Block {
    private static final Map<String, Block> REGISTRY = new HashMap<>();
    private final String name;

    public Block(String name) {
        this.name = name;
        REGISTRY.put(name, this);
    }

    public static Block getBlockFromName(String name) {
        return REGISTRY.get(name);
    }

    public String getUnlocalizedName() {
        return "tile." + name;
    }

    public String getLocalizedName() {
        return name;
    }

    public boolean isNormalCube() {
        return true;
    }
}
