// Stand-in for the game's net.minecraft.enchantment.EnchantmentHelper (plain, called members only).
package net.minecraft.enchantment;

import net.minecraft.item.ItemStack;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Enchantments of a stack by id; the stand-in's stacks carry none.
 */
public class EnchantmentHelper {
    public static Map<Integer, Integer> getEnchantments(ItemStack stack) {
        return new LinkedHashMap<>();
    }
}
