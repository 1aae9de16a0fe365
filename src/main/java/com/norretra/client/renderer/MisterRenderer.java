/*
 * Draws the rotating muzzle of a mister block as a separate baked model. While the block entity
 * reports active, the muzzle angle comes from game time plus partial tick; otherwise the last
 * angle is kept. The pose is turned about the block centre to the FACING property. The muzzle is
 * then rotated about a horizontal pivot line and drawn with the cutout render type.
 */
package com.norretra.client.renderer;

import com.norretra.CannaModV420Client;
import com.norretra.block.MisterBlock;
import com.norretra.block.entity.MisterBlockEntity;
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

public class MisterRenderer implements BlockEntityRenderer<MisterBlockEntity> {

    /**
     * Muzzle pivot in block units for the unrotated model; a spin about X needs only the y and z
     * of the axis line.
     */
    private static final float MUZZLE_CY = 0.75F;
    private static final float MUZZLE_CZ = 0.484375F;

    /**
     * The negative speed reverses the direction of the spin; at 6 degrees per tick one turn takes
     * 60 ticks.
     */
    private static final float SPIN_SPEED_DEG_PER_TICK = -6.0F;

    private final BlockRenderDispatcher blockRenderer;
    /**
     * Lives on the renderer between frames, so an inactive mister shows the last angle computed.
     */
    private float muzzleAngle = 0.0f;

    public MisterRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(MisterBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        if (be.isActive()) {
            muzzleAngle = (be.getLevel().getGameTime() + partialTick) * SPIN_SPEED_DEG_PER_TICK;
        }
        pose.pushPose();
        // Read without a hasProperty check, so the state must carry FACING. North is unrotated,
        // and the angle is negated below, so east at 90 becomes a −90 degree Y turn.
        float yRot = switch (be.getBlockState().getValue(MisterBlock.FACING)) {
            case NORTH -> 0f;
            case SOUTH -> 180f;
            case WEST -> 270f;
            case EAST -> 90f;
            default -> 0f;
        };
        if (yRot != 0f) {
            pose.translate(0.5, 0.5, 0.5);
            pose.mulPose(Axis.YP.rotationDegrees(-yRot));
            pose.translate(-0.5, -0.5, -0.5);
        }

        // Translating to the pivot, rotating and translating back spins the muzzle about the
        // X-parallel line at y = 0.75, z = 0.484375.
        pose.translate(0.0, MUZZLE_CY, MUZZLE_CZ);
        pose.mulPose(Axis.XP.rotationDegrees(muzzleAngle));
        pose.translate(0.0, -MUZZLE_CY, -MUZZLE_CZ);
        BakedModel muzzle = Minecraft.getInstance().getModelManager().getModel(CannaModV420Client.MISTER_MUZZLE_MODEL);
        blockRenderer.getModelRenderer().renderModel(
                pose.last(),
                buffers.getBuffer(RenderType.cutout()),
                be.getBlockState(),
                muzzle,
                1.0F, 1.0F, 1.0F,
                light,
                overlay,
                ModelData.EMPTY,
                RenderType.cutout()
        );
        pose.popPose();
    }
}
