/*
 * Draws the shredder's two blade models spinning in opposite directions about parallel Z-axis
 * pivots. While the block entity reports stored energy above zero, it also draws a textured screen
 * quad on the block-local north face. Blade motion depends on isRunning while the screen depends
 * on stored energy, so a stopped but charged shredder shows a lit screen over still blades. All
 * parts are drawn inside one pushed pose rotated to match FACING, so the screen turns with the
 * block. The blade angle is kept on the renderer instance, not on the block entity.
 */
package com.norretra.client.renderer;

import com.norretra.CannaModV420Client;
import com.norretra.block.BiomassShredderBlock;
import com.norretra.block.entity.BiomassShredderBlockEntity;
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
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix4f;

/** Renders the shredder's two counter-rotating blades and, while it has
 *  energy, the screen overlay on the north face. */
public class BiomassShredderRenderer implements BlockEntityRenderer<BiomassShredderBlockEntity> {

    /**
     * Texture for the screen quad, bound through entityCutoutNoCull when the quad is drawn.
     */
    private static final ResourceLocation SCREEN_ON = ResourceLocation.fromNamespaceAndPath("norretra",
            "textures/block/biomass_shredder_screen_on.png");

    /**
     * Subtracted from SCR_Z so the screen quad lies at 0.11039813, just toward -Z of the face it
     * covers.
     */
    private static final float EPS = 0.003f;

    /** Blade 1's pivot. */
    private static final float BLADE1_CX = 0.6659f;
    private static final float BLADE1_CY = 0.4997f;
    /** Blade 2's pivot. */
    private static final float BLADE2_CX = 0.3069f;
    private static final float BLADE2_CY = 0.5f;
    /** One full turn (360°) per second of game time = 18°/tick, while the
     *  shredder is running. */
    private static final float BLADE_SPEED_DEG_PER_TICK = 18f;
    /** The front face (-Z / north); the quad is drawn slightly outside it to avoid Z-fighting. */
    private static final float SCR_Z = 0.11339813f;
    private static final float SCR_X0 = 0.21629f;
    private static final float SCR_X1 = 0.36004f;
    private static final float SCR_Y0 = 0.60000f;
    private static final float SCR_Y1 = 0.68125f;

    private final BlockRenderDispatcher blockRenderer;
    /**
     * Last computed blade angle in degrees; it is written only while a shredder is running, so a
     * stopped shredder is drawn at whatever value this renderer last stored.
     */
    private float bladeAngle = 0f;

