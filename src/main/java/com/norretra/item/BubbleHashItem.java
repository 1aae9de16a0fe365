/*
 * Builds the hover tooltip for a bubble hash stack. The shared extract lines from ExtractTooltips
 * come first, then a gray grade line with the stack's MICRON value, then whatever the base Item
 * adds.
 */
package com.norretra.item;

import com.norretra.registry.ModDataComponents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Bubble Hash : tooltip d'extrait, puis le grade en microns s'il est présent.
 */
public class BubbleHashItem extends Item {
    public BubbleHashItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        ExtractTooltips.append(stack, tooltip);
        Integer micron = stack.get(ModDataComponents.MICRON.get());
        // A stack without a MICRON component gets no grade line at all, not a placeholder.
        if (micron != null) {
            tooltip.add(Component.translatable("item.norretra.bubble_hash.grade", micron)
                    .withStyle(ChatFormatting.GRAY));
        }
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
