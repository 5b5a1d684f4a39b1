// Stand-in for the game's net.minecraft.util.DamageSource (plain, called members only).
package net.minecraft.util;

public class DamageSource {
    public static final DamageSource generic = new DamageSource("generic");
    public final String damageType;

    public DamageSource(String damageType) {
        this.damageType = damageType;
    }
}
