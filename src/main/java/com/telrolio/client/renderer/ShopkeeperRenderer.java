package com.telrolio.client.renderer;

import com.telrolio.entity.ShopkeeperEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws a {@link ShopkeeperEntity} as a player figure with its shop's skin.
 * Each mob's {@link ShopkeeperEntity#shopId} picks the texture under
 * {@code textures/entity/shopkeeper/}, so one renderer serves every shop.
 * It wraps the vanilla {@link PlayerModel} in a plain {@link MobRenderer}.
 */
public class ShopkeeperRenderer extends MobRenderer<ShopkeeperEntity, PlayerModel<ShopkeeperEntity>> {

    /** Shop id -> skin, memoised so the per-frame path does no string work. */
    private static final Map<ResourceLocation, ResourceLocation> SKINS = new ConcurrentHashMap<>();

    /**
     * The 0.5 is the radius of the shadow.
     */
    public ShopkeeperRenderer(EntityRendererProvider.Context context) {
        // Classic (wide) player model.
        super(context, new PlayerModel<>(context.bakeLayer(ModelLayers.PLAYER), false), 0.5f);
    }

    @Override
    public ResourceLocation getTextureLocation(ShopkeeperEntity entity) {
        // A shop id in any namespace maps to textures/entity/shopkeeper/<path>.png within that
        // same namespace. The cache grows by one entry for each distinct shop id and never
        // shrinks.
        return SKINS.computeIfAbsent(entity.shopId(), shop -> ResourceLocation.fromNamespaceAndPath(
                shop.getNamespace(), "textures/entity/shopkeeper/" + shop.getPath() + ".png"));
    }
}
