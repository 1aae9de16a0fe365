package com.telrolio.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.telrolio.TelroLioClient;
import com.telrolio.block.TwoTallBlock;
import com.telrolio.block.entity.KebabSpitBlockEntity;
import com.telrolio.menu.KebabSpitMenu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Spins the meat roll on the kebab spit.
 *
 * <p>The spit model is drawn in the block-entity pass and turned about its
 * vertical axis with the game time.</p>
 *
 * <p>While the local player has the {@link com.telrolio.menu.KebabSpitMenu} open on
 * this spit and holds no spit of their own here, nothing is drawn.</p>
 */
public class KebabSpitRenderer implements BlockEntityRenderer<KebabSpitBlockEntity> {

    /** The meat's turning pivot, in block space. */
    private static final float PIVOT_X = 0.5f;
    /**
     * The pivot sits off the cell centre on Z, so the meat turns about the spit's axis rather than
     * the middle of the block.
     */
    private static final float PIVOT_Z = 0.375f;

    /** Degrees per game tick. */
    private static final float SPIN_PER_TICK = 2.0f;

    private final BlockRenderDispatcher blockRenderer;

    public KebabSpitRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(KebabSpitBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null || be.getLevel() == null) {
            return;
        }
        // True when the local player has this spit's menu open.
        boolean beingCooked = player.containerMenu instanceof KebabSpitMenu menu
                && menu.isFor(be);
        // While the local player has this spit's menu open, the meat is drawn only if that player
        // has a spit of their own here.
        if (beingCooked && !be.hasSpit(player.getUUID())) {
            return;
        }

        pose.pushPose();
        // Orient to the facing exactly as the block model does (rotate about the
        // cell centre), so the spun meat sits on the model's spit.
        Direction facing = be.getBlockState().hasProperty(TwoTallBlock.FACING)
                ? be.getBlockState().getValue(TwoTallBlock.FACING) : Direction.NORTH;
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

        // At 2 degrees per tick, the meat makes one full turn every 180 ticks. Taking the value
        // modulo 360 keeps the angle small as game time grows.
        float spin = (be.getLevel().getGameTime() + partialTick) * SPIN_PER_TICK % 360.0f;
        // The spin is applied after the facing yaw, so the pivot is measured in the unrotated
        // model's space.
        pose.translate(PIVOT_X, 0, PIVOT_Z);
        pose.mulPose(Axis.YP.rotationDegrees(spin));
        pose.translate(-PIVOT_X, 0, -PIVOT_Z);

        BakedModel spit = Minecraft.getInstance().getModelManager()
                .getModel(TelroLioClient.KEBAB_SPIT_MODEL);
        blockRenderer.getModelRenderer().renderModel(
                pose.last(), bufferSource.getBuffer(RenderType.cutout()),
                be.getBlockState(), spit, 1.0f, 1.0f, 1.0f, packedLight, packedOverlay,
                ModelData.EMPTY, RenderType.cutout());

        pose.popPose();
    }
}
