// Stand-in for the game's net.minecraft.item.ItemPotion (plain, called members only).
package net.minecraft.item;

import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;

import java.util.ArrayList;
import java.util.List;

/**
 * A potion: its damage value names the effect (low bits), level II (bit 5), extended (bit 6)
 * and splash (bit 14), as in the game's common potions.
 */
public class ItemPotion extends Item {
    private static final Potion[] BY_LOW_BITS = {null, Potion.regeneration, Potion.moveSpeed, Potion.fireResistance, Potion.poison, Potion.heal,
            Potion.nightVision, null, Potion.weakness, Potion.damageBoost, Potion.moveSlowdown, null, Potion.harm, Potion.waterBreathing, Potion.invisibility, null};

    public ItemPotion(String name) {
        super(name);
        this.maxStackSize = 1;
    }

    public static boolean isSplash(int meta) {
        return (meta & 16384) != 0;
    }

    public List<PotionEffect> getEffects(ItemStack stack) {
        return getEffects(stack.getMetadata());
    }

    public List<PotionEffect> getEffects(int meta) {
        List<PotionEffect> effects = new ArrayList<>();
        Potion potion = BY_LOW_BITS[meta & 15];
        if (potion != null) {
            boolean instant = potion == Potion.heal || potion == Potion.harm;
            // Every timed effect lasts 3600 or 9600 ticks here; in the game, durations vary by
            // effect and level.
            effects.add(new PotionEffect(potion.getId(), instant ? 1 : (meta & 64) != 0 ? 9600 : 3600, (meta & 32) != 0 ? 1 : 0));
        }
        return effects;
    }

    public EnumAction getItemUseAction(ItemStack stack) {
        return EnumAction.DRINK;
    }
}
