package com.telrolio.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.telrolio.TelroLioClient;
import com.telrolio.block.GrillBlock;
import com.telrolio.block.entity.GrillBlockEntity;
import com.telrolio.kitchen.Ingredient;
import com.telrolio.kitchen.KitchenItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Draws the pieces of meat the local player has placed on the grill.
 *
 * <p>Each occupied slot of the 21-slot tray renders one steak or chicken model
 * in the block-entity pass, laid out in 3 rows of seven.</p>
 *
 * <p>Cooked pieces tint to {@link #COOKED_SHADE} so a player can tell raw from
 * done at a glance. Empty slots draw nothing.</p>
 */
public class GrillRenderer implements BlockEntityRenderer<GrillBlockEntity> {

    /** Distance between two neighbouring pieces of meat along each axis. */
    private static final float PITCH = 0.25f;

    /** Origin offset of the first grid cell. */
    private static final float ORIGIN_DX = -1.5f;
    /**
     * With PITCH 0.25, column 6 sits at X = -1.5 + 6 * 0.25 = 0 and row 2 sits at Z = -0.5 + 2 *
     * 0.25 = 0, so the grid runs from -1.5 to 0 on X and from -0.5 to 0 on Z.
     */
    private static final float ORIGIN_DZ = -0.5f;

    /** Colour multiplier for cooked pieces. */
    private static final float COOKED_SHADE = 0.55f;

    private final BlockRenderDispatcher blockRenderer;

    /**
     * Only the two FILET_MARINE ingredients use the chicken model. Any other stack, including one
     * with no ingredient, draws as steak.
     */
    private static boolean isChicken(ItemStack stack) {
        return KitchenItems.ingredientOf(stack)
                .filter(i -> i == Ingredient.FILET_MARINE || i == Ingredient.FILET_MARINE_CUIT)
                .isPresent();
    }

    public GrillRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    /**
     * Grow the cull box from the base single cell to the meat grid, so the
     * pieces keep drawing while the base cell is off screen.
     */
    @Override
    public AABB getRenderBoundingBox(GrillBlockEntity be) {
        BlockPos p = be.getBlockPos();
        // The grid reaches 1.5 blocks west of the cell before any rotation, so the box extends two
        // cells on each horizontal side.
        return new AABB(p.getX() - 2, p.getY(), p.getZ() - 2,
                p.getX() + 3, p.getY() + 2, p.getZ() + 3);
    }

    @Override
    public void render(GrillBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        pose.pushPose();

        // The meat grid is authored for the NORTH-facing grill, so orient to the
        // block facing exactly as the block model does (rotate about the cell
        // centre).
        Direction facing = be.getBlockState().hasProperty(GrillBlock.FACING)
                ? be.getBlockState().getValue(GrillBlock.FACING) : Direction.NORTH;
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

        ModelManager models = Minecraft.getInstance().getModelManager();
        BakedModel steak = models.getModel(TelroLioClient.GRILL_STEAK_MODEL);
        BakedModel chicken = models.getModel(TelroLioClient.GRILL_CHICKEN_MODEL);
        // The slot index is row-major: row 1, column 3 is slot 1 * 7 + 3 = 10. The three-by-seven
        // loop covers slots 0 to 20.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 7; col++) {
                int slot = row * 7 + col;
                // The grill shows the local player's own contents.
                LocalPlayer viewer = Minecraft.getInstance().player;
                // Contents are stored per player UUID, so a viewer who has placed nothing here
                // sees an empty grill. When no local player exists, nothing is drawn.
                if (viewer == null || be.itemAt(viewer.getUUID(), slot).isEmpty()) {
                    continue;
                }
                float shade = be.isCooked(viewer.getUUID(), slot) ? COOKED_SHADE : 1.0f;

                // Chicken is shaded evenly; steak gets slightly less green and blue.
                boolean poultry = isChicken(be.itemAt(viewer.getUUID(), slot));
                BakedModel piece = poultry ? chicken : steak;
                // Red keeps the full shade while green and blue are cut further, which warms the
                // steak's colour. A cooked steak gets RGB 0.55, 0.495, 0.4675.
                float green = poultry ? shade : shade * 0.9f;
                float blue = poultry ? shade : shade * 0.85f;

                pose.pushPose();
                // Each piece gets its own push and pop, so one cell's translation does not carry
                // over into the next.
                pose.translate(ORIGIN_DX + col * PITCH, 0, ORIGIN_DZ + row * PITCH);
                blockRenderer.getModelRenderer().renderModel(
                        pose.last(),
                        bufferSource.getBuffer(RenderType.cutout()),
                        be.getBlockState(),
                        piece,
                        shade, green, blue,
                        packedLight,
                        packedOverlay,
                        ModelData.EMPTY,
                        RenderType.cutout());
                pose.popPose();
            }
        }
        pose.popPose();
    }
}
