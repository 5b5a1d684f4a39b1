// Stand-in for the game's net.minecraft.enchantment.Enchantment (plain, called members only).
package net.minecraft.enchantment;

import net.minecraft.util.DamageSource;

public class Enchantment {
    public static final Enchantment protection = new Enchantment(0, "protect");
    public static final Enchantment sharpness = new Enchantment(16, "damage.all");
    public static final Enchantment fireAspect = new Enchantment(20, "fire");

    public final int effectId;
    private final String name;

    protected Enchantment(int effectId, String name) {
        this.effectId = effectId;
        this.name = name;
    }

    /**
     * Damage reduction of this enchantment at a level; only protection reduces generic damage.
     */
    public int calcModifierDamage(int level, DamageSource source) {
        // The source is ignored here. The game gives 0 for damage that harms in creative mode.
        return effectId == 0 ? (int) Math.floor((6 + level * level) / 3.0F * 0.75F) : 0;
    }

    public String getName() {
        return "enchantment." + name;
    }
}
