package com.norretra.item;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * Types d'extraits, affichés dans le tooltip de chaque extrait.
 */
public enum ExtractType {
    DRY_SIFT, FROZEN_SIFT, FRESH_FROZEN, STATIC, PLASMA_STATIC, BUBBLE_HASH, FROZEN_BUBBLE_HASH;

    /** True si l'extrait est gelé. */
    public boolean isFrozen() {
        // These three types count as frozen. JointPotency relies on this to give them potency 3.
        return this == FRESH_FROZEN || this == FROZEN_SIFT || this == FROZEN_BUBBLE_HASH;
    }

    public Component displayName() {
        // The key comes from the constant name in lower case. Renaming a constant changes its
        // translation key.
        return Component.translatable("norretra.extract_type." + name().toLowerCase(Locale.ROOT));
    }
}
