// Stand-in for the game's net.minecraft.init.Bootstrap (plain, called members only).
package net.minecraft.init;

import net.minecraft.item.Item;

/**
 * Registers the blocks and items (the console finds them by name).
 */
public class Bootstrap {
    public static void register() {
        Blocks.air.getClass();
        Item.registerItems();
        Items.arrow.getClass();
    }
}
