// Stand-in for Minecraft's EntityType: makes entities of one kind, with their size and category.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /**
     * save and summon are both true here. Minecraft builds its player type with noSave and
     * noSummon.
     */
    public static final EntityType<net.minecraft.server.level.ServerPlayer> PLAYER = new EntityType<>(
            (type, level) -> null, MobCategory.MISC, 0.6f, 1.8f, true, true);

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final boolean save;
    private final boolean summon;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, boolean save,
                      boolean summon) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.save = save;
        this.summon = summon;
    }

    public T create(Level level) {
        return factory.create(this, level);
    }

    public MobCategory getCategory() {
        return category;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id == null ? "entity.unregistered" : "entity." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        return "EntityType[" + BuiltInRegistries.ENTITY_TYPE.getKey(this) + "]";
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static final class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6f;
        private float height = 1.8f;
        private boolean save = true;
        private boolean summon = true;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Both this and updateInterval are ignored here. Minecraft's builder stores them in the
         * built type.
         */
        public Builder<T> clientTrackingRange(int range) {
            return this;
        }

        public Builder<T> updateInterval(int interval) {
            return this;
        }

        public Builder<T> noSave() {
            this.save = false;
            return this;
        }

        public Builder<T> noSummon() {
            this.summon = false;
            return this;
        }

        public EntityType<T> build(String id) {
            return new EntityType<>(factory, category, width, height, save, summon);
        }
    }
}
