package com.norretra.client.renderer;

import com.norretra.CannaModV420Client;
import com.norretra.block.PolinatorBlock;
import com.norretra.block.entity.PolinatorBlockEntity;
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
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix4f;

/**
 * Custom renderer for the Polinator block.
 *
 * <p><b>Animated drum</b> — drum model rotated around the X axis while active=true.
 * Speed: 12°/tick.
 *
 * <p><b>Screen</b> — single quad shown while connectedToPower.
 */
public class PolinatorRenderer implements BlockEntityRenderer<PolinatorBlockEntity> {

    /**
     * Shown only while isConnectedToPower is true, independent of whether the drum is active.
     */
    private static final ResourceLocation SCREEN_ON =
        ResourceLocation.fromNamespaceAndPath("norretra", "textures/block/polinator_screen_on.png");

    // ── Coordinates in body coords (unit block, origin at lower corner) ──
    private static final float EPS = 0.003f;
    /**
     * Window face plane just outside x=0; the quad is actually drawn at x 0.0062, nearer the face
     * than this value.
     */
    private static final float SCR_X = 0.0092f;                // window view plane
    private static final float SCR_Y0 = 0.5736f;               // window vertical band
    private static final float SCR_Y1 = 0.6534f;
    private static final float SCR_Z0 = 0.4601f;               // window horizontal band
    private static final float SCR_Z1 = 0.6012f;

    // Rotating drum center (body coordinates)
    private static final float DRUM_CY = 0.7055f;            // vertical center
    /**
     * With the Y offset the axle sits at y 0.6055, z 0.4816 in the NORTH-facing frame.
     */
    private static final float DRUM_CZ = 0.4816f;            // horizontal center
    private static final float DRUM_Y_OFFSET = -0.1f;        // height translation

    // rotation speed in degrees/tick
    private static final float DRUM_SPEED_DEG_PER_TICK = 12f;

    private final BlockRenderDispatcher blockRenderer;
    /**
     * Per-renderer state shared by every Polinator, not per block. When a drum is inactive it
     * reuses whatever angle the last active drum rendered, so idle drums are not guaranteed to
     * freeze at their own angle.
     */
    private float drumAngle = 0f;

    public PolinatorRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    @Override
    public AABB getRenderBoundingBox(PolinatorBlockEntity be) {
        // Rotator can extend upward — expand AABB so it isn't culled.
        BlockPos pos = be.getBlockPos();
        // Two blocks tall, so drum geometry rising above the cell is not culled.
        return new AABB(pos.getX(), pos.getY(), pos.getZ(),
                        pos.getX() + 1, pos.getY() + 2, pos.getZ() + 1);
    }

    @Override
    public void render(PolinatorBlockEntity be, float partialTick,
                       PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        // Read once up front so the screen and drum decisions use consistent values for this
        // frame.
        boolean connected = be.isConnectedToPower();
        boolean active = be.isActive();
        // The outer push is matched by the final pop; the drum has its own nested push/pop so its
        // rotation cannot leak into the screen quad.
        pose.pushPose();
        Direction facing = be.getBlockState().hasProperty(PolinatorBlock.FACING)
                ? be.getBlockState().getValue(PolinatorBlock.FACING)
                : Direction.NORTH;
        // Same facing mapping as the other renderers: geometry is authored facing NORTH and turned
        // about the block centre.
        float yRot = switch (facing) {
            case EAST  -> 270f;
            case SOUTH -> 180f;
            case WEST  -> 90f;
            default    -> 0f;
        };
        if (yRot != 0f) {
            pose.translate(0.5, 0, 0.5);
            pose.mulPose(Axis.YP.rotationDegrees(yRot));
            pose.translate(-0.5, 0, -0.5);
        }

        // ── ROTATING DRUM (only while active) ─────────────────────────────────
        if (active) {
            // partialTick interpolates between ticks so frames within the same tick are smooth,
            // since getGameTime() only changes once per tick.
            drumAngle = (be.getLevel().getGameTime() + partialTick) * DRUM_SPEED_DEG_PER_TICK;
        }

        // The drum is always drawn; only its angle is held when inactive.
        BakedModel drum = Minecraft.getInstance().getModelManager()
                .getModel(CannaModV420Client.POLINATOR_DRUM_MODEL);
        VertexConsumer drumBuf = buffers.getBuffer(RenderType.cutout());

        // Rotate around the horizontal X axis (the drum axle orientation).
        // The pivot is (DRUM_CY, DRUM_CZ) in the current local coord space.
        // First apply the height offset, then translate to the drum axis,
        // then rotate on X, then translate back.
        pose.pushPose();
        // The offset is applied first, so the drum model and its pivot both shift down by 0.1
        // before rotating.
        pose.translate(0, DRUM_Y_OFFSET, 0);
        pose.translate(0, DRUM_CY, DRUM_CZ);
        // Game time times 12°/tick; for example tick 30 with partialTick 0.5 gives 366°, which is
        // equivalent to 6°.
        pose.mulPose(Axis.XP.rotationDegrees(drumAngle));
        pose.translate(0, -DRUM_CY, -DRUM_CZ);

        blockRenderer.getModelRenderer().renderModel(
                pose.last(),
                drumBuf,
                be.getBlockState(), drum,
                1f, 1f, 1f,
                light, overlay, ModelData.EMPTY, RenderType.cutout());
        pose.popPose();

        // ── POWER SCREEN ──────────────────────────────
            if (connected) {
            // Drawn after the drum's popPose, so it uses only the facing rotation.
            VertexConsumer screen = buffers.getBuffer(RenderType.entityCutoutNoCull(SCREEN_ON));

            // West face (-X) for NORTH facing.
            quadWest(pose, screen, 0.0062f, SCR_Y0, SCR_Y1, SCR_Z0, SCR_Z1, 0xFFFFFFFF, light, overlay);
        }

        pose.popPose();
    }

    // ── Quad helpers ─────────────────────

    /** Westward face (-X) with the given coordinates */
    private void quadWest(PoseStack pose, VertexConsumer vc,
                          float x, float y0, float y1, float z0, float z1,
                          int argb, int light, int overlay) {
        // Winding runs counter-clockwise as seen from -X; the UVs map z0 to u=0 and y1 to v=0.
        Matrix4f m = pose.last().pose();
        float nx=-1, ny=0, nz=0;
        vertex(vc, m, pose, x, y0, z0, 0, 1, argb, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x, y0, z1, 1, 1, argb, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x, y1, z1, 1, 0, argb, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x, y1, z0, 0, 0, argb, light, overlay, nx, ny, nz);
    }

    private void vertex(VertexConsumer vc, Matrix4f m, PoseStack pose,
                        float x, float y, float z, float u, float v,
                        int argb, int light, int overlay, float nx, float ny, float nz) {
        // Unsigned shift so a full-alpha colour such as 0xFFFFFFFF yields 255 instead of a
        // negative value.
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8)  & 0xFF;
        int b = argb & 0xFF;
        // Minimum light here is level 7, dimmer than the Plasma Static screen's floor of 9.
        vc.addVertex(m, x, y, z)
          .setColor(r, g, b, a)
          .setUv(u, v)
          .setOverlay(overlay)
          .setLight(Math.max(light, LightTexture.pack(7, 7)))
          .setNormal(pose.last(), nx, ny, nz);
    }
}
