package com.norretra.client.renderer;

import com.norretra.block.IceOLatorBlock;
import com.norretra.block.entity.IceOLatorBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;

import org.joml.Matrix4f;

/**
 * Painted parts of the machine: a lit screen on the -Z face while the machine
 * is connected to power, and tinted still-water quads (a window plane and the
 * top surface) while the main tank holds anything.
 *
 * <p>All geometry below is in the UNROTATED machine space (screen facing -Z);
 * everything is rotated about +Y by the facing, with NORTH unrotated.
 */
public class IceOLatorRenderer implements BlockEntityRenderer<IceOLatorBlockEntity> {

    /**
     * Cut out without culling, so the screen shows from either side.
     */
    private static final ResourceLocation SCREEN_ON = ResourceLocation.fromNamespaceAndPath(
            "norretra", "textures/block/ice_o_lator_screen_on.png");

    // Offset that lifts the quads off their faces to avoid z-fighting.
    private static final float EPS       = 0.002f;
    /**
     * Face bounds in 1/64 units, in unrotated space with the screen on -Z.
     */
    private static final float SCR_X0 = 37f / 64f, SCR_X1 = 45f / 64f; // screen frame
    private static final float SCR_Y0 = 15f / 64f, SCR_Y1 = 21f / 64f;
    /**
     * The screen plane sits inside the block at z = 0.1656. EPS pulls it toward -Z, in front of
     * that surface.
     */
    private static final float SCR_Z = 0.165625f;
    private static final float WIN_X0 = 14f / 64f, WIN_X1 = 50f / 64f; // tank window
    private static final float WIN_Y0 = 30f / 64f, WIN_Y1 = 62f / 64f;
    /**
     * The window is another inner plane. The two window quads are drawn at WIN_Z - EPS.
     */
    private static final float WIN_Z = 0.225f;
    private static final float TOP_X0 = 10f / 64f, TOP_X1 = 54f / 64f; // water surface in the top
    private static final float TOP_Z0 = 17f / 64f, TOP_Z1 = 61f / 64f;
    /**
     * The water surface is drawn at TOP_Y + EPS, just above this height.
     */
    private static final float TOP_Y = 0.9625f;
    /** Plain water colour, ARGB (alpha high byte). */
    private static final int PLAIN_WATER = 0xE64A82B8;

