package com.telrolio.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.telrolio.TelroLioClient;
import com.telrolio.block.CookingApplianceBlock;
import com.telrolio.block.entity.CookingMachineBlockEntity;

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
 * Renders the animated oven door.
 *
 * <p>The door model {@link TelroLioClient#OVEN_DOOR_MODEL} is drawn in the
 * block-entity pass, re-posed about the hinge and swung by the interpolated
 * {@link CookingMachineBlockEntity#openAmount}.</p>
 *
 * <p>A facing yaw is applied first, then the hinge swing.</p>
 */
public class OvenDoorRenderer implements BlockEntityRenderer<CookingMachineBlockEntity> {

    /** Hinge X in the unrotated block's local space. */
    private static final float HINGE_X = 0.938f;
    /** Hinge Z in the unrotated block's local space. */
    private static final float HINGE_Z = 0.062f;

    /** Door angle when fully open. */
    private static final float OPEN_ANGLE_DEG = -120.0f;

    private final BlockRenderDispatcher blockRenderer;

    public OvenDoorRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    /**
     * The open door swings past the block cell, so the cull box covers the
     * neighbouring cells too.
     */
    @Override
    public AABB getRenderBoundingBox(CookingMachineBlockEntity be) {
        BlockPos p = be.getBlockPos();
        // The box spans one cell out on X and Z and two cells up.
        return new AABB(p.getX() - 1, p.getY(), p.getZ() - 1,
                p.getX() + 2, p.getY() + 2, p.getZ() + 2);
    }

    @Override
    public void render(CookingMachineBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        float amount = Mth.lerp(partialTick, be.prevOpenAmount, be.openAmount);

        pose.pushPose();
        // Orient to the facing exactly as the block model does (rotate about the
        // cell centre), so the door swings from the model's hinge.
        Direction facing = be.getBlockState().hasProperty(CookingApplianceBlock.FACING)
                ? be.getBlockState().getValue(CookingApplianceBlock.FACING) : Direction.NORTH;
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

        // Swing about the fixed (hinge-x, hinge-z) seam.
        pose.translate(HINGE_X, 0, HINGE_Z);
        // The angle is -120 * amount, so a half-open door (amount 0.5) sits at -60 degrees. The
        // negative sign sets the swing direction about Y.
        pose.mulPose(Axis.YP.rotationDegrees(OPEN_ANGLE_DEG * amount));
        pose.translate(-HINGE_X, 0, -HINGE_Z);

        BakedModel door = Minecraft.getInstance().getModelManager()
                .getModel(TelroLioClient.OVEN_DOOR_MODEL);
        blockRenderer.getModelRenderer().renderModel(
                pose.last(), bufferSource.getBuffer(RenderType.cutout()),
                be.getBlockState(), door, 1.0f, 1.0f, 1.0f, packedLight, packedOverlay,
                ModelData.EMPTY, RenderType.cutout());

        pose.popPose();
    }
}
