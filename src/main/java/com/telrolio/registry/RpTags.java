package com.telrolio.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/** Item tags owned by RP. */
public final class RpTags {

    /** A weapon that carries a registration. */
    public static final TagKey<Item> REGISTERED_WEAPON =
            TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("telrolio", "registered_weapon"));

    /**
     * Holds only the tag key; which items belong to the tag is decided by data files under the
     * "telrolio" namespace.
     */
    private RpTags() {}
}
