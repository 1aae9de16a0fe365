/*
 * Draws an oligomerization unit, a machine whose model reaches beyond its own block, together with
 * a spinning blade and a lit screen. getRenderBoundingBox widens culling to the space the machine
 * covers beside and above its block. render turns the pose to FACING and draws the body model.
 * Inside a nested pose it then spins the blade model about a fixed pivot while the unit reports
 * running. Last, it adds a textured screen quad when stored energy is above zero; quadSouth and
 * vertex build that quad by hand.
 */
package com.norretra.client.renderer;

import com.norretra.CannaModV420Client;
import com.norretra.block.OligomerizationUnitBlock;
import com.norretra.block.entity.OligomerizationUnitBlockEntity;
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

public class OligomerizationUnitRenderer implements BlockEntityRenderer<OligomerizationUnitBlockEntity> {

    /**
     * Standalone texture for the screen quad, bound through its own render type rather than the
     * block atlas.
     */
    private static final ResourceLocation SCREEN_ON = ResourceLocation.fromNamespaceAndPath(
            "norretra", "textures/block/oligomerization_unit_screen_on.png");

    /**
     * Pushes the screen just in front of the model face so the two do not depth-fight.
     */
    private static final float EPS = 0.003f;
    /**
     * Blade pivot in block units for the unrotated model, near x = 1, y = 1; a spin about Z needs
     * only x and y.
     */
    private static final float BLADE_PIVOT_X = 0.977f;
    private static final float BLADE_PIVOT_Y = 0.984f;
    private static final float SPIN_SPEED_DEG_PER_TICK = 16.0F;

    /**
     * Screen rectangle in block units: x runs from 1.78125 to 1.96875, inside the second block
     * along X, and y runs from 0.734375 to 0.859375.
     */
    private static final float SCR_Z = 0.978125f;
    private static final float SCR_X0 = 57f / 32f;
    private static final float SCR_X1 = 63f / 32f;
    private static final float SCR_Y0 = 47f / 64f;
    private static final float SCR_Y1 = 55f / 64f;

    private final BlockRenderDispatcher blockRenderer;

    public OligomerizationUnitRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    @Override
    public AABB getRenderBoundingBox(OligomerizationUnitBlockEntity be) {
        BlockPos pos = be.getBlockPos();
        Direction facing = be.getBlockState().hasProperty(OligomerizationUnitBlock.FACING)
                ? be.getBlockState().getValue(OligomerizationUnitBlock.FACING) : Direction.NORTH;
        // The machine covers one block to the right of its facing and two blocks up, so corner is
        // the far end of that span. E.g. facing NORTH gives right = EAST and corner = pos + (1, 2,
        // 0), and the box is 2 × 3 × 1 blocks.
        Direction right = facing.getClockWise();
        BlockPos corner = pos.offset(right.getStepX() * 1, 2, right.getStepZ() * 1);
        // Min and max order the two corners, because right can point along negative X or Z.
        int minX = Math.min(pos.getX(), corner.getX());
        int minY = Math.min(pos.getY(), corner.getY());
        int minZ = Math.min(pos.getZ(), corner.getZ());
        int maxX = Math.max(pos.getX(), corner.getX());
        int maxY = Math.max(pos.getY(), corner.getY());
        int maxZ = Math.max(pos.getZ(), corner.getZ());
        // The +1 moves the far corner from block coordinates out to that block's outer face.
        return new AABB(minX, minY, minZ, maxX + 1, maxY + 1, maxZ + 1);
    }

