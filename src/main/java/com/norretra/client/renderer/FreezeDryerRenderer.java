/*
 * Draws the Freeze Dryer's rack and door models each frame from one interpolated open amount. The
 * rack translates toward block-local -Z and the door turns about a vertical hinge. Both are drawn
 * inside one pose rotated for FACING. Each pushes its own pose on top, so the slide does not carry
 * into the swing or the reverse. The rack goes to the cutout layer and the door to the translucent
 * layer.
 */
package com.norretra.client.renderer;

import com.norretra.CannaModV420Client;
import com.norretra.block.FreezeDryerBlock;
import com.norretra.block.entity.FreezeDryerBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;

/** Renders the Freeze Dryer's hinged glass door and its sliding rack every
 *  frame. The door swings about a vertical hinge and the rack slides along
 *  block-local -Z, both driven by the interpolated open amount, then the
 *  whole thing is rotated to match FACING. */
public class FreezeDryerRenderer implements BlockEntityRenderer<FreezeDryerBlockEntity> {

    /** Door hinge x (block-local). */
    private static final float HINGE_X = 0.890625f;
    /** Door hinge z (block-local). */
    private static final float HINGE_Z = 0.125f;
    /** Door angle when fully open. */
    private static final float OPEN_ANGLE_DEG = -120f;
    /** Rack slides this many blocks (block-local -Z) when fully open. */
    private static final float RACK_SLIDE_DISTANCE = 0.65f;

    /**
     * Dispatcher from the renderer context, shared by both draw helpers.
     */
    private final BlockRenderDispatcher blockRenderer;

    public FreezeDryerRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    @Override
    public AABB getRenderBoundingBox(FreezeDryerBlockEntity be) {
        BlockPos p = be.getBlockPos();
        // Box covers the block's own column up to Y + 2, so visibility is tested against two
        // blocks of height rather than one.
        return new AABB(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 2, p.getZ() + 1);
    }

    @Override
    public void render(FreezeDryerBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffers,
                       int light, int overlay) {
        // Mth.lerp blends the previous and current tick values; with prev 0.4, current 0.6 and
        // partialTick 0.5, both parts use 0.5.
        float openAmount = Mth.lerp(partialTick, be.prevOpenAmount, be.openAmount);

        pose.pushPose();
        Direction facing = be.getBlockState().hasProperty(FreezeDryerBlock.FACING)
                ? be.getBlockState().getValue(FreezeDryerBlock.FACING) : Direction.NORTH;
        float yRot = switch (facing) {
            case SOUTH -> 180f; case WEST -> 90f; case EAST -> 270f;
            default -> 0f;
        };
        // Any direction not listed, such as NORTH, UP or DOWN, leaves the pose unrotated.
        if (yRot != 0f) { pose.translate(0.5, 0, 0.5); pose.mulPose(Axis.YP.rotationDegrees(yRot)); pose.translate(-0.5, 0, -0.5); }

        // Both helpers run inside the facing rotation and push their own pose, so their order does
        // not change where either is drawn.
        renderRack(be, pose, buffers, light, overlay, openAmount);
        renderDoor(be, pose, buffers, light, overlay, openAmount);
        pose.popPose();
    }

    private void renderRack(FreezeDryerBlockEntity be, PoseStack pose, MultiBufferSource buffers, int light, int overlay, float openAmount) {
        pose.pushPose();
        // At openAmount 1 the rack moves 0.65 blocks toward block-local -Z; at 0.5 it moves 0.325.
        pose.translate(0.0, 0.0, -RACK_SLIDE_DISTANCE * openAmount);
        BakedModel rack = Minecraft.getInstance().getModelManager().getModel(CannaModV420Client.FREEZE_DRYER_RACK_MODEL);
        blockRenderer.getModelRenderer().renderModel(pose.last(), buffers.getBuffer(RenderType.cutout()),
                be.getBlockState(), rack, 1f, 1f, 1f, light, overlay, ModelData.EMPTY, RenderType.cutout());
        pose.popPose();
    }

    private void renderDoor(FreezeDryerBlockEntity be, PoseStack pose, MultiBufferSource buffers, int light, int overlay, float openAmount) {
        pose.pushPose();
        pose.translate(HINGE_X, 0.0, HINGE_Z);
        // Rotates about the vertical line through (HINGE_X, HINGE_Z): at openAmount 1 the door is
        // at -120°, and at 0.5 it is at -60°.
        pose.mulPose(Axis.YP.rotationDegrees(OPEN_ANGLE_DEG * openAmount));
        pose.translate(-HINGE_X, 0.0, -HINGE_Z);
        BakedModel door = Minecraft.getInstance().getModelManager().getModel(CannaModV420Client.FREEZE_DRYER_DOOR_MODEL);
        // The door goes to the translucent buffer, unlike the cutout rack, so partly transparent
        // texels blend instead of being clipped.
        blockRenderer.getModelRenderer().renderModel(pose.last(), buffers.getBuffer(RenderType.translucent()),
                be.getBlockState(), door, 1f, 1f, 1f, light, overlay, ModelData.EMPTY, RenderType.translucent());
        pose.popPose();
    }
}
