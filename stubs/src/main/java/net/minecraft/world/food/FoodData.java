// Stand-in for Minecraft's FoodData: a player's hunger (food level 0-20) and saturation.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    /** Adds {@code nutrition} (capped at 20) and saturation of nutrition * modifier * 2, capped at the food level. */
    public void eat(int nutrition, float saturationModifier) {
        foodLevel = Math.clamp(foodLevel + nutrition, 0, 20);
        saturationLevel = Math.clamp(saturationLevel + nutrition * saturationModifier * 2.0F, 0.0F, foodLevel);
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }
}
