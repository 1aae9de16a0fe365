/*
 * Draws the anaerobic digester's animated door and, while the machine holds energy, a lit screen
 * overlay. render first rotates everything to the block's facing, then swings the door model about
 * a horizontal hinge by the interpolated open amount. The screen quad is drawn outside the door's
 * pose, so it turns with the block but not with the door. The open amounts come from the block
 * entity's fields, which this renderer only reads.
 */
package com.norretra.client.renderer;

import com.norretra.CannaModV420Client;
import com.norretra.block.AnaerobicDigesterBlock;
import com.norretra.block.entity.AnaerobicDigesterBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix4f;

public class AnaerobicDigesterRenderer implements BlockEntityRenderer<AnaerobicDigesterBlockEntity> {

    private static final ResourceLocation SCREEN_ON = ResourceLocation.fromNamespaceAndPath(
            "norretra", "textures/block/anaerobic_digester_screen_on.png");

    /**
     * Pulls the screen quad slightly off its face toward the viewer so it does not z-fight with
     * the model surface.
     */
    private static final float EPS = 0.003f;

    /**
     * The hinge line runs along X at this height and depth, in block units.
     */
    private static final float HINGE_Y     =  0.828f;
    private static final float HINGE_Z     =  0.969f;
    /**
     * A fully open door swings 100°; openAmount 0.5 gives 50°.
     */
    private static final float OPEN_ANGLE_DEG = 100.0f;

    // Screen face bounds in block space
    private static final float SCR_Z  = 0.121875f;
    private static final float SCR_X0 = 0.75f;
    private static final float SCR_X1 = 0.9375f;
    private static final float SCR_Y0 = 0.734375f;
    private static final float SCR_Y1 = 0.859375f;

    private final BlockRenderDispatcher blockRenderer;

    public AnaerobicDigesterRenderer(BlockEntityRendererProvider.Context ctx) {
        this.blockRenderer = ctx.getBlockRenderDispatcher();
    }

    @Override
    public void render(AnaerobicDigesterBlockEntity be, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // Blends last tick's and this tick's values so the swing stays smooth between ticks; prev
        // 0.3, current 0.4 and partialTick 0.5 give 0.35.
        float openAmount = Mth.lerp(partialTick, be.prevOpenAmount, be.openAmount);

        poseStack.pushPose();

        // A state without FACING falls back to north, the unrotated layout.
        Direction facing = be.getBlockState().hasProperty(AnaerobicDigesterBlock.FACING)
                ? be.getBlockState().getValue(AnaerobicDigesterBlock.FACING)
                : Direction.NORTH;
        // Angles about +Y that turn the north-facing layout to each facing; NORTH and any other
        // value need no turn.
        float yRot = switch (facing) {
            case SOUTH -> 180f;
            case WEST  -> 90f;
            case EAST  -> 270f;
            default    -> 0f;
        };
        if (yRot != 0f) {
            poseStack.translate(0.5f, 0f, 0.5f);
            poseStack.mulPose(Axis.YP.rotationDegrees(yRot));
            poseStack.translate(-0.5f, 0f, -0.5f);
        }

        poseStack.pushPose();
        // Moves the hinge to the origin so the X rotation pivots on it, then moves back.
        poseStack.translate(0f, HINGE_Y, HINGE_Z);
        poseStack.mulPose(Axis.XP.rotationDegrees(OPEN_ANGLE_DEG * openAmount));
        poseStack.translate(0f, -HINGE_Y, -HINGE_Z);

        BakedModel doorModel = Minecraft.getInstance().getModelManager().getModel(CannaModV420Client.ANAEROBIC_DIGESTER_DOOR_MODEL);
        blockRenderer.getModelRenderer().renderModel(
                poseStack.last(),
                buffer.getBuffer(RenderType.cutout()),
                be.getBlockState(),
                doorModel,
                1f, 1f, 1f,
                packedLight, packedOverlay,
                ModelData.EMPTY, RenderType.cutout());
        poseStack.popPose();

        // With no energy the screen overlay is skipped and only the door model is drawn.
        if (be.getEnergyStored() > 0) {
            // entityCutoutNoCull draws the quad from both sides, so vertex order does not decide
            // whether it shows.
            VertexConsumer vcS = buffer.getBuffer(RenderType.entityCutoutNoCull(SCREEN_ON));
            // At a z just below SCR_Z the quad sits in front of the north face with its normal
            // toward -Z.
            quadNorth(poseStack, vcS,
                    SCR_Z - EPS, SCR_X0, SCR_X1, SCR_Y0, SCR_Y1,
                    0xFFFFFFFF, packedLight, packedOverlay);
        }

        poseStack.popPose();
    }

    private void quadNorth(PoseStack poseStack, VertexConsumer vc,
                            float z, float x0, float x1, float y0, float y1,
                            int color, int packedLight, int packedOverlay) {
        Matrix4f mat = poseStack.last().pose();
        float nx = 0f, ny = 0f, nz = -1f;
        // v is 1 at the bottom edge y0 and 0 at the top y1 so the texture shows upright, and u
        // runs from 0 to 1 between x0 and x1.
        vertex(vc, mat, poseStack, x0, y0, z, 0f, 1f, color, packedLight, packedOverlay, nx, ny, nz);
        vertex(vc, mat, poseStack, x1, y0, z, 1f, 1f, color, packedLight, packedOverlay, nx, ny, nz);
        vertex(vc, mat, poseStack, x1, y1, z, 1f, 0f, color, packedLight, packedOverlay, nx, ny, nz);
        vertex(vc, mat, poseStack, x0, y1, z, 0f, 0f, color, packedLight, packedOverlay, nx, ny, nz);
    }

    private void vertex(VertexConsumer vc, Matrix4f mat, PoseStack poseStack,
                        float x, float y, float z, float u, float v,
                        int color, int packedLight, int packedOverlay,
                        float nx, float ny, float nz) {
        // Splits the ARGB colour; 0xFFFFFFFF is opaque white, which leaves the texture untinted.
        int a = (color >>> 24) & 0xFF;
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8)  & 0xFF;
        int b = color & 0xFF;
        // Light is the larger of the packed light and LightTexture.pack(7, 7), so in a fully dark
        // spot (packed light 0) the screen still gets some light.
        vc.addVertex(mat, x, y, z)
                .setColor(r, g, b, a)
                .setUv(u, v)
                .setOverlay(packedOverlay)
                .setLight(Math.max(packedLight, LightTexture.pack(7, 7)))
                .setNormal(poseStack.last(), nx, ny, nz);
    }
}
