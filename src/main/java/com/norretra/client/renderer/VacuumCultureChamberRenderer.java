/*
 * Draws the Vacuum Culture Chamber's door as a separate baked model swung about a vertical hinge
 * by the entity's interpolated open fraction. render turns the pose to the block's FACING about
 * the block centre, stacks the hinge rotation on top, renders the door into the cutout buffer and
 * pops the pose back. The entity must keep prevOpenAmount and openAmount updated each tick for the
 * swing to animate.
 */
package com.norretra.client.renderer;

import com.norretra.CannaModV420Client;
import com.norretra.block.VacuumCultureChamberBlock;
import com.norretra.block.entity.VacuumCultureChamberBlockEntity;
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
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Renderer for the Vacuum Culture Chamber BER.
 * Renders the chamber door animated on its hinge (left hinge, rotates -120°).
 * Follows the same pattern as VacuumOvenRenderer.
 */
public class VacuumCultureChamberRenderer implements BlockEntityRenderer<VacuumCultureChamberBlockEntity> {

    /**
     * The hinge axis sits at x = 15/16, z = 3/16 in the north-facing model frame, and the door
     * pivots about the vertical line through it.
     */
    private static final float HINGE_X = 0.9375f;
    private static final float HINGE_Z = 0.1875f;
    /**
     * Reached at an open fraction of 1; at 0.25 the door turns -30°.
     */
    private static final float OPEN_ANGLE_DEG = -120f;

    private final BlockRenderDispatcher blockRenderer;

    public VacuumCultureChamberRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(VacuumCultureChamberBlockEntity be, float partialTick,
                       PoseStack pose, MultiBufferSource buffers, int light, int overlay) {

        // partialTick blends the last two tick values: prev 0, current 1 and partialTick 0.5 give
        // 0.5, a -60° turn.
        float amount = Mth.lerp(partialTick, be.prevOpenAmount, be.openAmount);

        pose.pushPose();

        // Rotate to block orientation
        Direction facing = be.getBlockState().hasProperty(VacuumCultureChamberBlock.FACING)
                ? be.getBlockState().getValue(VacuumCultureChamberBlock.FACING)
                : Direction.NORTH;
        // NORTH needs no turn because the model is written facing north; other facings turn about
        // the block centre so the door stays in its cell.
        int blockYRot = switch (facing) {
            case EAST  -> 270;
            case SOUTH -> 180;
            case WEST  -> 90;
            default    -> 0;
        };
        if (blockYRot != 0) {
            pose.translate(0.5, 0, 0.5);
            pose.mulPose(Axis.YP.rotationDegrees(blockYRot));
            pose.translate(-0.5, 0, -0.5);
        }

        // Rotate chamber door around its hinge
        pose.translate(HINGE_X, 0, HINGE_Z);
        // The hinge rotation is applied after the facing turn, so it works in model coordinates
        // whatever way the block faces.
        pose.mulPose(Axis.YP.rotationDegrees(OPEN_ANGLE_DEG * amount));
        pose.translate(-HINGE_X, 0, -HINGE_Z);

        BakedModel door = Minecraft.getInstance().getModelManager()
                .getModel(CannaModV420Client.VACUUM_CULTURE_CHAMBER_DOOR_MODEL);

        blockRenderer.getModelRenderer().renderModel(
                pose.last(),
                buffers.getBuffer(RenderType.cutout()),
                be.getBlockState(), door,
                1f, 1f, 1f,
                light, overlay, ModelData.EMPTY, RenderType.cutout());

        // Balances the pushPose above so the caller's pose stack is left unchanged.
        pose.popPose();
    }
}
