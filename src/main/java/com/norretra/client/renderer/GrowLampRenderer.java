package com.norretra.client.renderer;

import com.norretra.block.GrowLampBlock;
import com.norretra.block.entity.GrowLampBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;

/**
 * Light beam projected downward from the grow lamp, drawn with the vanilla
 * beacon-beam render type. Only a LIT (powered) lamp emits; the colour depends
 * on the lamp type (HPS vs LED).
 *
 * Shape: a frustum from a small lens at the lamp's light opening (top radius
 * 0.28) widening to radius 0.95 over a 3-block drop. It is a strip of
 * {@code RINGS} bands, each made of four box sides. Alpha falls off
 * quadratically from the lens toward the floor, with a brighter square at the
 * lens as the visible light source.
 */
public class GrowLampRenderer implements BlockEntityRenderer<GrowLampBlockEntity> {

    /**
     * RGB only, with no alpha byte; alpha is supplied per vertex.
     */
    private static final int HPS_TINT = 0xFFB347;
    private static final int LED_TINT = 0xDCE8FF;

    // Cone geometry (blocks, unrotated space): the lens sits at the lamp's
    // light opening, centred; the cone widens over 3 full blocks of drop.
    private static final float CONE_DROP  = 3f;    // blocks below the lens
    /**
     * The radius is a half-width. The beam sides are square, centred on x = z = 0.5, so 0.28 gives
     * a 0.56-block-wide top.
     */
    private static final float LENS_RADIUS  = 0.28f; // top radius (at the lens)
    private static final float FLOOR_RADIUS = 0.95f; // bottom radius (at the floor)

    /**
     * Five bands of 0.6 blocks each over the 3-block drop. More rings give a smoother alpha
     * falloff.
     */
    private static final int   RINGS         = 5;
    /**
     * Peak alpha = 255 * 0.34 = 86.7, which rounds to 87 at the lens edge.
     */
    private static final float PEAK_ALPHA    = 0.34f;
    /**
     * Every band hangs below this y. The bottom edge is at 0.06 - 3 = -2.94.
     */
    private static final float LENS_Y        = 0.06f; // lens = the light opening

    private static final ResourceLocation GLOW =
            ResourceLocation.fromNamespaceAndPath("norretra", "textures/block/grow_lamp_glow.png");

    public GrowLampRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(GrowLampBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        BlockState state = be.getBlockState();
        // Draws nothing unless the state has LIT and it is true. A state without the property
        // never shows a beam.
        if (!state.hasProperty(GrowLampBlock.LIT) || !state.getValue(GrowLampBlock.LIT)) return;

        // Color always comes from the lamp type; intensity is a flat draw constant.
        int tint = (be.getLampType() == GrowLampBlockEntity.LampType.HPS
                ? HPS_TINT : LED_TINT);

        // The beacon beam type with its translucent flag set blends the per-vertex alpha.
        VertexConsumer vc = buffers.getBuffer(RenderType.beaconBeam(GLOW, true));
        PoseStack.Pose e = pose.last();
        Matrix4f m = e.pose();

        // Banded frustum: each band is a ring of 4 side quads with no end caps.
        // Alpha is set per ring edge, falling off quadratically toward the floor.
        for (int i = 0; i < RINGS; i++) {
            // Each band spans t0..t1 as fractions of the drop. For i = 1 that is 0.2 to 0.4.
            float t0 = (float) i / RINGS;
            float t1 = (float) (i + 1) / RINGS;
            float y0 = LENS_Y - t0 * CONE_DROP;
            float y1 = LENS_Y - t1 * CONE_DROP;
            // Linear widening. At t = 0.2 the radius is 0.28 + 0.67 * 0.2 = 0.414.
            float r0 = LENS_RADIUS + (FLOOR_RADIUS - LENS_RADIUS) * t0;
            float r1 = LENS_RADIUS + (FLOOR_RADIUS - LENS_RADIUS) * t1;
            // Quadratic falloff. At t = 0.2 alpha is round(86.7 * 0.64) = 55. At t = 1 it reaches
            // 0, so the beam fades out at the floor.
            int a0 = Math.round(255f * PEAK_ALPHA * (1f - t0) * (1f - t0));
            int a1 = Math.round(255f * PEAK_ALPHA * (1f - t1) * (1f - t1));
            band(vc, m, e, tint, y0, y1, r0, r1, a0, a1, overlay);
        }

        // Bright lens at the light opening so the beam visibly starts from the lamp.
        lens(vc, m, e, tint, Math.round(138.72002f), overlay);
    }

