// Stand-in for Minecraft's DamageTypeTags: tags of damage types (membership fixed here).
package net.minecraft.tags;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

public final class DamageTypeTags {
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = create("bypasses_invulnerability");
    public static final TagKey<DamageType> BYPASSES_ARMOR = create("bypasses_armor");

    /**
     * Fixed and far smaller than Minecraft's tags, which come from data packs; bypasses_armor
     * there holds many more types.
     */
    private static final Map<TagKey<DamageType>, Set<ResourceKey<DamageType>>> MEMBERS = Map.of(
            BYPASSES_INVULNERABILITY, Set.of(DamageTypes.FELL_OUT_OF_WORLD, DamageTypes.GENERIC_KILL),
            BYPASSES_ARMOR, Set.of(DamageTypes.MAGIC, DamageTypes.FELL_OUT_OF_WORLD, DamageTypes.GENERIC_KILL));

    private DamageTypeTags() {
    }

    private static TagKey<DamageType> create(String name) {
        return TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }

    public static boolean contains(TagKey<DamageType> tag, ResourceKey<DamageType> type) {
        return MEMBERS.getOrDefault(tag, Set.of()).contains(type);
    }
}