    /**
     * Holds no state; the sprite and colours are read per frame.
     */
    public IceOLatorRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public AABB getRenderBoundingBox(IceOLatorBlockEntity be) {
        // A single-block box: every quad stays inside the block.
        BlockPos pos = be.getBlockPos();
        return new AABB(pos.getX(), pos.getY(), pos.getZ(),
                pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
    }

    /** The still-water sprite of the water fluid type, from the block atlas. */
    private static TextureAtlasSprite waterSprite() {
        // Resolved every frame, so it follows a resource reload.
        ResourceLocation stillTexture = IClientFluidTypeExtensions
                .of(Fluids.WATER.getFluidType()).getStillTexture();
        return Minecraft.getInstance().getModelManager()
                .getAtlas(TextureAtlas.LOCATION_BLOCKS).getSprite(stillTexture);
    }

    @Override
    public void render(IceOLatorBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        boolean connected = be.isConnectedToPower();
        // Any stored amount above zero shows the water; the amount does not change the water level
        // drawn.
        boolean hasWater  = be.getMainTankStored() > 0;
        // Returns before pushPose, so there is no unbalanced push.
        if (!connected && !hasWater) return; // nothing to show; skip the pose work

        pose.pushPose();
        // Rotate the painted parts about +Y to match the facing.
        java.util.Optional<Direction> dirOpt = be.getBlockState().hasProperty(IceOLatorBlock.FACING)
                ? java.util.Optional.of(be.getBlockState().getValue(IceOLatorBlock.FACING)) : java.util.Optional.empty();
        // Maps the facing to a Y rotation. A missing FACING property leaves the layout unrotated,
        // as NORTH.
        float yRot = dirOpt.map(dir -> switch (dir) {
            case EAST -> 270f; case SOUTH -> 180f; case WEST -> 90f; default -> 0f;
        }).orElse(0f);
        if (yRot != 0f) {
            pose.translate(0.5, 0, 0.5);
            pose.mulPose(Axis.YP.rotationDegrees(yRot));
            pose.translate(-0.5, 0, -0.5);
        }

        // Screen is lit only while the machine is connected to power.
        if (connected) {
            VertexConsumer screen = buffers.getBuffer(RenderType.entityCutoutNoCull(SCREEN_ON));
            // argb -1 is 0xFFFFFFFF: opaque white, so the texture shows unmodified.
            quadNorth(pose, screen, SCR_X0, SCR_Y0, SCR_X1, SCR_Y1,
                    SCR_Z - EPS, -1, light, overlay);
        }

        // Water in the main tank: plain water, or tinted by the strain while active.
        if (hasWater) {
            // Tinted water only while active. Otherwise plain water is shown, even when a strain
            // is in the tank.
            int tint = be.isActive()
                    ? tintedWater(be.getMainTankStrain().color())
                    : PLAIN_WATER;
            TextureAtlasSprite sprite = waterSprite();
            // Translucent render type so the colour alpha actually blends.
            VertexConsumer water = buffers.getBuffer(RenderType.translucent());
            // Window plane, facing -Z.
            quadNorth(pose, water, WIN_X0, WIN_Y0, WIN_X1, WIN_Y1,
                    WIN_Z - EPS, tint, light, overlay, sprite);
            // The liquid surface, facing up (+Y).
            quadTop(pose, water, TOP_X0, TOP_Z0, TOP_X1, TOP_Z1,
                    TOP_Y + EPS, tint, light, overlay, sprite);
        }

        pose.popPose();
    }

    /** Blend 40% of the strain colour into the plain-water colour; alpha 0xE6. */
    private static int tintedWater(int strainColor) {
        // Base RGB used only for the blend: 42, 90, 138.
        int water = 0x2A5A8A;            // plain ice-o-lator water
        float w = 0.4f;                  // how much strain colour shows through
        int sr = (strainColor >> 16) & 0xFF, sg = (strainColor >> 8) & 0xFF, sb = strainColor & 0xFF;
        int wr = (water >> 16) & 0xFF, wg = (water >> 8) & 0xFF, wb = water & 0xFF;
        // Example with a white strain: red = round(42 * 0.6 + 255 * 0.4) = 127, green = 156, blue
        // = 185.
        int r = Math.round(wr * (1 - w) + sr * w);
        int g = Math.round(wg * (1 - w) + sg * w);
        int b = Math.round(wb * (1 - w) + sb * w);
        // Alpha 0xE6 = 230, about 90% opaque. The RGB channels stay within 0..255, so no masking
        // is needed.
        return 0xE6000000 | (r << 16) | (g << 8) | b;
    }

    /** A flat quad on a plane of constant Z, facing -Z (north). */
    private void quadNorth(PoseStack pose, VertexConsumer vc,
                           float x0, float y0, float x1, float y1, float z,
                           int argb, int light, int overlay) {
        // Vertex order x1 then x0 gives counter-clockwise winding as seen from -Z.
        Matrix4f m = pose.last().pose();
        float nx = 0, ny = 0, nz = -1;
        // U runs 0 at x1 to 1 at x0, so the image is not mirrored when viewed from -Z.
        vertex(vc, m, pose, x1, y0, z, 0, 1, argb, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x0, y0, z, 1, 1, argb, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x0, y1, z, 1, 0, argb, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x1, y1, z, 0, 0, argb, light, overlay, nx, ny, nz);
    }

    /** North-facing quad sampling the given atlas sprite. */
    private void quadNorth(PoseStack pose, VertexConsumer vc,
                           float x0, float y0, float x1, float y1, float z,
                           int argb, int light, int overlay, TextureAtlasSprite sprite) {
        // Uses the sprite's atlas bounds instead of 0..1, since the water texture lives in the
        // block atlas.
        Matrix4f m = pose.last().pose();
        float nx = 0, ny = 0, nz = -1;
        vertex(vc, m, pose, x1, y0, z, sprite.getU0(), sprite.getV1(),
                argb, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x0, y0, z, sprite.getU1(), sprite.getV1(),
                argb, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x0, y1, z, sprite.getU1(), sprite.getV0(),
                argb, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x1, y1, z, sprite.getU0(), sprite.getV0(),
                argb, light, overlay, nx, ny, nz);
    }

    /** An up-facing (+Y) quad sampling the sprite, seen from above. */
    private void quadTop(PoseStack pose, VertexConsumer vc,
                         float x0, float z0, float x1, float z1, float y,
                         int argb, int light, int overlay, TextureAtlasSprite sprite) {
        // Counter-clockwise winding as seen from +Y.
        Matrix4f m = pose.last().pose();
        float nx = 0, ny = 1, nz = 0;
        vertex(vc, m, pose, x0, y, z1, sprite.getU0(), sprite.getV1(),
                argb, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x1, y, z1, sprite.getU1(), sprite.getV1(),
                argb, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x1, y, z0, sprite.getU1(), sprite.getV0(),
                argb, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x0, y, z0, sprite.getU0(), sprite.getV0(),
                argb, light, overlay, nx, ny, nz);
    }

    private void vertex(VertexConsumer vc, Matrix4f m, PoseStack pose,
                        float x, float y, float z, float u, float v,
                        int argb, int light, int overlay, float nx, float ny, float nz) {
        // An unsigned shift for alpha, so a high alpha byte does not sign-extend.
        int a = (argb >>> 24) & 0xFF, r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
        // Light is floored at level 7 so the screen and water stay visible in dark rooms.
        vc.addVertex(m, x, y, z).setColor(r, g, b, a).setUv(u, v).setOverlay(overlay)
                .setLight(Math.max(light, LightTexture.pack(7, 7)))
                .setNormal(pose.last(), nx, ny, nz);
    }
}
