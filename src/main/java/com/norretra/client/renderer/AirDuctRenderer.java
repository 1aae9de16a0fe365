/*
 * Draws an air duct by picking a baked model from how many sides the block state marks as
 * connected, then rotating it about the block centre to face them. A straight piece covers zero or
 * one connection and two opposite ones, a turn covers two adjacent ones, and a T covers three that
 * include a through-run. Any other case draws a core plus one arm per side. Turns and Ts share
 * applyPairRotation, which aligns the models' SOUTH and EAST reference arms with two chosen
 * connections, while straights and arms use fixed quarter and half turns.
 */
package com.norretra.client.renderer;

import com.norretra.CannaModV420Client;
import com.norretra.block.AirDuctBlock;
import com.norretra.block.entity.AirDuctBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class AirDuctRenderer implements BlockEntityRenderer<AirDuctBlockEntity> {

    // Reference pair used to compute rotations for 2-connection (turn) and
    // 3-connection (T-junction) models.
    private static final Direction TURN_REF_A = Direction.SOUTH;
    private static final Direction TURN_REF_B = Direction.EAST;

    private final BlockRenderDispatcher blockRenderer;

    public AirDuctRenderer(BlockEntityRendererProvider.Context ctx) {
        this.blockRenderer = ctx.getBlockRenderDispatcher();
    }

    @Override
    public void render(AirDuctBlockEntity be, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight, int packedOverlay) {
        BlockState state = be.getBlockState();
        // States without the connection properties are skipped, because connectedDirections would
        // fail when reading them.
        if (!state.hasProperty(AirDuctBlock.NORTH)) return;

        Direction[] conns = connectedDirections(state);

        // connectedDirections returns sides in Direction.values() order, so an opposite pair is
        // DOWN/UP, NORTH/SOUTH or WEST/EAST with conns[0] first; either arm's axis then names the
        // run.
        if (conns.length <= 1 || (conns.length == 2 && conns[0] == conns[1].getOpposite())) {
            // 0-1 connection or 2-opposite: render as a straight section
            Direction.Axis axis = conns.length == 0 ? Direction.Axis.Z : conns[0].getAxis();
            poseStack.pushPose();
            // Translating to the centre, rotating, then translating back makes the rotation pivot
            // on the block centre rather than its corner.
            poseStack.translate(0.5, 0.5, 0.5);
            applyAxisRotation(poseStack, axis);
            poseStack.translate(-0.5, -0.5, -0.5);
            drawModel(CannaModV420Client.AIR_DUCT_STRAIGHT_MODEL, state, poseStack, buffer, packedLight, packedOverlay);
            poseStack.popPose();

        } else if (conns.length == 2) {
            // Two adjacent connections: render the turn model
            poseStack.pushPose();
            poseStack.translate(0.5, 0.5, 0.5);
            // Maps the turn model's SOUTH arm onto conns[0] and its EAST arm onto conns[1]; for
            // NORTH and EAST, SOUTH goes to NORTH, EAST stays and UP goes to DOWN, which is a 180°
            // flip about X.
            applyPairRotation(poseStack, TURN_REF_A, TURN_REF_B, conns[0], conns[1]);
            poseStack.translate(-0.5, -0.5, -0.5);
            drawModel(CannaModV420Client.AIR_DUCT_TURN_MODEL, state, poseStack, buffer, packedLight, packedOverlay);
            poseStack.popPose();

        } else if (conns.length == 3) {
            // Three sides that include an opposite pair form a T; three mutually perpendicular
            // sides have no pair.
            Direction[] opposite = findOppositePair(conns);
            if (opposite != null) {
                // Through-run along one axis + 1 branch: T-junction model.
                // The branch is the unpaired arm — find it.
                Direction branch = Direction.NORTH;
                for (Direction d : conns) {
                    if (d != opposite[0] && d != opposite[1]) { branch = d; break; }
                }
                poseStack.pushPose();
                poseStack.translate(0.5, 0.5, 0.5);
                // SOUTH goes to the first side of the through-run and EAST to the branch, so the T
                // model's run lies along SOUTH and NORTH with its branch on EAST.
                applyPairRotation(poseStack, TURN_REF_A, TURN_REF_B, opposite[0], branch);
                poseStack.translate(-0.5, -0.5, -0.5);
                drawModel(CannaModV420Client.AIR_DUCT_T_MODEL, state, poseStack, buffer, packedLight, packedOverlay);
                poseStack.popPose();
                return;
            }
            // No opposite pair: render like 4+ connections
            drawModel(CannaModV420Client.AIR_DUCT_CORE_MODEL, state, poseStack, buffer, packedLight, packedOverlay);
            for (Direction dir : conns) {
                poseStack.pushPose();
                poseStack.translate(0.5, 0.5, 0.5);
                applyArmRotation(poseStack, dir);
                poseStack.translate(-0.5, -0.5, -0.5);
                drawModel(CannaModV420Client.AIR_DUCT_ARM_MODEL, state, poseStack, buffer, packedLight, packedOverlay);
                poseStack.popPose();
            }
        } else {
            // 4+ connections: 1 always-on core + 1 arm per connected direction
            drawModel(CannaModV420Client.AIR_DUCT_CORE_MODEL, state, poseStack, buffer, packedLight, packedOverlay);
            for (Direction dir : conns) {
                poseStack.pushPose();
                poseStack.translate(0.5, 0.5, 0.5);
                applyArmRotation(poseStack, dir);
                poseStack.translate(-0.5, -0.5, -0.5);
                drawModel(CannaModV420Client.AIR_DUCT_ARM_MODEL, state, poseStack, buffer, packedLight, packedOverlay);
                poseStack.popPose();
            }
        }
    }

    /** Returns the opposite pair found in conns, or null if no two are opposite. */
    private Direction[] findOppositePair(Direction[] conns) {
        // Checks pairs with i before j and returns the first opposite pair, earlier side first.
        for (int i = 0; i < conns.length; i++)
            for (int j = i + 1; j < conns.length; j++)
                if (conns[i] == conns[j].getOpposite()) return new Direction[]{conns[i], conns[j]};
        return null;
    }

    private void drawModel(ModelResourceLocation loc, BlockState state, PoseStack poseStack,
                           MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // Looks up the baked model by location on every draw and renders it untinted (1, 1, 1)
        // into the cutout buffer with the given light and overlay.
        BakedModel model = Minecraft.getInstance().getModelManager().getModel(loc);
        blockRenderer.getModelRenderer().renderModel(
                poseStack.last(),
                buffer.getBuffer(RenderType.cutout()),
                state, model, 1f, 1f, 1f,
                packedLight, packedOverlay,
                ModelData.EMPTY, RenderType.cutout()
        );
    }

    private Direction[] connectedDirections(BlockState state) {
        // There are at most six sides; the array is trimmed to the count found.
        Direction[] result = new Direction[6];
        int count = 0;
        for (Direction dir : Direction.values()) {
            if (state.getValue(AirDuctBlock.PROPERTY_BY_DIRECTION.get(dir))) {
                result[count++] = dir;
            }
        }
        return Arrays.copyOf(result, count);
    }

    /**
     * The straight model runs along Z: a 90° turn about Y lays it along X, and a 90° turn about X
     * stands it along Y.
     */
    private void applyAxisRotation(PoseStack poseStack, Direction.Axis axis) {
        switch (axis) {
            case X -> poseStack.mulPose(Axis.YP.rotationDegrees(90));
            case Y -> poseStack.mulPose(Axis.XP.rotationDegrees(90));
            default -> {}
        }
    }

    /** Rotate the pose so that (refDirA, refDirB) align with (targetDirA, targetDirB). */
    private void applyPairRotation(PoseStack poseStack, Direction refDirA, Direction refDirB,
                                   Direction targetDirA, Direction targetDirB) {
        Vector3f ra = toVector(refDirA);
        Vector3f rb = toVector(refDirB);
        // The third column is the cross product, so both frames are right-handed orthonormal
        // bases.
        Vector3f rc = new Vector3f(ra).cross(rb);

        Vector3f ta = toVector(targetDirA);
        Vector3f tb = toVector(targetDirB);
        Vector3f tc = new Vector3f(ta).cross(tb);

        // JOML takes these three vectors as matrix columns.
        Matrix3f src = new Matrix3f(ra, rb, rc);
        Matrix3f dst = new Matrix3f(ta, tb, tc);
        // src is orthonormal, so its transpose is its inverse, and dst·srcᵀ sends ra to ta, rb to
        // tb and rc to tc; transpose() changes src in place, and src is not read again.
        Matrix3f rot = new Matrix3f(dst).mul(src.transpose());

        // With perpendicular unit columns the result is a proper rotation, so it can be read
        // straight into a quaternion.
        poseStack.mulPose(new Quaternionf().setFromNormalized(rot));
    }

    private void applyArmRotation(PoseStack poseStack, Direction dir) {
        // The arm model points DOWN; other directions rotate from there.
        switch (dir) {
            case DOWN  -> {}
            case UP    -> poseStack.mulPose(Axis.XP.rotationDegrees(180));
            // +90° about X sends the DOWN vector (0, -1, 0) to (0, 0, -1), which is NORTH.
            case NORTH -> poseStack.mulPose(Axis.XP.rotationDegrees(90));
            case SOUTH -> poseStack.mulPose(Axis.XP.rotationDegrees(-90));
            // +90° about Z sends (0, -1, 0) to (1, 0, 0), which is EAST.
            case EAST  -> poseStack.mulPose(Axis.ZP.rotationDegrees(90));
            case WEST  -> poseStack.mulPose(Axis.ZP.rotationDegrees(-90));
        }
    }

    private static Vector3f toVector(Direction dir) {
        // Unit vector from the direction's step offsets; SOUTH, for example, gives (0, 0, 1).
        return new Vector3f(dir.getStepX(), dir.getStepY(), dir.getStepZ());
    }
}
