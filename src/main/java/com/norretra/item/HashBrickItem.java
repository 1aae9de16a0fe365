/*
 * Builds the hash brick's tooltip from the shared extract lines, then a gray line with the MICRON
 * grade when the stack carries one, with the base Item's lines last.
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
 * Brique de hash : tooltip d'extrait, puis le grade en microns s'il est présent.
 */
public class HashBrickItem extends Item {
    public HashBrickItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        ExtractTooltips.append(stack, tooltip);
        Integer micron = stack.get(ModDataComponents.MICRON.get());
        // The grade line is skipped entirely when the component is absent; any stored value, even
        // 0, is shown.
        if (micron != null) {
            tooltip.add(Component.translatable("item.norretra.hash_brick.grade", micron)
                    .withStyle(ChatFormatting.GRAY));
        }
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
