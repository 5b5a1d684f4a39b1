// Stand-in for the game's net.minecraft.enchantment.EnchantmentHelper (plain, called members only).
package net.minecraft.enchantment;

import net.minecraft.item.ItemStack;

import java.util.LinkedHashMap;
import java.util.Map;

public class EnchantmentHelper {
    public static Map<Integer, Integer> getEnchantments(ItemStack stack) {
        return new LinkedHashMap<>(stack.enchantments);
    }

    public static int getEnchantmentLevel(int enchID, ItemStack stack) {
        return stack == null ? 0 : stack.enchantments.getOrDefault(enchID, 0);
    }
}
