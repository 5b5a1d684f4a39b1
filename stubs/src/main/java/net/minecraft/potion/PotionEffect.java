// Stand-in for the game's net.minecraft.potion.PotionEffect (plain, called members only).
package net.minecraft.potion;

public class PotionEffect {
    private final int potionID;
    private int duration;
    private int amplifier;

    public PotionEffect(int id, int effectDuration, int effectAmplifier) {
        this.potionID = id;
        this.duration = effectDuration;
        this.amplifier = effectAmplifier;
    }

    public int getPotionID() {
        return potionID;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public String toString() {
        return Potion.potionTypes[potionID].getName() + (amplifier > 0 ? " x " + (amplifier + 1) : "") + ", Duration: " + duration;
    }
}
