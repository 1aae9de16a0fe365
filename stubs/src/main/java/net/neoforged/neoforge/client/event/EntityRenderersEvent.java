// Stand-in for NeoForge's EntityRenderersEvent: registering entity and block entity renderers, and adding render layers.
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    /** Collects the renderer factories; the host builds renderers from them. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        /**
         * Kept in this event rather than handed to the game's renderer registries as NeoForge
         * does; a second registration for a type replaces the first.
         */
        private final Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers = new LinkedHashMap<>();
        private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers =
                new LinkedHashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type,
                                                              EntityRendererProvider<T> provider) {
            entityRenderers.put(type, provider);
        }

        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type,
                                                                        BlockEntityRendererProvider<T> provider) {
            blockEntityRenderers.put(type, provider);
        }

        public Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers() {
            return Collections.unmodifiableMap(entityRenderers);
        }

        public Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers() {
            return Collections.unmodifiableMap(blockEntityRenderers);
        }
    }

    /** Fired once the renderers exist, so layers can be added to them. */
    public static class AddLayers extends EntityRenderersEvent {
        /**
         * Only player renderers by skin model are reachable here; NeoForge's AddLayers also gives
         * renderers by entity type and lists the skins.
         */
        private final Map<PlayerSkin.Model, EntityRenderer<? extends Player>> skins;
        private final EntityModelSet entityModels;

        public AddLayers(Map<PlayerSkin.Model, EntityRenderer<? extends Player>> skins, EntityModelSet entityModels) {
            this.skins = skins;
            this.entityModels = entityModels;
        }

        @SuppressWarnings("unchecked")
        public <R extends EntityRenderer<? extends Player>> R getSkin(PlayerSkin.Model skin) {
            return (R) skins.get(skin);
        }

        public EntityModelSet getEntityModels() {
            return entityModels;
        }
    }
}
