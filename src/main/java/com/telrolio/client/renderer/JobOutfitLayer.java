package com.telrolio.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders a worker's job uniform as a texture layer on their player model.
 *
 * <p>The wearer's trade outfit ({@link #DRESSED} = police / mineur / bucheron /
 * mason) is drawn over the base skin from {@code textures/entity/job/<trade>.png},
 * the layer posed exactly as the base {@link PlayerModel} is. Players whose
 * {@linkplain #setWearing trade} has no uniform, or who are unknown to the
 * client, render in plain clothes.</p>
 */
public class JobOutfitLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /** Trades that draw a job outfit; every other job stays in civilian wear. */
    private static final Set<String> DRESSED = Set.of("police", "mineur", "bucheron", "mason");

    /** Player UUID -> trade id (see {@link #setWearing}). */
    private static volatile Map<UUID, String> wearing = Map.of();

    /**
     * Texture locations are cached per trade, so each frame avoids building the path string again.
     */
    private static final Map<String, ResourceLocation> SKINS = new ConcurrentHashMap<>();

    /**
     * Install the client's outfit roster. Replaces rather than merges, so a
     * departed worker drops their gear.
     */
    public static void setWearing(Map<UUID, String> outfits) {
        // Copying the map means a later change to the caller's map cannot reach the renderer. The
        // volatile field makes sure render threads see the whole new map at once.
        wearing = Map.copyOf(outfits);
    }

    private static ResourceLocation skinFor(String trade) {
        return SKINS.computeIfAbsent(trade,
                job -> ResourceLocation.fromNamespaceAndPath("telrolio", "textures/entity/job/" + job + ".png"));
    }

    private final PlayerModel<AbstractClientPlayer> outfit;

    public JobOutfitLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
                          EntityModelSet models, boolean slim) {
        super(parent);
        this.outfit = new PlayerModel<>(models.bakeLayer(slim ? ModelLayers.PLAYER_SLIM : ModelLayers.PLAYER), slim);
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                       AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        String job = wearing.get(player.getUUID());
        // Invisible players are skipped so the uniform cannot reveal them. Trades that are not in
        // DRESSED would point at textures that do not exist.
        if (job == null || !DRESSED.contains(job) || player.isInvisible()) return;

        // Copying the parent's pose first, then applying its animation, keeps the outfit's limbs
        // moving in step with the skin underneath.
        getParentModel().copyPropertiesTo(outfit);
        outfit.prepareMobModel(player, limbSwing, limbSwingAmount, partialTick);
        outfit.setupAnim(player, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        // Scale the uniform slightly past the skin so it draws over it without z-fighting.
        poseStack.pushPose();
        // The scale of 1.02 also moves the figure away from the pose origin, and the small
        // downward shift balances that offset.
        poseStack.scale(1.02f, 1.02f, 1.02f);
        poseStack.translate(0f, -0.01f, 0f);
        VertexConsumer vc = bufferSource.getBuffer(RenderType.entityCutoutNoCull(skinFor(job)));
        outfit.renderToBuffer(poseStack, vc, packedLight, OverlayTexture.NO_OVERLAY);
        poseStack.popPose();
    }
}
