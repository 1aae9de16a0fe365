// Stand-in for Minecraft's DamageSource: what hurt an entity, and who caused it.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    /**
     * Holds a ResourceKey, whereas Minecraft's DamageSource holds a Holder<DamageType>; tag checks
     * here use DamageTypeTags' fixed table.
     */
    public DamageSource(ResourceKey<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(ResourceKey<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(ResourceKey<DamageType> type) {
        this(type, null, null);
    }

    public Entity getEntity() {
        return causingEntity;
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type.equals(key);
    }

    public boolean is(TagKey<DamageType> tag) {
        return DamageTypeTags.contains(tag, type);
    }
}
