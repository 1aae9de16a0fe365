package com.norretra.item;

import com.norretra.NorreTra;
import com.norretra.registry.ModDataComponents;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Puissance d'un joint, de 1 à 4, selon le matériau fumé.
 * Marquée sur le stack via {@link ModDataComponents#POTENCY}.
 */
public final class JointPotency {

    public static final int MIN = 1;
    public static final int MAX = 4;

    private JointPotency() {}

    /** Puissance apportée par un matériau fumable. */
    public static int of(ItemStack material) {
        // Concentrés.
        if (material.is(NorreTra.ROSIN.get()) || material.is(NorreTra.SHATTER.get())
                || material.is(NorreTra.CRUMBLE.get()) || material.is(NorreTra.BUDDER.get())) {
            // Every concentrate gives the maximum potency, whatever its components.
            return 4;
        }
        boolean pollen = material.is(NorreTra.CANNABIS_POLLEN.get());
        boolean hash = material.is(NorreTra.BUBBLE_HASH.get());
        if (pollen || hash) {
            ExtractType type = material.get(ModDataComponents.EXTRACT_TYPE.get());
            if (type == null) {
                // A pollen or bubble hash stack without an extract type falls back to potency 2.
                return 2;                    // sans type d'extrait
            }
            // Frozen, static and plasma-static extracts all give potency 3.
            if (type.isFrozen() || type == ExtractType.STATIC || type == ExtractType.PLASMA_STATIC) {
                return 3;                    // extraits gelés ou statiques
            }
            return 2;                        // autres extraits
        }
        if (material.is(NorreTra.CANNABIS_FLOWER.get())) {
            return 1;                        // fleur
        }
        // A return of 0 marks a material as not smokable. It is below MIN, so callers must reject
        // it themselves.
        return 0;                            // pas fumable
    }

    /** Puissance marquée sur un joint (défaut 1 si le component manque). */
    public static int marked(ItemStack joint) {
        Integer marked = joint.get(ModDataComponents.POTENCY.get());
        // Stored values outside 1 to 4 are clamped. For example, 7 reads as 4 and a missing
        // component reads as 1.
        return marked == null ? MIN : Math.clamp(marked, MIN, MAX);
    }

    /** Libellé tooltip : des « + » dans une couleur qui dépend de la puissance. */
    public static Component label(int potency) {
        // Potency 1 and any out-of-range value are shown in grey.
        ChatFormatting colour = switch (potency) {
            case 2 -> ChatFormatting.GREEN;
            case 3 -> ChatFormatting.AQUA;
            case 4 -> ChatFormatting.LIGHT_PURPLE;
            default -> ChatFormatting.GRAY;
        };
        // The number of plus signs is clamped to 1 to 4. The colour uses the raw value.
        return Component.literal("+".repeat(Math.clamp(potency, MIN, MAX))).withStyle(colour);
    }
}
