/*
 * Draws the Auto-Trimmer's two moving parts each frame from separately baked models. The drum
 * turns about the block-local Z axis by the block entity's drum angle. The door panel swings about
 * a vertical hinge by its open amount. Both values are blended between their previous and current
 * tick values with partialTick. Each part gets its own pushed pose, the same facing rotation and
 * then its own pivot transform, so one part's rotation never carries into the other.
 */
package com.norretra.client.renderer;

import com.norretra.CannaModV420Client;
import com.norretra.block.AutoTrimmerBlock;
import com.norretra.block.entity.AutoTrimmerBlockEntity;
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

/** Renders the Auto-Trimmer's spinning drum and its hinged door panel, both
 *  in block-local space rotated to match the block's FACING. */
public class AutoTrimmerRenderer implements BlockEntityRenderer<AutoTrimmerBlockEntity> {

    /** Door hinge position (block-local 0..1). */
    private static final float HINGE_X = 0.9062f;
    private static final float HINGE_Z = 0.0469f;
    /** Door angle when fully open. */
    private static final float OPEN_ANGLE_DEG = -120f;
    /** The drum's rotation pivot in block-local space. */
    private static final float DRUM_CX = 0.5f;
    private static final float DRUM_CY = 1.0625f;

    /**
     * Dispatcher from the renderer context; its model renderer draws the baked drum and door
     * models with the block's state, light and overlay.
     */
    private final BlockRenderDispatcher blockRenderer;

    public AutoTrimmerRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    /** Enlarged box so the drum and the open door are not culled. */
    @Override
    public AABB getRenderBoundingBox(AutoTrimmerBlockEntity be) {
        BlockPos p = be.getBlockPos();
        // Box spans x-2..x+3 and z-2..z+3 and rises three blocks from the block's Y, a 5 x 3 x 5
        // volume that visibility is tested against instead of the single block.
        return new AABB(p.getX() - 2, p.getY(), p.getZ() - 2, p.getX() + 3, p.getY() + 3, p.getZ() + 3);
    }

    @Override
    public void render(AutoTrimmerBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffers,
                       int light, int overlay) {
        Direction facing = be.getBlockState().hasProperty(AutoTrimmerBlock.FACING)
                ? be.getBlockState().getValue(AutoTrimmerBlock.FACING) : Direction.NORTH;
        // NORTH and any unlisted direction, including UP and DOWN, fall to 0°; for example EAST
        // gives 270° about Y around the block centre.
        float yRot = switch (facing) {
            case SOUTH -> 180f;
            case EAST -> 270f;
            case WEST -> 90f;
            default -> 0f;
        };

        // --- Drum ---
        pose.pushPose();
        applyFacing(pose, yRot);
        // Mth.lerp gives prev + partialTick * (current - prev); with prev 30°, current 40° and
        // partialTick 0.25 the drum is drawn at 32.5°.
        float drumAngle = Mth.lerp(partialTick, be.prevDrumAngle, be.drumAngle);
        // Spin the drum about Z around its pivot.
        pose.translate(DRUM_CX, DRUM_CY, 0.0);
        // Translate, rotate, translate back makes the Z rotation turn about (DRUM_CX, DRUM_CY),
        // one sixteenth of a block above the top face, rather than about the block origin.
        pose.mulPose(Axis.ZP.rotationDegrees(drumAngle));
        pose.translate(-DRUM_CX, -DRUM_CY, 0.0);
        BakedModel drum = Minecraft.getInstance().getModelManager().getModel(CannaModV420Client.AUTO_TRIMMER_DRUM_MODEL);
        blockRenderer.getModelRenderer().renderModel(pose.last(), buffers.getBuffer(RenderType.cutout()),
                be.getBlockState(), drum, 1f, 1f, 1f, light, overlay, ModelData.EMPTY, RenderType.cutout());
        pose.popPose();

        // --- Door panel (swings about its vertical hinge by the interpolated openAmount) ---
        pose.pushPose();
        applyFacing(pose, yRot);
        float openAmount = Mth.lerp(partialTick, be.prevOpenAmount, be.openAmount);
        pose.translate(HINGE_X, 0.0, HINGE_Z);
        // At openAmount 0.5 the door turns OPEN_ANGLE_DEG * 0.5 = -60° about the vertical line
        // through (HINGE_X, HINGE_Z).
        pose.mulPose(Axis.YP.rotationDegrees(OPEN_ANGLE_DEG * openAmount));
        pose.translate(-HINGE_X, 0.0, -HINGE_Z);

        BakedModel door = Minecraft.getInstance().getModelManager().getModel(CannaModV420Client.AUTO_TRIMMER_DOOR_MODEL);
        blockRenderer.getModelRenderer().renderModel(pose.last(), buffers.getBuffer(RenderType.cutout()),
                be.getBlockState(), door, 1f, 1f, 1f, light, overlay, ModelData.EMPTY, RenderType.cutout());
        pose.popPose();
    }

    /**
     * Rotate around the block centre (0.5, _, 0.5) to match the blockstate Y.
     */
    private static void applyFacing(PoseStack pose, float yRot) {
        // Skips the three pose operations when the caller's mapping gave 0°, which covers NORTH
        // and every unlisted direction.
        if (yRot != 0f) {
            pose.translate(0.5, 0.0, 0.5);
            pose.mulPose(Axis.YP.rotationDegrees(yRot));
            pose.translate(-0.5, 0.0, -0.5);
        }
    }
}
