/*
 * Draws the liquid level inside an iron tank as tinted strips of the water texture, laid over a
 * round window on one side of the model. render reads the stored water and fertilized amounts and
 * turns the pose to the block's facing. It then stacks a water band with a fertilized band above
 * it, inside the window's vertical span. fillBand cuts each band into horizontal strips whose
 * width follows the circle's chord at that height. quadWest emits each strip as a quad facing −X,
 * and vertex unpacks the ARGB tint and writes every vertex. Nothing is drawn when the two amounts
 * sum to zero or less.
 */
package com.norretra.client.renderer;

import com.norretra.block.IronTankBlock;
import com.norretra.block.entity.IronTankBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;

import org.joml.Matrix4f;

public class IronTankRenderer implements BlockEntityRenderer<IronTankBlockEntity> {

    /**
     * Moves the quads a little off the glass plane so they do not depth-fight with the model's
     * window face.
     */
    private static final float EPS = 0.002f;

    /**
     * Window geometry in block units: the plane lies at x = GLASS_X, and the circle of radius
     * GLASS_R is centred at y = GLASS_CY, z = GLASS_CZ, so it spans y from 0.765625 to 1.234375.
     */
    private static final float GLASS_X = -0.00625f;
    private static final float GLASS_CY = 1.0f;
    private static final float GLASS_CZ = 0.515625f;
    private static final float GLASS_R = 0.234375f;

    /**
     * More strips make the stepped outline follow the circle more closely, at the cost of more
     * quads per band.
     */
    private static final int STRIPS = 16;

    /**
     * ARGB tints; both have alpha 0xE6 (230 of 255), so the fill is slightly see-through.
     */
    private static final int WATER_TINT = 0xE64A82B8;
    private static final int FERTILIZED_TINT = 0xE66FA83C;

    public IronTankRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public AABB getRenderBoundingBox(IronTankBlockEntity be) {
        BlockPos pos = be.getBlockPos();
        // Spans 3 blocks in X and Z around the tank and 2 blocks up, so frustum culling keeps the
        // fill, which reaches above y = 1, while any of that area is in view.
        return new AABB(pos.getX() - 1, pos.getY(), pos.getZ() - 1,
                        pos.getX() + 2, pos.getY() + 2, pos.getZ() + 2);
    }

    private static TextureAtlasSprite waterSprite() {
        // Both liquids use the still texture of vanilla water; only the tints tell them apart.
        ResourceLocation still = IClientFluidTypeExtensions.of(Fluids.WATER.getFluidType()).getStillTexture();
        return Minecraft.getInstance().getModelManager()
                .getAtlas(TextureAtlas.LOCATION_BLOCKS).getSprite(still);
    }

    @Override
    public void render(IronTankBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        int water = be.getWaterStored();
        int fertilized = be.getFertilizedStored();
        if (water + fertilized <= 0) {
            return;
        }

        pose.pushPose();

        Direction facing = be.getBlockState().hasProperty(IronTankBlock.FACING)
                ? be.getBlockState().getValue(IronTankBlock.FACING) : Direction.WEST;
        float yRot = switch (facing) {
            case NORTH -> 270f;
            case SOUTH -> 90f;
            case EAST -> 180f;
            default -> 0f;
        };
        if (yRot != 0f) {
            // The y translation is zero because a turn about Y does not change heights.
            pose.translate(0.5, 0.0, 0.5);
            pose.mulPose(Axis.YP.rotationDegrees(yRot));
            pose.translate(-0.5, 0.0, -0.5);
        }

        TextureAtlasSprite sprite = waterSprite();
        VertexConsumer vc = buffers.getBuffer(RenderType.translucent());

        // Both amounts are scaled against 24000. f0 is capped at 1 and f1 at what is left, so the
        // two bands never overfill the window; e.g. water 12000 and fertilized 18000 give f0 = 0.5
        // and f1 = min(0.5, 0.75) = 0.5.
        float cap = 24000.0F;
        float f0 = Math.min(1f, water / cap);
        float f1 = Math.min(1f - f0, fertilized / cap);

        float yBottom = GLASS_CY - GLASS_R;
        // The band is the window's full height, 0.46875; with f0 = 0.5, y0 = 0.765625 + 0.234375 =
        // 1.0, the circle's centre.
        float band = 2f * GLASS_R;
        float y0 = yBottom + band * f0;
        float y1 = y0 + band * f1;

        fillBand(pose, vc, yBottom, y0, WATER_TINT, light, overlay, sprite);
        fillBand(pose, vc, y0, y1, FERTILIZED_TINT, light, overlay, sprite);

        pose.popPose();
    }

    private void fillBand(PoseStack pose, VertexConsumer vc,
                          float yFrom, float yTo, int argb,
                          int light, int overlay, TextureAtlasSprite sprite) {
        // Skips empty bands, such as a zero fertilized amount, where y1 equals y0.
        if (yTo - yFrom <= 1.0e-5f) {
            return;
        }
        float step = (yTo - yFrom) / STRIPS;
        for (int i = 0; i < STRIPS; i++) {
            float a0 = yFrom + step * i;
            float a1 = a0 + step;
            // Takes the strip edge nearer the centre line, which gives the wider of the two chord
            // half-widths; e.g. an edge at dy = 0 gives half = GLASS_R.
            float dy = Math.min(Math.abs(a0 - GLASS_CY), Math.abs(a1 - GLASS_CY));
            // Half chord by Pythagoras, sqrt(R² − dy²); the max keeps the root from going negative
            // when dy reaches R.
            float half = (float) Math.sqrt(Math.max(0f, GLASS_R * GLASS_R - dy * dy));
            // Strips with almost no width, which occur at the rim, are dropped.
            if (half <= 0.0001f) {
                continue;
            }
            quadWest(pose, vc, GLASS_CZ - half, a0, GLASS_CZ + half, a1,
                    argb, light, overlay, sprite);
        }
    }

    private void quadWest(PoseStack pose, VertexConsumer vc,
                          float z0, float y0, float z1, float y1,
                          int argb, int light, int overlay, TextureAtlasSprite sprite) {
        // Each strip is mapped over the whole sprite, whatever its size, with V1 on the lower edge
        // and V0 on the upper edge.
        Matrix4f m = pose.last().pose();
        float x = GLASS_X - EPS;
        float nx = -1f, ny = 0f, nz = 0f;
        // Quad just outside the round glass window, facing -X.
        vertex(vc, m, pose, x, y0, z0, sprite.getU0(), sprite.getV1(), argb, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x, y0, z1, sprite.getU1(), sprite.getV1(), argb, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x, y1, z1, sprite.getU1(), sprite.getV0(), argb, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x, y1, z0, sprite.getU0(), sprite.getV0(), argb, light, overlay, nx, ny, nz);
    }

    private void vertex(VertexConsumer vc, Matrix4f m, PoseStack pose,
                        float x, float y, float z, float u, float v,
                        int argb, int light, int overlay,
                        float nx, float ny, float nz) {
        // The unsigned shift keeps the alpha in 0–255 for tints whose top bit is set, such as
        // 0xE6.
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        // Light is the larger of the given value and LightTexture.pack(7, 7), compared as packed
        // integers, so dark spots are lifted to at least that packed value.
        vc.addVertex(m, x, y, z)
                .setColor(r, g, b, a)
                .setUv(u, v)
                .setOverlay(overlay)
                .setLight(Math.max(light, LightTexture.pack(7, 7)))
                .setNormal(pose.last(), nx, ny, nz);
    }
}
