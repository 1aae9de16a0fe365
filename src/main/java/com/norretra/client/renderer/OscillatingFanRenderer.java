/*
 * Draws an oscillating fan as two moving parts: a head that sweeps about a vertical axis and a
 * blade that spins inside it. While powered, both angles come from game time plus partial tick,
 * shifted by a phase derived from the block position so that nearby fans are out of step. When
 * unpowered, both angles are zero. The pose is turned to FACING, the head sweep is applied and the
 * head drawn. A nested push then adds the blade spin on top of the sweep, so the blade follows the
 * head.
 */
package com.norretra.client.renderer;

import com.norretra.CannaModV420Client;
import com.norretra.block.OscillatingFanBlock;
import com.norretra.block.entity.OscillatingFanBlockEntity;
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

public class OscillatingFanRenderer implements BlockEntityRenderer<OscillatingFanBlockEntity> {

    /**
     * Head sweep pivot in block units for the unrotated model; a turn about Y needs only x and z.
     */
    private static final float HEAD_PIVOT_X = 0.5F;
    private static final float HEAD_PIVOT_Z = 7f / 16f;

    // ~50 deg oscillation swing
    private static final float SWEEP_AMPLITUDE_DEG = 50.0F;

    /**
     * One full sweep out and back takes 140 ticks.
     */
    private static final float SWEEP_PERIOD_TICKS = 140.0F;

    /**
     * Blade hub within the head's pose; the spin is about Z, so only x and y matter.
     */
    private static final float BLADE_PIVOT_X = 0.5F;
    private static final float BLADE_PIVOT_Y = 11f / 16f;

    private static final float SPIN_SPEED_DEG_PER_TICK = 14.0F;

    private final BlockRenderDispatcher blockRenderer;

    public OscillatingFanRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(OscillatingFanBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        float sweepAngle = 0.0F;
        float spinAngle = 0.0F;
        if (be.isPowered()) {
            float time = be.getLevel().getGameTime() + partialTick;
            // The remainder mod 1000 keeps the sign of the packed long, so it ranges from −999 to
            // 999 and the phase stays within about ±310 ticks.
            long phaseSeed = be.getBlockPos().asLong();
            float phase = (phaseSeed % 1000L) * 0.31F;
            // The sine swings between −50 and 50 degrees; e.g. time + phase = 35 gives sin(π/2) =
            // 1, the full 50-degree swing.
            sweepAngle = SWEEP_AMPLITUDE_DEG * (float) Math.sin((time + phase) * (2.0 * Math.PI / SWEEP_PERIOD_TICKS));
            // The same phase shifts the spin as well, so blades in different positions are not in
            // step either.
            spinAngle = (time + phase) * SPIN_SPEED_DEG_PER_TICK;
        }
        pose.pushPose();
        // Read without a hasProperty check, so the state must carry FACING.
        Direction facing = be.getBlockState().getValue(OscillatingFanBlock.FACING);
        // South is unrotated, and the angle is negated below, so west at 90 becomes a −90 degree Y
        // turn.
        float yRot = switch (facing) {
            case SOUTH -> 0f;
            case WEST -> 90f;
            case NORTH -> 180f;
            case EAST -> 270f;
            default -> 0f;
        };
        if (yRot != 0f) {
            pose.translate(0.5, 0.5, 0.5);
            pose.mulPose(Axis.YP.rotationDegrees(-yRot));
            pose.translate(-0.5, -0.5, -0.5);
        }

        pose.translate(HEAD_PIVOT_X, 0.0, HEAD_PIVOT_Z);
        pose.mulPose(Axis.YP.rotationDegrees(sweepAngle));
        pose.translate(-HEAD_PIVOT_X, 0.0, -HEAD_PIVOT_Z);
        BakedModel head = Minecraft.getInstance().getModelManager().getModel(CannaModV420Client.OSCILLATING_FAN_HEAD_MODEL);
        blockRenderer.getModelRenderer().renderModel(
                pose.last(),
                buffers.getBuffer(RenderType.cutout()),
                be.getBlockState(),
                head,
                1.0F, 1.0F, 1.0F,
                light,
                overlay,
                ModelData.EMPTY,
                RenderType.cutout()
        );

        // Nested inside the head's pose so that the blade inherits the sweep; the inner pop leaves
        // the outer push for the final pop.
        pose.pushPose();
        pose.translate(BLADE_PIVOT_X, BLADE_PIVOT_Y, 0.0);
        pose.mulPose(Axis.ZP.rotationDegrees(spinAngle));
        pose.translate(-BLADE_PIVOT_X, -BLADE_PIVOT_Y, 0.0);
        BakedModel blade = Minecraft.getInstance().getModelManager().getModel(CannaModV420Client.OSCILLATING_FAN_BLADE_MODEL);
        blockRenderer.getModelRenderer().renderModel(
                pose.last(),
                buffers.getBuffer(RenderType.cutout()),
                be.getBlockState(),
                blade,
                1.0F, 1.0F, 1.0F,
                light,
                overlay,
                ModelData.EMPTY,
                RenderType.cutout()
        );
        pose.popPose();
        pose.popPose();
    }
}
