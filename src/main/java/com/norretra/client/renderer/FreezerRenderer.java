package com.norretra.client.renderer;

import com.norretra.CannaModV420Client;
import com.norretra.block.FreezerBlock;
import com.norretra.block.entity.FreezerBlockEntity;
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
 * Freezer renderer: a lit screen quad on the door's outer face while the
 * freezer is running, and the door model swung about its hinge edge by the
 * block entity's open amount.
 *
 * <p>All geometry is in the UNROTATED freezer space (screen on the -X outer
 * face, hinge on the +X edge), rotated about +Y by the facing (WEST is the
 * unrotated facing).
 */
public class FreezerRenderer implements BlockEntityRenderer<FreezerBlockEntity> {

    /**
     * Drawn with entityCutoutNoCull, so the quad shows from either side and transparent texels are
     * cut out, not blended.
     */
    private static final ResourceLocation SCREEN_ON = ResourceLocation.fromNamespaceAndPath(
            "norretra", "textures/block/freezer_screen_on.png");

    // Offset that lifts the screen quad off the face to avoid z-fighting.
    private static final float EPS = 0.002f;

    // ── Door hinge / swing ─────────────────────────────────────────────────
    private static final float HINGE_X = 1f;
    /**
     * Hinge line runs along Z at x = 1, y = 15/16. The door swings about this edge, not about the
     * block centre.
     */
    private static final float HINGE_Y = 15f / 16f;
    /**
     * Multiplied by the interpolated open amount: 0 leaves the door shut, 0.5 gives -50 degrees, 1
     * gives -100 degrees.
     */
    private static final float OPEN_ANGLE_DEG = -100f; // rotation about Z at fully open
    // Screen quad on the door's OUTER (-X) face.
    private static final float SCR_X = 0;
    /**
     * Screen bounds in 1/64 units. Z runs from 110/64 to 122/64, which is past 1, so the screen
     * sits over the neighbouring block in Z.
     */
    private static final float SCR_Y0 = 6f / 64f, SCR_Y1 = 14f / 64f;
    private static final float SCR_Z0 = 110f / 64f, SCR_Z1 = 122f / 64f;

    /**
     * Supplies the model renderer that draws the baked door model.
     */
    private final BlockRenderDispatcher blockRenderer;

    public FreezerRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    /**
     * Covers x and z from -2 to +3 and y from 0 to +3 around the block. The door and screen reach
     * outside the own block, so a plain 1x1x1 box would cull them while still on screen.
     */
    @Override public AABB getRenderBoundingBox(FreezerBlockEntity be) {
        BlockPos pos = be.getBlockPos();
        return new AABB(pos.getX() - 2, pos.getY(), pos.getZ() - 2,
                pos.getX() + 3, pos.getY() + 3, pos.getZ() + 3);
    }

    @Override
    public void render(FreezerBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        // Popped at the end of render. Every translate and rotate below must stay between this
        // push and that pop, or they leak into later renderers.
        pose.pushPose();
        // Falls back to WEST, the unrotated layout, if the state has no FACING property.
        Direction facing = be.getBlockState().hasProperty(FreezerBlock.FACING)
                ? be.getBlockState().getValue(FreezerBlock.FACING) : Direction.WEST;
        float yRot = switch (facing) { // WEST is unrotated
            case NORTH -> 270f; case EAST -> 180f; case SOUTH -> 90f; default -> 0f;
        };
        // The rotation is about the block's vertical centre line, hence the translate to (0.5, 0,
        // 0.5) and back.
        if (yRot != 0f) {
            pose.translate(0.5, 0, 0.5);
            pose.mulPose(Axis.YP.rotationDegrees(yRot));
            pose.translate(-0.5, 0, -0.5);
        }

        // ── Static part: the screen backlight quad on the door's OUTER face,
        //    drawn while the freezer is running, before the door model. ───────
        if (be.isRunning()) {
            // Texture UVs are 0..1 across the whole quad, so the whole texture maps onto the
            // screen rectangle.
            VertexConsumer vc = buffers.getBuffer(RenderType.entityCutoutNoCull(SCREEN_ON));
            // x = -EPS puts the quad just outside the -X face. This happens before the hinge
            // transform, so the screen stays put while the door swings.
            quadWest(pose, vc, SCR_Z0, SCR_Y0, SCR_Z1, SCR_Y1, -EPS, light, overlay);
        }

        // ── Moving part: the door model, swung about the hinge edge by the
        //    interpolated open amount. ─────────────────────────────────────────
        float amount = Mth.lerp(partialTick, be.prevOpenAmount, be.openAmount);
        // Order matters: move the hinge to the origin, rotate about Z, then move back. Without the
        // outer translates the door would swing about the block corner.
        pose.translate(HINGE_X, HINGE_Y, 0); // swing about the HINGE edge
        pose.mulPose(Axis.ZP.rotationDegrees(OPEN_ANGLE_DEG * amount));
        pose.translate(-HINGE_X, -HINGE_Y, 0);

        // Looked up each frame from the model manager. If the model is missing, the manager's
        // fallback model is drawn instead.
        BakedModel door = Minecraft.getInstance().getModelManager()
                .getModel(CannaModV420Client.FREEZER_DOOR_MODEL);
        // Drawn with the current pose, so it picks up both the facing rotation and the hinge
        // swing.
        blockRenderer.getModelRenderer().renderModel(pose.last(),
                buffers.getBuffer(RenderType.cutout()), be.getBlockState(), door,
                1f, 1f, 1f, light, overlay, ModelData.EMPTY, RenderType.cutout());
        pose.popPose();
    }

    /** Quad on a YZ-plane at x, facing -X. */
    private void quadWest(PoseStack pose, VertexConsumer vc,
                          float z0, float y0, float z1, float y1, float x,
                          int light, int overlay) {
        // Vertices go counter-clockwise as seen from -X, so the quad faces outward.
        Matrix4f m = pose.last().pose();
        float nx = -1, ny = 0, nz = 0;
        vertex(vc, m, pose, x, y0, z0, 0, 1, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x, y0, z1, 1, 1, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x, y1, z1, 1, 0, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x, y1, z0, 0, 0, light, overlay, nx, ny, nz);
    }

    private void vertex(VertexConsumer vc, Matrix4f m, PoseStack pose,
                        float x, float y, float z, float u, float v,
                        int light, int overlay, float nx, float ny, float nz) {
        // The light is raised to at least block and sky level 9, so the screen stays readable in
        // the dark. Brighter ambient light passes through unchanged.
        vc.addVertex(m, x, y, z).setColor(255, 255, 255, 255).setUv(u, v).setOverlay(overlay)
                .setLight(Math.max(light, LightTexture.pack(9, 9))) // minimum brightness
                .setNormal(pose.last(), nx, ny, nz);
    }
}
