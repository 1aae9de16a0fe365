package com.telrolio.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.telrolio.TelroLioClient;
import com.telrolio.block.FridgeBlock;
import com.telrolio.block.entity.FridgeBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Renders the animated fridge door.
 *
 * <p>The door model is drawn in the block-entity pass, re-posed about the
 * block's {@link FridgeBlock.Hinge} pivot and swung by the interpolated
 * {@link FridgeBlockEntity#openAmount}.</p>
 *
 * <p>A facing yaw is applied first, then the hinge swing.</p>
 */
public class FridgeRenderer implements BlockEntityRenderer<FridgeBlockEntity> {

    /** Door's hinge-side Z offset, in the unrotated model's local space. */
    private static final float HINGE_Z = 0.0f;

    private final BlockRenderDispatcher blockRenderer;

    public FridgeRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    /**
     * Grow the cull box from the base single cell to the area the door can
     * occupy, so the door keeps drawing while the base cell is off screen.
     */
    @Override
    public AABB getRenderBoundingBox(FridgeBlockEntity be) {
        // The box spans one cell past the base on X and Z and three cells up: from (x-1, y, z-1)
        // to (x+2, y+3, z+2), which is 3 by 3 by 3 cells.
        BlockPos p = be.getBlockPos();
        return new AABB(p.getX() - 1, p.getY(), p.getZ() - 1,
                p.getX() + 2, p.getY() + 3, p.getZ() + 2);
    }

    @Override
    public void render(FridgeBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffers,
                       int packedLight, int packedOverlay) {
        // Blending the previous and current tick values keeps the swing smooth between ticks; at
        // partialTick 0.5 with prev 0.2 and current 0.6, the amount is 0.4.
        float amount = Mth.lerp(partialTick, be.prevOpenAmount, be.openAmount);

        pose.pushPose();
        // Orient to the facing exactly as the block model does (rotate about the
        // cell centre), so the door swings from the right spot.
        Direction facing = be.getBlockState().hasProperty(FridgeBlock.FACING)
                ? be.getBlockState().getValue(FridgeBlock.FACING) : Direction.NORTH;
        // A facing that is not one of these cases, NORTH included, needs no yaw. This case table
        // must match the block model's rotations, or the door will drift off the body.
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

        // The block's hinge (FridgeBlock.hinge()); a non-fridge state falls back to RIGHT.
        FridgeBlock block = be.getBlockState().getBlock() instanceof FridgeBlock fridge ? fridge : null;
        // The hinge decides where the pivot sits and which way the door swings, so left-hinged and
        // right-hinged fridges share this one renderer.
        FridgeBlock.Hinge hinge = block != null ? block.hinge() : FridgeBlock.Hinge.RIGHT;

        // Swing about the hinge seam, scaled by how far the door is open.
        pose.translate(hinge.pivotX(), 0, HINGE_Z);
        // An amount of 0 leaves the door closed; an amount of 1 turns it by the hinge's full open
        // angle.
        pose.mulPose(Axis.YP.rotationDegrees(hinge.openAngle() * amount));
        pose.translate(-hinge.pivotX(), 0, -HINGE_Z);

        // Each fridge block names its own door model; the default door is the fallback.
        ModelResourceLocation doors = block != null
                ? ModelResourceLocation.standalone(block.doorModel()) : TelroLioClient.FRIDGE_DOOR_MODEL;
        // The model is looked up every frame, so changing doorModel() on a block takes effect
        // without restarting the renderer.
        BakedModel door = Minecraft.getInstance().getModelManager()
                .getModel(doors);
        blockRenderer.getModelRenderer().renderModel(
                pose.last(), buffers.getBuffer(RenderType.cutout()),
                be.getBlockState(), door, 1.0f, 1.0f, 1.0f, packedLight, packedOverlay,
                ModelData.EMPTY, RenderType.cutout());

        // Popping here undoes both the facing yaw and the hinge swing, so the pose stack is left
        // as the caller passed it.
        pose.popPose();
    }
}
