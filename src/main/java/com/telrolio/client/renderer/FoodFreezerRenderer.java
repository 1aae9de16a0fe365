package com.telrolio.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.telrolio.TelroLioClient;
import com.telrolio.block.FoodFreezerBlock;
import com.telrolio.block.entity.FoodFreezerBlockEntity;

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

/**
 * Renders the {@link FoodFreezerBlockEntity}'s door, swung about its hinge by the block entity's
 * interpolated open amount.
 */
public class FoodFreezerRenderer implements BlockEntityRenderer<FoodFreezerBlockEntity> {

    /** Hinge line of the door, in model space. */
    private static final float HINGE_X = 1f;
    /**
     * 15/16 puts the hinge one pixel below the top of the block.
     */
    private static final float HINGE_Y = (float) (15.0 / 16.0);

    /** Door angle when fully open. */
    private static final float OPEN_ANGLE_DEG = -100f;

    private final BlockRenderDispatcher blockRenderer;

    public FoodFreezerRenderer(BlockEntityRendererProvider.Context ctx) {
        this.blockRenderer = ctx.getBlockRenderDispatcher();
    }

    /**
     * The swinging door reaches beyond the block's own cell, so the render box is widened to keep
     * it from being culled while open.
     */
    @Override
    public AABB getRenderBoundingBox(FoodFreezerBlockEntity be) {
        BlockPos pos = be.getBlockPos();
        // Covers from one block below each horizontal coordinate to two past it, and three blocks
        // up, so the door is not culled partway through its swing.
        return new AABB(pos.getX() - 1, pos.getY(), pos.getZ() - 1,
                pos.getX() + 2, pos.getY() + 3, pos.getZ() + 3);
    }

    @Override
    public void render(FoodFreezerBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        // Blends the open amount of the last tick with that of the current tick, so the swing is
        // smooth between ticks.
        float amount = Mth.lerp(partialTick, be.prevOpenAmount, be.openAmount);

        pose.pushPose();
        Direction facing = be.getBlockState().hasProperty(FoodFreezerBlock.FACING)
                ? be.getBlockState().getValue(FoodFreezerBlock.FACING)
                : Direction.WEST;
        // Rotate the door to match the cabinet facing; the hinge offsets rotate with it.
        float yRot = switch (facing) {
            case NORTH -> 270;
            case EAST -> 180;
            case SOUTH -> 90;
            default -> 0;
        };
        if (yRot != 0) {
            pose.translate(0.5, 0, 0.5);
            pose.mulPose(Axis.YP.rotationDegrees(yRot));
            pose.translate(-0.5, 0, -0.5);
        }

        // Swing the door about its hinge.
        pose.translate(HINGE_X, HINGE_Y, 0);
        // An open amount of 1 turns the door by -100 degrees about Z; 0 leaves it shut.
        pose.mulPose(Axis.ZP.rotationDegrees(OPEN_ANGLE_DEG * amount));
        pose.translate(-HINGE_X, -HINGE_Y, 0);

        BakedModel lid = Minecraft.getInstance().getModelManager().getModel(TelroLioClient.FOOD_FREEZER_DOOR_MODEL);
        blockRenderer.getModelRenderer().renderModel(pose.last(),
                buffers.getBuffer(RenderType.cutout()), be.getBlockState(), lid,
                1f, 1f, 1f, light, overlay, ModelData.EMPTY, RenderType.cutout());
        pose.popPose();
    }
}
