// Stand-in for the game's net.minecraft.util.FoodStats (plain, called members only).
package net.minecraft.util;

public class FoodStats {
    private int foodLevel = 20;

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }
}
