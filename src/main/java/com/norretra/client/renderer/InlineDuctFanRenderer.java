/*
 * Draws the spinning blade of an inline duct fan as a separate baked model on top of the block.
 * While the block entity reports power, render derives the blade angle from world game time plus
 * the partial tick, so the spin is smooth between ticks. The pose is first turned so the block's
 * axis property lines up with the blade model's Z axis. Then the blade is rotated about the centre
 * of the block face and drawn with the cutout render type, and both pose pushes are popped before
 * returning.
 */
package com.norretra.client.renderer;

import com.norretra.CannaModV420Client;
import com.norretra.block.InlineDuctFanBlock;
import com.norretra.block.entity.InlineDuctFanBlockEntity;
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

public class InlineDuctFanRenderer implements BlockEntityRenderer<InlineDuctFanBlockEntity> {

    /**
     * At 24 degrees per tick the blade makes one turn every 15 ticks (360 / 24 = 15).
     */
    private static final float SPIN_SPEED_DEG_PER_TICK = 24.0F;

    private final BlockRenderDispatcher blockRenderer;
    /**
     * Kept on the renderer between frames, not on the block entity, so an unpowered fan shows the
     * last angle computed instead of zero.
     */
    private float bladeAngle = 0.0f;

    public InlineDuctFanRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(InlineDuctFanBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        boolean connected = be.isConnectedToPower();
        if (connected) {
            // E.g. game time 100 with partialTick 0.5 gives 100.5 × 24 = 2412 degrees, which the
            // rotation treats as 252.
            bladeAngle = (be.getLevel().getGameTime() + partialTick) * SPIN_SPEED_DEG_PER_TICK;
        }
        pose.pushPose();
        // Falls back to Z when the state lacks the axis property; Z needs no turn below.
        Direction.Axis axis = be.getBlockState().hasProperty(InlineDuctFanBlock.AXIS)
                ? be.getBlockState().getValue(InlineDuctFanBlock.AXIS) : Direction.Axis.Z;
        pose.translate(0.5, 0.5, 0.5);
        // A 90-degree Y turn maps the model's Z axis onto X, and a 90-degree X turn maps it onto
        // Y.
        switch (axis) {
            case X -> pose.mulPose(Axis.YP.rotationDegrees(90.0F));
            case Y -> pose.mulPose(Axis.XP.rotationDegrees(90.0F));
            default -> {
            }
        }
        pose.translate(-0.5, -0.5, -0.5);
        pose.pushPose();
        pose.translate(0.5, 0.5, 0.0);
        pose.mulPose(Axis.ZP.rotationDegrees(bladeAngle));
        pose.translate(-0.5, -0.5, 0.0);
        BakedModel blade = Minecraft.getInstance().getModelManager().getModel(CannaModV420Client.INLINE_DUCT_FAN_BLADE_MODEL);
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
