/*
 * Draws the bottle model on the Fertilizer Machine only while the block entity reports a bottle,
 * rotating it about the block centre so it follows FACING. The pose is pushed before the rotation
 * and popped after drawing, so the caller's pose is unchanged afterwards.
 */
package com.norretra.client.renderer;

import com.norretra.CannaModV420Client;
import com.norretra.block.FertilizerMachineBlock;
import com.norretra.block.entity.FertilizerMachineBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.client.model.data.ModelData;

/** Renders the Fertilizer Machine's bottle model, rotated to match FACING,
 *  but only while a bottle has been inserted ({@link FertilizerMachineBlockEntity#hasBottle()}). */
public class FertilizerMachineRenderer implements BlockEntityRenderer<FertilizerMachineBlockEntity> {

    /**
     * Dispatcher from the renderer context whose model renderer draws the baked bottle model.
     */
    private final BlockRenderDispatcher blockRenderer;

    public FertilizerMachineRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(FertilizerMachineBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffers,
                       int light, int overlay) {
        // Returning before pushPose keeps push and pop paired when no bottle is present.
        if (!be.hasBottle()) return;

        pose.pushPose();
        Direction facing = be.getBlockState().hasProperty(FertilizerMachineBlock.FACING)
                ? be.getBlockState().getValue(FertilizerMachineBlock.FACING) : Direction.NORTH;
        // NORTH and any unlisted value, including UP or DOWN, give 0°; WEST gives 90° and EAST
        // 270°.
        float yRot = switch (facing) {
            case SOUTH -> 180f; case WEST -> 90f; case EAST -> 270f;
            default -> 0f;
        };
        // Translate to the centre, rotate, translate back, so the rotation turns about (0.5, _,
        // 0.5) and the model stays over its own block.
        if (yRot != 0f) { pose.translate(0.5, 0, 0.5); pose.mulPose(Axis.YP.rotationDegrees(yRot)); pose.translate(-0.5, 0, -0.5); }

        BakedModel bottle = Minecraft.getInstance().getModelManager()
                .getModel(CannaModV420Client.FERTILIZER_BOTTLE_MODEL);
        // Cutout is used for both the buffer and the render-type argument; RGB 1, 1, 1 leaves the
        // model untinted.
        blockRenderer.getModelRenderer().renderModel(pose.last(), buffers.getBuffer(RenderType.cutout()),
                be.getBlockState(), bottle, 1f, 1f, 1f, light, overlay, ModelData.EMPTY, RenderType.cutout());
        pose.popPose();
    }
}
