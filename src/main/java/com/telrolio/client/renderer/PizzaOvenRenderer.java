package com.telrolio.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.telrolio.TelroLioClient;
import com.telrolio.block.PizzaOvenBlock;
import com.telrolio.block.entity.PizzaOvenBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Lights the fire inside the {@link PizzaOvenBlock}.
 *
 * <p>The fire model {@link TelroLioClient#CAMPFIRE_FIRE_MODEL} is drawn at full
 * brightness, placed at the hearth and scaled down, only while the oven is
 * {@linkplain PizzaOvenBlockEntity#isLit lit}; an idle oven shows no fire.</p>
 */
public class PizzaOvenRenderer implements BlockEntityRenderer<PizzaOvenBlockEntity> {

    /** The hearth position in the unrotated block's local space. */
    private static final float HEARTH_X = 1.0f;
    private static final float HEARTH_Y = 1.12f;
    private static final float HEARTH_Z = 1.05f;

    /** Scale applied to the fire model. */
    private static final float SCALE = 0.75f;

    private final BlockRenderDispatcher blockRenderer;

    public PizzaOvenRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    /**
     * The fire sits outside the base cell, so the cull box covers the cells
     * around and above the oven.
     */
    @Override
    public AABB getRenderBoundingBox(PizzaOvenBlockEntity be) {
        BlockPos p = be.getBlockPos();
        // The hearth is at (1.0, 1.12, 1.05), outside the base cell, so the box covers two cells
        // around the base and three cells up.
        return new AABB(p.getX() - 2, p.getY(), p.getZ() - 2,
                p.getX() + 3, p.getY() + 3, p.getZ() + 3);
    }

    @Override
    public void render(PizzaOvenBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // An unlit oven draws no fire.
        if (!be.isLit()) {
            return;
        }

        pose.pushPose();
        // Orient to the facing exactly as the block model does (rotate about the
        // cell centre), so the hearth lines up with the oven opening.
        Direction facing = be.getBlockState().hasProperty(PizzaOvenBlock.FACING)
                ? be.getBlockState().getValue(PizzaOvenBlock.FACING) : Direction.NORTH;
        float yRot = switch (facing) {
            case SOUTH -> 180.0f;
            case WEST -> 90.0f;
            case EAST -> 270.0f;
            default -> 0.0f;
        };
        if (yRot != 0.0f) {
            pose.translate(0.5, 0, 0.5);
            pose.mulPose(Axis.YP.rotationDegrees(yRot));
            pose.translate(-0.5, 0, -0.5);
        }

        // Move to the hearth, shrink, then centre the model's unit cell on that spot.
        pose.translate(HEARTH_X, HEARTH_Y, HEARTH_Z);
        pose.scale(SCALE, SCALE, SCALE);
        // The -0.5 is applied after scaling, so it moves the fire by 0.375 of a block. This
        // centres the fire's unit cell on the hearth point.
        pose.translate(-0.5, 0, -0.5);

        BakedModel fire = Minecraft.getInstance().getModelManager()
                .getModel(TelroLioClient.CAMPFIRE_FIRE_MODEL);
        // FULL_BRIGHT ignores the light at the block, so the fire glows even in darkness.
        blockRenderer.getModelRenderer().renderModel(
                pose.last(), bufferSource.getBuffer(RenderType.cutout()),
                be.getBlockState(), fire, 1.0f, 1.0f, 1.0f, LightTexture.FULL_BRIGHT,
                packedOverlay, ModelData.EMPTY, RenderType.cutout());

        pose.popPose();
    }
}
