// Stand-in for Minecraft's DefaultAttributes: the attribute supplier of each living entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public final class DefaultAttributes {
    /** Filled by the host from EntityAttributeCreationEvent. */
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    private DefaultAttributes() {
    }

    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    public static AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier s = SUPPLIERS.get(type);
        return s != null ? s : LivingEntity.createLivingAttributes().build();
    }
}
