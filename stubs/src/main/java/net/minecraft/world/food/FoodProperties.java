// Stand-in for Minecraft's FoodProperties: what eating an item gives.
package net.minecraft.world.food;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat, float eatSeconds) {
    /**
     * Nutrition and eat_seconds decode without range checks in this stub, unlike Minecraft, which
     * rejects a negative nutrition and a non-positive eating time.
     */
    public static final Codec<FoodProperties> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("nutrition").forGetter(FoodProperties::nutrition),
            Codec.FLOAT.fieldOf("saturation").forGetter(FoodProperties::saturation),
            Codec.BOOL.optionalFieldOf("can_always_eat", false).forGetter(FoodProperties::canAlwaysEat),
            Codec.FLOAT.optionalFieldOf("eat_seconds", 1.6f).forGetter(FoodProperties::eatSeconds)
    ).apply(i, FoodProperties::new));

    public int eatDurationTicks() {
        return (int) (eatSeconds * 20.0f);
    }

    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private boolean canAlwaysEat;
        private float eatSeconds = 1.6f;

        public Builder nutrition(int nutrition) {
            this.nutrition = nutrition;
            return this;
        }

        public Builder saturationModifier(float modifier) {
            this.saturationModifier = modifier;
            return this;
        }

        public FoodProperties build() {
            return new FoodProperties(nutrition, nutrition * saturationModifier * 2.0f, canAlwaysEat, eatSeconds);
        }
    }
}
