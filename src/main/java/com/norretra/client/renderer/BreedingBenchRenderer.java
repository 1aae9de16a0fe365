package com.norretra.client.renderer;

import com.norretra.block.BreedingBenchBlock;
import com.norretra.block.entity.BreedingBenchBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Shows the seed held by the breeding bench lying flat on its top, turned with
 * the bench's facing.
 */
public class BreedingBenchRenderer implements BlockEntityRenderer<BreedingBenchBlockEntity> {

    /** Height of the seed just above the bench top, and its size. */
    private static final float SEED_Y = 1.01f;
    /**
     * The item is drawn at 0.4 of its fixed-display size.
     */
    private static final float SEED_SCALE = 0.4f;

    public BreedingBenchRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(BreedingBenchBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        ItemStack seed = be.getSeed();
        // An empty bench draws nothing.
        if (seed.isEmpty()) return;

        // A state without FACING is drawn as if facing north, which means no turn.
        Direction facing = be.getBlockState().hasProperty(BreedingBenchBlock.FACING)
                ? be.getBlockState().getValue(BreedingBenchBlock.FACING) : Direction.NORTH;
        // Yaw per facing: north 0, west 90, south 180, east 270 degrees about the up axis.
        float yRot = switch (facing) {
            case EAST -> 270;
            case SOUTH -> 180;
            case WEST -> 90;
            default -> 0;
        };
        pose.pushPose();
        // This moves to the centre of the block, just above the top face.
        pose.translate(0.5, SEED_Y, 0.5);
        // Turn to the bench's facing, then lay the item flat on the top.
        pose.mulPose(Axis.YP.rotationDegrees(yRot));
        // A 90 degree turn about X lays the upright item flat on the bench.
        pose.mulPose(Axis.XP.rotationDegrees(90f));
        pose.scale(SEED_SCALE, SEED_SCALE, SEED_SCALE);
        // The FIXED context draws the item the same way an item frame does.
        Minecraft.getInstance().getItemRenderer().renderStatic(seed,
                ItemDisplayContext.FIXED, light, overlay, pose, buffers, be.getLevel(), 0);
        // The pose is popped so the translate, turns and scale do not leak into later rendering.
        pose.popPose();
    }
}
