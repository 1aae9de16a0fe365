/*
 * Draws the Distillation Column's canister model over the block only when the block entity reports
 * a canister, using the cutout layer and the block's own light and overlay.
 */
package com.norretra.client.renderer;

import com.norretra.CannaModV420Client;
import com.norretra.block.entity.DistillationColumnBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.neoforged.neoforge.client.model.data.ModelData;

/** Renders the Distillation Column's canister model, but only while a canister
 *  is present; the model is drawn in block-local space without rotation. */
public class DistillationColumnRenderer implements BlockEntityRenderer<DistillationColumnBlockEntity> {

    /**
     * Dispatcher taken from the renderer context and used to draw the baked canister model.
     */
    private final BlockRenderDispatcher blockRenderer;

    public DistillationColumnRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(DistillationColumnBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffers,
                       int light, int overlay) {
        // With no canister nothing is drawn and the pose stack is left untouched.
        if (!be.hasCanister()) return;

        BakedModel canister = Minecraft.getInstance().getModelManager()
                .getModel(CannaModV420Client.DISTILLATION_COLUMN_CANISTER_MODEL);
        // No push or pop is needed because no transform is applied; the model is drawn in the
        // given block-local pose, untinted at RGB 1, 1, 1.
        blockRenderer.getModelRenderer().renderModel(pose.last(), buffers.getBuffer(RenderType.cutout()),
                be.getBlockState(), canister, 1f, 1f, 1f, light, overlay, ModelData.EMPTY, RenderType.cutout());
    }
}