    /** One frustum band: a ring of 4 side quads, per-vertex alpha. */
    private void band(VertexConsumer vc, Matrix4f m, PoseStack.Pose e, int tint,
                      float y0, float y1, float r0, float r1, int a0, int a1, int overlay) {
        // Centre of the block in x and z, the axis of the beam.
        float c = 0.5f;
        for (int side = 0; side < 4; side++) {
            // Sides 0 and 1 lie at z = c ± r; sides 2 and 3 lie at x = c ± r. Together they close
            // the square ring.
            boolean alongX  = side < 2;
            float   outward = (side % 2 == 0) ? 1f : -1f;

            // Top ring (r0 @ y0) and bottom ring (r1 @ y1); the side runs along
            // X (sides 0/1, offset in Z) or Z (sides 2/3, offset in X).
            float tAx, tAz, tBx, tBz, bAx, bAz, bBx, bBz;
            if (alongX) {
                tAx = c - r0; tAz = c + r0 * outward;
                tBx = c + r0; tBz = c + r0 * outward;
                bAx = c - r1; bAz = c + r1 * outward;
                bBx = c + r1; bBz = c + r1 * outward;
            } else {
                tAx = c + r0 * outward; tAz = c - r0;
                tBx = c + r0 * outward; tBz = c + r0;
                bAx = c + r1 * outward; bAz = c - r1;
                bBx = c + r1 * outward; bBz = c + r1;
            }
            // Top edge first, then bottom, so adjacent rings share edges and the alpha steps line
            // up.
            vertex(vc, m, e, tAx, y0, tAz, 0, 0, tint, a0, overlay);
            vertex(vc, m, e, tBx, y0, tBz, 1, 0, tint, a0, overlay);
            vertex(vc, m, e, bBx, y1, bBz, 1, 1, tint, a1, overlay);
            vertex(vc, m, e, bAx, y1, bAz, 0, 1, tint, a1, overlay);
        }
    }

    /** A horizontal bright square at the lamp's light opening (the visible source). */
    private void lens(VertexConsumer vc, Matrix4f m, PoseStack.Pose e, int tint, int alpha, int overlay) {
        // The square's half-size equals the top band radius, so the lens exactly caps the beam's
        // opening.
        float s = LENS_RADIUS, c = 0.5f;
        float x0 = c - s, x1 = c + s, z0 = c - s, z1 = c + s;
        vertex(vc, m, e, x0, LENS_Y, z0, 0, 0, tint, alpha, overlay);
        vertex(vc, m, e, x0, LENS_Y, z1, 0, 1, tint, alpha, overlay);
        vertex(vc, m, e, x1, LENS_Y, z1, 1, 1, tint, alpha, overlay);
        vertex(vc, m, e, x1, LENS_Y, z0, 1, 0, tint, alpha, overlay);
    }

    private void vertex(VertexConsumer vc, Matrix4f m, PoseStack.Pose e,
                        float x, float y, float z, float u, float v,
                        int tint, int a, int overlay) {
        // Unpacks RGB from the 0xRRGGBB tint.
        int r = (tint >> 16) & 0xFF;
        int g = (tint >> 8) & 0xFF;
        int b = tint & 0xFF;
        // Alpha is clamped to 0..255. Full-bright light makes the beam glow regardless of
        // surrounding light.
        vc.addVertex(m, x, y, z)
                .setColor(r, g, b, Math.max(0, Math.min(255, a)))
                .setUv(u, v)
                .setOverlay(overlay)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal(e, 0f, 1f, 0f);
    }
}
