/*
 * Renders one separately loaded model at a cooking machine's position, for as long as a
 * caller-supplied test holds for that block entity. The constructor fixes which model and which
 * test, so one renderer instance covers one piece. Each render call runs the test, turns the pose
 * about the block centre to match FACING, resolves the baked model and draws it with cutout and no
 * tint.
 */
package com.telrolio.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.telrolio.block.CookingApplianceBlock;
import com.telrolio.block.entity.CookingMachineBlockEntity;

import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Draws one standalone model piece at the block's facing, only while the given predicate holds
 * for the block entity.
 */
public class AppliancePieceRenderer implements BlockEntityRenderer<CookingMachineBlockEntity> {

    /**
     * Taken once from the context; its model renderer draws the piece.
     */
    private final BlockRenderDispatcher blockRenderer;
    /**
     * Resolved to a BakedModel through the model manager on every render call.
     */
    private final ModelResourceLocation model;
    /**
     * Tested first on each call; false draws nothing.
     */
    private final Predicate<CookingMachineBlockEntity> visible;

    public AppliancePieceRenderer(BlockEntityRendererProvider.Context ctx,
                                  ModelResourceLocation model,
                                  Predicate<CookingMachineBlockEntity> visible) {
        this.blockRenderer = ctx.getBlockRenderDispatcher();
        this.model = model;
        this.visible = visible;
    }

    @Override
    public void render(CookingMachineBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        // Returns before pushPose so the early exit leaves the pose stack unchanged.
        if (!visible.test(be)) return;

        pose.pushPose();
        // States without FACING fall back to NORTH, which means no rotation.
        Direction facing = be.getBlockState().hasProperty(CookingApplianceBlock.FACING)
                ? be.getBlockState().getValue(CookingApplianceBlock.FACING) : Direction.NORTH;
        // Maps facing to a Y angle: EAST 270, SOUTH 180, WEST 90; NORTH and anything else give 0.
        float yRot = switch (facing) {
            case EAST -> 270;
            case SOUTH -> 180;
            case WEST -> 90;
            default -> 0;
        };
        // Translate to the centre, rotate, translate back, so the piece turns in place instead of
        // swinging about the block's corner; a 0 angle skips all three steps.
        if (yRot != 0) {
            pose.translate(0.5, 0, 0.5);
            pose.mulPose(Axis.YP.rotationDegrees(yRot));
            pose.translate(-0.5, 0, -0.5);
        }

        BakedModel baked = Minecraft.getInstance().getModelManager().getModel(model);
        // A colour of 1,1,1 draws the model untinted; light and overlay pass through unchanged.
        blockRenderer.getModelRenderer().renderModel(pose.last(),
                buffers.getBuffer(RenderType.cutout()), be.getBlockState(), baked,
                1f, 1f, 1f, light, overlay, ModelData.EMPTY, RenderType.cutout());
        // Restores the caller's pose.
        pose.popPose();
    }
}