    public BiomassShredderRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(BiomassShredderBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffers,
                       int light, int overlay) {
        boolean running = be.isRunning();
        boolean powered = be.getEnergyStored() > 0;

        // The blade angle is derived from game time and keeps its last value while stopped.
        if (running) {
            // Angle comes from game time, not block-entity state: at game time 100 with
            // partialTick 0.5 it is 100.5 * 18 = 1809°, five full turns plus 9°.
            bladeAngle = (be.getLevel().getGameTime() + partialTick) * BLADE_SPEED_DEG_PER_TICK;
        }

        pose.pushPose();
        // Rotate around the block centre to match FACING.
        Direction facing = be.getBlockState().hasProperty(BiomassShredderBlock.FACING)
                ? be.getBlockState().getValue(BiomassShredderBlock.FACING) : Direction.NORTH;
        float yRot = switch (facing) {
            case SOUTH -> 180f; case WEST -> 90f; case EAST -> 270f;
            default -> 0f;
        };
        // NORTH, UP and DOWN map to 0° and skip the centre pivot transform.
        if (yRot != 0f) { pose.translate(0.5, 0, 0.5); pose.mulPose(Axis.YP.rotationDegrees(yRot)); pose.translate(-0.5, 0, -0.5); }

        // Both blades share one cutout buffer.
        var bladeBuf = buffers.getBuffer(RenderType.cutout());

        // Blade 1 — spins about Z around its pivot.
        var blade1 = Minecraft.getInstance().getModelManager().getModel(CannaModV420Client.BIOMASS_SHREDDER_BLADE1_MODEL);
        pose.pushPose();
        // Translating to the pivot, rotating, then translating back turns blade 1 about its own
        // centre rather than the block corner.
        pose.translate(BLADE1_CX, BLADE1_CY, 0.0); pose.mulPose(Axis.ZP.rotationDegrees(bladeAngle)); pose.translate(-BLADE1_CX, -BLADE1_CY, 0.0);
        blockRenderer.getModelRenderer().renderModel(pose.last(), bladeBuf, be.getBlockState(), blade1,
                1f, 1f, 1f, light, overlay, ModelData.EMPTY, RenderType.cutout());
        pose.popPose();

        // Blade 2 — counter-spin (-bladeAngle) around its pivot.
        var blade2 = Minecraft.getInstance().getModelManager().getModel(CannaModV420Client.BIOMASS_SHREDDER_BLADE2_MODEL);
        pose.pushPose();
        // Same speed as blade 1 but negated, so the two blades turn in opposite directions about
        // their own pivots.
        pose.translate(BLADE2_CX, BLADE2_CY, 0.0); pose.mulPose(Axis.ZP.rotationDegrees(-bladeAngle)); pose.translate(-BLADE2_CX, -BLADE2_CY, 0.0);
        blockRenderer.getModelRenderer().renderModel(pose.last(), bladeBuf, be.getBlockState(), blade2,
                1f, 1f, 1f, light, overlay, ModelData.EMPTY, RenderType.cutout());
        pose.popPose();

        // --- Screen overlay, only while the shredder has energy ---
        if (powered) {
            var screen = buffers.getBuffer(RenderType.entityCutoutNoCull(SCREEN_ON));
            // White ARGB leaves the texture colours unchanged; the quad spans SCR_X0..SCR_X1 by
            // SCR_Y0..SCR_Y1 in the already facing-rotated pose.
            quadNorth(pose, screen, SCR_Z - EPS, SCR_X0, SCR_X1, SCR_Y0, SCR_Y1, 0xFFFFFFFF, light, overlay);
        }
        // Pops the facing pose only after the screen is drawn, so the screen shares the block's
        // rotation with the blades.
        pose.popPose();
    }

    private void quadNorth(PoseStack pose, VertexConsumer vc, float z,
                           float x0, float x1, float y0, float y1, int argb, int light, int overlay) {
        // Corners go (x0,y0), (x1,y0), (x1,y1), (x0,y1). Seen from the north, +X lies to the
        // viewer's left, so u runs 0 to 1 from left to right and v runs 0 at the top to 1 at the
        // bottom. The normal points -Z, outward from the north face.
        Matrix4f m = pose.last().pose();
        float nx = 0, ny = 0, nz = -1;
        vertex(vc, m, pose, x0, y0, z, 1f, 1f, argb, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x1, y0, z, 0f, 1f, argb, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x1, y1, z, 0f, 0f, argb, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x0, y1, z, 1f, 0f, argb, light, overlay, nx, ny, nz);
    }

    private void vertex(VertexConsumer vc, Matrix4f m, PoseStack pose,
                        float x, float y, float z, float u, float v,
                        int argb, int light, int overlay, float nx, float ny, float nz) {
        // Unsigned shift keeps the alpha byte non-negative; 0xFFFFFFFF unpacks to a, r, g, b all
        // 255.
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        // The light passed is the larger of the incoming packed light and LightTexture.pack(7, 7),
        // compared as plain ints.
        vc.addVertex(m, x, y, z)
                .setColor(r, g, b, a)
                .setUv(u, v)
                .setOverlay(overlay)
                .setLight(Math.max(light, LightTexture.pack(7, 7)))
                .setNormal(pose.last(), nx, ny, nz);
    }
}
