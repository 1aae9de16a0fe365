// Stand-in for Minecraft's MobEffects: the vanilla status effects, as registry holders.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SPEED = register("speed", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = register("slowness", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> DIG_SPEED = register("haste", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> DIG_SLOWDOWN = register("mining_fatigue", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> DAMAGE_BOOST = register("strength", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> HEAL = register("instant_health", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> JUMP = register("jump_boost", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> CONFUSION = register("nausea", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> REGENERATION = register("regeneration", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = register("resistance", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> BLINDNESS = register("blindness", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> HUNGER = register("hunger", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> WEAKNESS = register("weakness", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> POISON = register("poison", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> NIGHT_VISION = register("night_vision", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> ABSORPTION = register("absorption", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> SATURATION = register("saturation", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> GLOWING = register("glowing", MobEffectCategory.NEUTRAL);
    public static final Holder<MobEffect> LEVITATION = register("levitation", MobEffectCategory.HARMFUL);

    private MobEffects() {
    }

    /**
     * Every effect gets the same colour here. Minecraft gives each effect its own colour.
     */
    private static Holder<MobEffect> register(String name, MobEffectCategory category) {
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, ResourceLocation.withDefaultNamespace(name),
                new MobEffect(category, 0xFFFFFF));
    }
}
