/*
 * Gives finished dish items a name and tooltip read from the DishComposition stored on the stack.
 * A stack without a composition keeps the default item name and gets no tooltip lines.
 */
package com.telrolio.kitchen;

import com.telrolio.registry.RpComponents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * A finished dish item whose name and tooltip are built from the
 * {@link DishComposition} stored on the stack.
 */
public class DishItem extends Item {
    public DishItem(Properties props) {
        super(props);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        DishComposition composition = RpComponents.getDish(stack);
        if (composition == null) {
            return;
        }
        // A plain dish with no fillings adds nothing to the tooltip.
        if (composition.fillings().isEmpty()) {
            return;
        }
        // Fillings come in canonical enum order, each shown as a grey line with underscores turned
        // into spaces.
        for (Ingredient filling : composition.fillings()) {
            tooltip.add(Component.literal("- " + filling.getSerializedName().replace('_', ' '))
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    @Override
    public Component getName(ItemStack stack) {
        DishComposition composition = RpComponents.getDish(stack);
        return composition == null ? super.getName(stack) : composition.describe();
    }
}
