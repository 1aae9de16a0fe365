/*
 * Draws the Vacuum Oven's door as a separately baked model swung about a vertical hinge by the
 * entity's interpolated open fraction. render takes the fraction from prevOpenAmount and
 * openAmount, turns the pose to the block's FACING about the block centre, then stacks the hinge
 * rotation, renders the door into the cutout buffer and pops the pose. The entity has to update
 * both open values each tick, or the door stays still.
 */
package com.norretra.client.renderer;

import com.norretra.CannaModV420Client;
import com.norretra.block.VacuumOvenBlock;
import com.norretra.block.entity.VacuumOvenBlockEntity;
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
 * BER para el Vacuum Oven — oven door animada en su bisagra.
 *
 * <p>Abertura:        OPEN_ANGLE_DEG (negativo = hacia +X/Este)
 */
public class VacuumOvenRenderer implements BlockEntityRenderer<VacuumOvenBlockEntity> {

    // ── Coordinates bisagra (sistema del modelo en body coordinates) ───────
    private static final float HINGE_X = 0.9375f;   // borde derecho del horno (= 15/16 f)
    /**
     * Together with HINGE_X, this places the pivot at x = 15/16, z = 2/16 in the north-facing
     * model frame.
     */
    private static final float HINGE_Z = 0.125f;   // frente exterior horno
    /**
     * Scaled by the open fraction: 1 gives the full -120°, 0.75 gives -90°.
     */
    private static final float OPEN_ANGLE_DEG = -120f; // negativo = hacia +X (desde el norte)

    private final BlockRenderDispatcher blockRenderer;

    public VacuumOvenRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(VacuumOvenBlockEntity be, float partialTick,
                       PoseStack pose, MultiBufferSource buffers, int light, int overlay) {

        // ── Door animada ───────────────────────────────────────────────────────────
        float amount = Mth.lerp(partialTick, be.prevOpenAmount, be.openAmount);

        // Everything pushed from here on is undone by the single popPose at the end.
        pose.pushPose();

        // ── 1. Rotate body to match block orientation ────────────────────
        Direction facing = be.getBlockState().hasProperty(VacuumOvenBlock.FACING)
                ? be.getBlockState().getValue(VacuumOvenBlock.FACING)
                : Direction.NORTH;
        // The model is written facing north, so NORTH needs no turn; the other facings rotate
        // about the block centre to keep the door inside its cell.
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

        // Mover geometría al hinge, rotar, devolver
        pose.translate(HINGE_X, 0, HINGE_Z);
        // Translating to the hinge, rotating and translating back makes the door turn about the
        // hinge line and not about the block origin.
        pose.mulPose(Axis.YP.rotationDegrees(OPEN_ANGLE_DEG * amount));
        pose.translate(-HINGE_X, 0, -HINGE_Z);

        // Looked up from the client model manager on every frame and drawn with the block state
        // and the incoming light.
        BakedModel door = Minecraft.getInstance().getModelManager()
            .getModel(CannaModV420Client.VACUUM_OVEN_DOOR_MODEL);
        blockRenderer.getModelRenderer().renderModel(
            pose.last(),
            buffers.getBuffer(RenderType.cutout()),
            be.getBlockState(), door,
            1f, 1f, 1f,
            light, overlay, ModelData.EMPTY, RenderType.cutout());

        // Restores the caller's pose stack, dropping both the facing and the hinge transforms.
        pose.popPose();
    }
}