    @Override
    public void render(OligomerizationUnitBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        pose.pushPose();
        Direction facing = be.getBlockState().hasProperty(OligomerizationUnitBlock.FACING)
                ? be.getBlockState().getValue(OligomerizationUnitBlock.FACING)
                : Direction.NORTH;
        // North is unrotated, and the angle is applied as a positive turn about the block's
        // vertical centre line.
        float yRot = switch (facing) {
            case NORTH -> 0f;
            case EAST -> 270f;
            case SOUTH -> 180f;
            case WEST -> 90f;
            default -> 0f;
        };
        if (yRot != 0f) {
            pose.translate(0.5, 0.0, 0.5);
            pose.mulPose(Axis.YP.rotationDegrees(yRot));
            pose.translate(-0.5, 0.0, -0.5);
        }

        BakedModel body = Minecraft.getInstance().getModelManager().getModel(CannaModV420Client.OLIGOMERIZATION_UNIT_MODEL);
        // The body is drawn in the turned pose before the nested push, so the blade and the screen
        // share its orientation.
        blockRenderer.getModelRenderer().renderModel(
                pose.last(),
                buffers.getBuffer(RenderType.cutout()),
                be.getBlockState(),
                body,
                1.0F, 1.0F, 1.0F,
                light,
                overlay,
                ModelData.EMPTY,
                RenderType.cutout()
        );

        // Resets to zero when not running, so a stopped blade goes back to its rest angle instead
        // of freezing mid-turn.
        float spinAngle = 0.0F;
        if (be.isRunning()) {
            // E.g. game time 45 with partialTick 0 gives 720 degrees, two full turns.
            spinAngle = (be.getLevel().getGameTime() + partialTick) * SPIN_SPEED_DEG_PER_TICK;
        }
        // The nested push confines the spin to the blade; the popPose after drawing keeps the
        // facing turn for the screen.
        pose.pushPose();
        pose.translate(BLADE_PIVOT_X, BLADE_PIVOT_Y, 0.0);
        pose.mulPose(Axis.ZP.rotationDegrees(spinAngle));
        pose.translate(-BLADE_PIVOT_X, -BLADE_PIVOT_Y, 0.0);
        BakedModel blade = Minecraft.getInstance().getModelManager().getModel(CannaModV420Client.OLIGOMERIZATION_UNIT_BLADE_MODEL);
        blockRenderer.getModelRenderer().renderModel(
                pose.last(),
                buffers.getBuffer(RenderType.cutout()),
                be.getBlockState(),
                blade,
                1.0F, 1.0F, 1.0F,
                light,
                overlay,
                ModelData.EMPTY,
                RenderType.cutout()
        );
        pose.popPose();

        // The screen depends only on stored energy, not on whether the unit is running.
        if (be.getEnergyStored() > 0) {
            VertexConsumer screen = buffers.getBuffer(RenderType.entityCutoutNoCull(SCREEN_ON));
            // A full-white, opaque tint leaves the texture's own colours unchanged.
            quadSouth(pose, screen, SCR_Z + EPS,
                    SCR_X0, SCR_X1, SCR_Y0, SCR_Y1,
                    0xFFFFFFFF, light, overlay);
        }
        pose.popPose();
    }

    private void quadSouth(PoseStack pose, VertexConsumer vc, float z,
                           float x0, float x1, float y0, float y1,
                           int argb, int light, int overlay) {
        Matrix4f m = pose.last().pose();
        float nx = 0f, ny = 0f, nz = 1f;
        // U is 0 at x1 and 1 at x0, V is 1 at y0 and 0 at y1, and the +Z normal faces south.
        vertex(vc, m, pose, x1, y0, z, 0f, 1f, argb, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x0, y0, z, 1f, 1f, argb, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x0, y1, z, 1f, 0f, argb, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x1, y1, z, 0f, 0f, argb, light, overlay, nx, ny, nz);
    }

    private void vertex(VertexConsumer vc, Matrix4f m, PoseStack pose,
                        float x, float y, float z, float u, float v,
                        int argb, int light, int overlay,
                        float nx, float ny, float nz) {
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        // Light is the larger of the given value and LightTexture.pack(7, 7), compared as packed
        // integers, so the screen is lifted to at least that value in dark spots.
        vc.addVertex(m, x, y, z)
                .setColor(r, g, b, a)
                .setUv(u, v)
                .setOverlay(overlay)
                .setLight(Math.max(light, LightTexture.pack(7, 7)))
                .setNormal(pose.last(), nx, ny, nz);
    }
}
