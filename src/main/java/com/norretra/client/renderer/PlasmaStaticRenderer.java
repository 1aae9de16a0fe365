/*
 * Draws the Plasma Static block entity's moving parts each frame: a flat screen quad while the
 * entity holds energy, and a separately baked door model swung about a vertical hinge. render
 * first turns the pose to the block's FACING about the block centre and draws the screen in that
 * frame. It then stacks the hinge rotation on top for the door alone, so the screen stays fixed
 * while the door swings. The open fraction is interpolated from the entity's prevOpenAmount and
 * openAmount, which the entity has to update each tick for the door to animate.
 */
package com.norretra.client.renderer;

import com.norretra.CannaModV420Client;
import com.norretra.block.PlasmaStaticBlock;
import com.norretra.block.entity.PlasmaStaticBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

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
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix4f;

/**
 * Custom renderer for the Plasma Static block.
 *
 * <p><b>Screen</b> — single quad, no animation: shown while the block entity has energy stored.
 *
 * <p><b>Animated door</b> — door model placed on the hinge and rotated around Y
 * according to the interpolated openAmount.
 */
public class PlasmaStaticRenderer implements BlockEntityRenderer<PlasmaStaticBlockEntity> {

    /**
     * Bound through entityCutoutNoCull, so the screen quad is drawn from both sides.
     */
    private static final ResourceLocation SCREEN_ON  =
        ResourceLocation.fromNamespaceAndPath("norretra", "textures/block/plasma_static_screen_on.png");


    // ── Screen coordinates (unit block) ──────────────────
    private static final float EPS = 0.002f;
    /**
     * The hinge axis sits at x = 15/16, z = 2/16 in the north-facing model frame, and the door
     * pivots about the vertical line through this point.
     */
    private static final float HINGE_X = 0.9375f;   // hinge (body coordinates)
    private static final float HINGE_Z = 0.125f;
    /**
     * Multiplied by the open fraction: 0 leaves the door shut, 1 turns it -120° about Y, and 0.5
     * gives -60°.
     */
    private static final float OPEN_ANGLE_DEG = -120f;
    private static final float SCR_X0 = 10.25f / 16f;  // 0,640625
    private static final float SCR_X1 = 14.25f / 16f;  // 0,890625
    private static final float SCR_Y0 = 5.50f / 16f;   // 0,34375
    private static final float SCR_Y1 = 8.50f / 16f;   // 0,53125
    private static final float SCR_Z = 0.025f;

    private final BlockRenderDispatcher blockRenderer;


    /**
     * Caches the dispatcher so each frame can reach its model renderer directly.
     */
    public PlasmaStaticRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    @Override
    public AABB getRenderBoundingBox(PlasmaStaticBlockEntity be) {
        // Widened one block around in X and Z and one block up, so the entity is not culled when
        // only the swung-open door is in view.
        BlockPos pos = be.getBlockPos();
        // We expanded by 1 block in X and Z to include the door arc
        return new AABB(
            pos.getX() - 1, pos.getY(),     pos.getZ() - 1,
            pos.getX() + 2, pos.getY() + 2, pos.getZ() + 2);
    }

    @Override
    public void render(PlasmaStaticBlockEntity be, float partialTick,
                       PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        pose.pushPose();
        // Falls back to NORTH, the frame the model coordinates are written in, when the state has
        // no FACING property.
        Direction facing = be.getBlockState().hasProperty(PlasmaStaticBlock.FACING)
                ? be.getBlockState().getValue(PlasmaStaticBlock.FACING)
                : Direction.NORTH;
        float yRot = switch (facing) {
            case EAST -> 270f; case SOUTH -> 180f; case WEST -> 90f; default -> 0f;
        };
        // Turns about the block centre (translate, rotate, translate back) so the model stays in
        // its own cell; SOUTH gives 180°, which maps the hinge x of 0.9375 to 0.0625.
        if (yRot != 0f) {
            pose.translate(0.5, 0, 0.5);
            pose.mulPose(Axis.YP.rotationDegrees(yRot));
            pose.translate(-0.5, 0, -0.5);
        }

        // ── SCREEN ────────────────────────────────────────────────────
            if (be.getEnergyStored() > 0) {
                VertexConsumer screen = buffers.getBuffer(RenderType.entityCutoutNoCull(SCREEN_ON));
                // Drawn before the hinge transform is applied, so the screen moves with the body
                // and not with the door.
                quadNorth(pose, screen, SCR_X0, SCR_Y0, SCR_X1, SCR_Y1, 0.023f, light, overlay);
            }

        // ── DOOR — model in hinge ──────────────────────────────
        float amount = Mth.lerp(partialTick, be.prevOpenAmount, be.openAmount);

        // The lerp above blends the last two ticks: prevOpenAmount 0.2, openAmount 0.6 and
        // partialTick 0.25 give 0.3, so the door turns -36°.
        pose.translate(HINGE_X, 0, HINGE_Z);
        pose.mulPose(Axis.YP.rotationDegrees(OPEN_ANGLE_DEG * amount));
        pose.translate(-HINGE_X, 0, -HINGE_Z);

        BakedModel door = Minecraft.getInstance().getModelManager()
            .getModel(CannaModV420Client.PLASMA_STATIC_DOOR_MODEL);
        // The door uses the block state, the incoming packed light and the translucent buffer.
        blockRenderer.getModelRenderer().renderModel(
            pose.last(),
            buffers.getBuffer(RenderType.translucent()),
            be.getBlockState(), door,
            1f, 1f, 1f,
            light, overlay, ModelData.EMPTY, RenderType.translucent());

        // Undoes both the facing and the hinge transforms, leaving the caller's pose stack as it
        // was.
        pose.popPose();
    }

    // ── Screen quad (rendered with entityCutoutNoCull) ───────────────────────────

    /** North-facing quad (normal -Z) with the given coordinates */
    private void quadNorth(PoseStack pose, VertexConsumer vc,
                           float x0, float y0, float x1, float y1, float z,
                           int light, int overlay) {
        Matrix4f m = pose.last().pose();
        float nx=0, ny=0, nz=-1;
        // u runs from 0 at x1 to 1 at x0 and v from 1 at y0 to 0 at y1, so the texture reads
        // upright and unmirrored from the north (-Z) side.
        vertex(vc, m, pose, x1, y0, z, 0, 1, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x0, y0, z, 1, 1, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x0, y1, z, 1, 0, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x1, y1, z, 0, 0, light, overlay, nx, ny, nz);
    }



    /**
     * Each vertex is opaque white, so the texture colour shows unchanged; the packed light gets a
     * floor of LightTexture.pack(9, 9), so the screen still shows where the block receives no
     * light.
     */
    private void vertex(VertexConsumer vc, Matrix4f m, PoseStack pose,
                        float x, float y, float z, float u, float v,
                        int light, int overlay, float nx, float ny, float nz) {
        vc.addVertex(m, x, y, z)
          .setColor(255, 255, 255, 255)
          .setUv(u, v)
          .setOverlay(overlay)
          .setLight(Math.max(light, LightTexture.pack(9, 9)))
          .setNormal(pose.last(), nx, ny, nz);
    }
}
