package com.telrolio.client.renderer;

import com.telrolio.entity.ClerkEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders a clerk with the player model and a skin chosen by the clerk's desk.
 */
public class ClerkRenderer extends MobRenderer<ClerkEntity, PlayerModel<ClerkEntity>> {

    /** Skin texture per desk, built once and cached. */
    private static final Map<ClerkEntity.Desk, ResourceLocation> SKINS = new ConcurrentHashMap<>();

    public ClerkRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new PlayerModel<>(ctx.bakeLayer(ModelLayers.PLAYER), false), 0.5f);
    }

    @Override
    public ResourceLocation getTextureLocation(ClerkEntity clerk) {
        // Skins live at assets/telrolio/textures/entity/clerk/<desk id>.png.
        return SKINS.computeIfAbsent(clerk.desk(), desk ->
                ResourceLocation.fromNamespaceAndPath("telrolio", "textures/entity/clerk/" + desk.id() + ".png"));
    }
}
