// Stand-in for the game's net.minecraft.entity.EntityLivingBase (plain, called members only).
package net.minecraft.entity;

public class EntityLivingBase extends Entity {
    private float health = 20.0F;
    public float moveForward, moveStrafing;
    public int hurtTime;
    public int maxHurtTime = 10;
    public float attackedAtYaw;

    public EntityLivingBase(String name) {
        super(name);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return 20.0F;
    }

    public boolean isEntityAlive() {
        return !isDead && health > 0;
    }

    public float rotationYawHead;
    public float jumpMovementFactor = 0.02F;
    private final java.util.Map<Integer, net.minecraft.potion.PotionEffect> activePotionsMap = new java.util.LinkedHashMap<>();

    public void addPotionEffect(net.minecraft.potion.PotionEffect effect) {
        activePotionsMap.put(effect.getPotionID(), effect);
    }

    public void removePotionEffect(int potionId) {
        activePotionsMap.remove(potionId);
    }

    public boolean isPotionActive(net.minecraft.potion.Potion potion) {
        return activePotionsMap.containsKey(potion.id);
    }

    public net.minecraft.potion.PotionEffect getActivePotionEffect(net.minecraft.potion.Potion potion) {
        return activePotionsMap.get(potion.id);
    }

    public java.util.Collection<net.minecraft.potion.PotionEffect> getActivePotionEffects() {
        return activePotionsMap.values();
    }

    /**
     * The stand-in world has no scoreboard, so no entity is on a team.
     */
    public net.minecraft.scoreboard.Team getTeam() {
        return null;
    }

    public boolean isOnSameTeam(EntityLivingBase other) {
        return getTeam() != null && getTeam() == other.getTeam();
    }

    public void jump() {
        // There is no jump boost or sprint push here, unlike the game's jump.
        motionY = 0.42F;
        isAirBorne = true;
    }
}
