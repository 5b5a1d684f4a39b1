// Stand-in for the game's net.minecraft.enchantment.Enchantment (plain, called members only).
package net.minecraft.enchantment;

import net.minecraft.util.DamageSource;

public class Enchantment {
    public static final Enchantment protection = new Enchantment(0);
    public final int effectId;

    public Enchantment(int effectId) {
        this.effectId = effectId;
    }

    public int calcModifierDamage(int level, DamageSource source) {
        return (int) ((6 + level * level) / 3.0F * 0.75F);
    }
}
