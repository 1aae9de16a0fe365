package com.norretra.client.renderer;

import com.norretra.entity.BuyerEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws a {@link BuyerEntity} as a player figure with the one buyer skin.
 * It wraps the vanilla {@link PlayerModel} in a plain {@link MobRenderer}.
 */
public class BuyerRenderer extends MobRenderer<BuyerEntity, PlayerModel<BuyerEntity>> {

    /**
     * Every buyer shares this one skin, since the texture does not depend on the entity.
     */
    private static final ResourceLocation SKIN =
            ResourceLocation.fromNamespaceAndPath("norretra", "textures/entity/buyer.png");

    /**
     * The 0.5 is the radius of the shadow.
     */
    public BuyerRenderer(EntityRendererProvider.Context context) {
        // Classic (wide) player model.
        super(context, new PlayerModel<>(context.bakeLayer(ModelLayers.PLAYER), false), 0.5f);
    }

    @Override
    public ResourceLocation getTextureLocation(BuyerEntity entity) {
        // The entity is ignored, so all buyers look alike.
        return SKIN;
    }
}
