package com.norretra.client.renderer;

import com.norretra.NorreTra;
import com.norretra.block.CannabisCropBlock;
import com.norretra.block.entity.HangingDryerBlockEntity;
import com.norretra.registry.ModDataComponents;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;

/**
 * Renders each hanging slot as the baked {@link CannabisCropBlock} model at a
 * fixed age, hung upside-down beneath the rail. Quads with tint index 1 take the
 * strain colour; the other quads stay neutral, or are darkened to brown once
 * the plant has been dried (DRY_CANNABIS_PLANT).
 */
public class HangingDryerRenderer implements BlockEntityRenderer<HangingDryerBlockEntity> {

    /** Applied to the untinted quads of a dried plant — a neutral dark brown. */
    private static final float BROWN_R = 0.30f, BROWN_G = 0.20f, BROWN_B = 0.12f;

    /**
     * Crop AGE_7 value used for every hung plant, so each slot shows that growth stage's model.
     */
    private static final int HANGING_AGE = 6;

    private final BlockRenderDispatcher blockRenderer;
    private final BlockState cropState;
    /**
     * Filled lazily on first render and then reused. It holds only the null-side (unculled) quads
     * of that one state.
     */
    private List<BakedQuad> quads;

    /**
     * The crop state is fixed at construction; nothing in a slot's item changes the model.
     */
    public HangingDryerRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
        this.cropState = NorreTra.CANNABIS_CROP.get().defaultBlockState()
                .setValue(BlockStateProperties.AGE_7, HANGING_AGE);
    }

    private List<BakedQuad> quads() {
        if (quads == null) {
            BakedModel model = blockRenderer.getBlockModel(cropState);
            // A fresh random source per load. The list is cached, so the selection is made once.
            quads = model.getQuads(cropState, null, RandomSource.create());
        }
        return quads;
    }

    @Override
    public void render(HangingDryerBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        VertexConsumer consumer = buffers.getBuffer(RenderType.cutout());
        // Six slots, matching the six blocks below the rail covered by getRenderBoundingBox.
        for (int i = 0; i < 6; i++) {
            ItemStack stack = be.getStack(i);
            if (stack.isEmpty()) continue;
            // Strain colour is 0xRRGGBB, split into 0..1 channel multipliers.
            int color = ModDataComponents.getStrain(stack).color();
            float gr = ((color >> 16) & 0xFF) / 255f;
            float gg = ((color >> 8) & 0xFF) / 255f;
            float gb = (color & 0xFF) / 255f;
            boolean dry = stack.is(NorreTra.DRY_CANNABIS_PLANT.get());
            pose.pushPose();
            // Slot 0 sits in the rail block itself; slot 5 hangs five blocks down.
            pose.translate(0.0, -i, 0.0); // slot i hangs i blocks below the rail
            // The flip is about the block centre, so the model stays inside its own cell.
            pose.translate(0.5, 0.5, 0.5);
            pose.mulPose(Axis.XP.rotationDegrees(180f)); // flip upside-down
            pose.translate(-0.5, -0.5, -0.5);
            for (BakedQuad quad : quads()) {
                float r, g, b;
                if (quad.getTintIndex() == 1) {
                    // Strain-tinted parts.
                    r = gr; g = gg; b = gb;
                } else if (dry) {
                    // Untinted parts only darken once dried, so fresh plants
                    // keep the model's own colour.
                    r = BROWN_R; g = BROWN_G; b = BROWN_B;
                } else {
                    // White leaves the model's own texture colour untouched.
                    r = g = b = 1f;
                }
                // The multipliers scale the quad's texture colour. Alpha is always 1 and the
                // quad's own per-vertex brightness is ignored (false).
                consumer.putBulkData(pose.last(), quad, r, g, b, 1f, light, overlay, false);
            }
            pose.popPose();
        }
    }

    /** Covers the hanging plants below the rail so they still render when the rail block is off screen. */
    @Override
    public AABB getRenderBoundingBox(HangingDryerBlockEntity be) {
        // Reaches 6 blocks down from the rail to include slot 5's cell.
        BlockPos pos = be.getBlockPos();
        return new AABB(pos.getX(), pos.getY() - 6, pos.getZ(),
                pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
    }
}
