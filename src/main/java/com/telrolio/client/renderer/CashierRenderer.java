package com.telrolio.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.telrolio.block.CashierBlock;
import com.telrolio.block.entity.CashierBlockEntity;
import com.telrolio.kitchen.Dish;
import com.telrolio.kitchen.DishComposition;
import com.telrolio.kitchen.KitchenItems;
import com.telrolio.kitchen.Order;
import com.telrolio.registry.RpComponents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Shows the cashier's current order as a row of item icons on the front of the block.
 */
public class CashierRenderer implements BlockEntityRenderer<CashierBlockEntity> {

    /** Depth of the icon row in model space. */
    private static final float PANEL_Z = 0.29f;

    /** Height of the icon row in model space. */
    private static final float PANEL_CENTRE_Y = 0.62f;

    /** Icon size and the distance between neighbouring icons. */
    private static final float ICON_SCALE = 0.28f;
    private static final float ICON_SPACING = 0.30f;

    public CashierRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void render(CashierBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        Order order = be.order();
        // Without an order, nothing is drawn.
        if (order == null) return;

        // Main dish first, then the optional side and drink.
        List<ItemStack> icons = new ArrayList<>(3);
        icons.add(RpComponents.withDish(new ItemStack(KitchenItems.item(order.main().dish())),
                order.main()));
        // Side and drink icons use the dish's default composition; only the main dish keeps the
        // ordered composition.
        order.side().ifPresent(s -> icons.add(iconFor(s)));
        order.drink().ifPresent(d -> icons.add(iconFor(d)));

        pose.pushPose();
        // Turn to the block's facing.
        Direction facing = be.getBlockState().hasProperty(CashierBlock.FACING)
                ? be.getBlockState().getValue(CashierBlock.FACING) : Direction.NORTH;
        float yRot = switch (facing) {
            case EAST -> 270;
            case SOUTH -> 180;
            case WEST -> 90;
            default -> 0;
        };
        // Unlike the other renderers this runs even for 0 degrees; the translations then cancel
        // out.
        pose.translate(0.5, 0, 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(yRot));
        pose.translate(-0.5, 0, -0.5);

        // Icons sit side by side, centred on the block.
        float start = -ICON_SPACING * (icons.size() - 1) / 2f;
        for (int i = 0; i < icons.size(); i++) {
            pose.pushPose();
            pose.translate(0.5 + start + i * ICON_SPACING, PANEL_CENTRE_Y, PANEL_Z);
            // Turn the icon to face out of the front.
            pose.mulPose(Axis.YP.rotationDegrees(180));
            pose.scale(ICON_SCALE, ICON_SCALE, ICON_SCALE);
            Minecraft.getInstance().getItemRenderer().renderStatic(icons.get(i),
                    ItemDisplayContext.GUI, light, overlay, pose, buffers, be.getLevel(), 0);
            pose.popPose();
        }
        pose.popPose();
    }

    private static ItemStack iconFor(Dish dish) {
        return RpComponents.withDish(new ItemStack(KitchenItems.item(dish)),
                DishComposition.of(dish));
    }
}
