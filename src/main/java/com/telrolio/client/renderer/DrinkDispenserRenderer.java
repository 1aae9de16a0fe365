/*
 * Draws a glass at each dispenser tap where the block entity holds one for the local player.
 * Glasses are looked up by the viewer's UUID, so each client sees only its own. The pose is first
 * turned to FACING about the block centre. The loop then runs over tap indices 0 to TAPS-1, moving
 * the shared glass model along z by tap times PITCH and tinting it with that tap's drink colour.
 */
package com.telrolio.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.telrolio.TelroLioClient;
import com.telrolio.block.DrinkDispenserBlock;
import com.telrolio.block.entity.DrinkDispenserBlockEntity;
import com.telrolio.kitchen.Drinks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Draws a glass, tinted in the tap's drink colour, at each tap that holds a glass for the
 * viewing player.
 */
public class DrinkDispenserRenderer implements BlockEntityRenderer<DrinkDispenserBlockEntity> {

    /** Spacing between taps along the dispenser's face. */
    private static final float PITCH = 3 / 16f;

    /**
     * Taken once from the context; its model renderer draws each glass.
     */
    private final BlockRenderDispatcher blockRenderer;

    public DrinkDispenserRenderer(BlockEntityRendererProvider.Context ctx) {
        this.blockRenderer = ctx.getBlockRenderDispatcher();
    }

    @Override
    public void render(DrinkDispenserBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        pose.pushPose();
        // States without FACING fall back to NORTH, which means no rotation.
        Direction facing = be.getBlockState().hasProperty(DrinkDispenserBlock.FACING)
                ? be.getBlockState().getValue(DrinkDispenserBlock.FACING) : Direction.NORTH;
        // EAST 270, SOUTH 180, WEST 90; NORTH and anything else give 0 degrees about Y.
        float yRot = switch (facing) {
            case EAST -> 270;
            case SOUTH -> 180;
            case WEST -> 90;
            default -> 0;
        };
        // Rotates about the block centre; the tap offsets below are applied after this, so they
        // run along the rotated face.
        if (yRot != 0) {
            pose.translate(0.5, 0, 0.5);
            pose.mulPose(Axis.YP.rotationDegrees(yRot));
            pose.translate(-0.5, 0, -0.5);
        }

        // Resolved once per call, outside the loop, because every tap uses the same glass model.
        BakedModel glass = Minecraft.getInstance().getModelManager().getModel(TelroLioClient.DRINK_GLASS_MODEL);
        for (int tap = 0; tap < DrinkDispenserBlockEntity.TAPS; tap++) {
            // With no local player every tap is skipped, but the outer push and pop still pair up.
            LocalPlayer viewer = Minecraft.getInstance().player;
            if (viewer == null || be.glassAt(viewer.getUUID(), tap).isEmpty()) continue;

            // The colour is packed as 0xRRGGBB and split into 0 to 1 floats; for 0xFF8000 that
            // gives r 1.0, g 128/255 ≈ 0.502 and b 0. Bits above 24 are ignored.
            int colour = Drinks.tap(tap).colour();
            float r = ((colour >> 16) & 0xFF) / 255f;
            float g = ((colour >> 8) & 0xFF) / 255f;
            float b = (colour & 0xFF) / 255f;

            pose.pushPose();
            // Move to this tap's position.
            pose.translate(0, 0, tap * PITCH);
            // The r, g and b values multiply the model's own colours, so a grey glass takes on the
            // drink's hue.
            blockRenderer.getModelRenderer().renderModel(pose.last(),
                    buffers.getBuffer(RenderType.cutout()), be.getBlockState(), glass,
                    r, g, b, light, overlay, ModelData.EMPTY, RenderType.cutout());
            // Drops this tap's offset before the next tap, so offsets do not add up across the
            // loop.
            pose.popPose();
        }
        // Restores the caller's pose after all taps.
        pose.popPose();
    }
}
