/*
 * Appends the tooltip lines that extract items share. The extract type comes first in dark gray
 * when the stack has one, then one italic line per strain tag, named and coloured by that tag.
 */
package com.norretra.item;

import com.norretra.registry.ModDataComponents;
import com.norretra.strain.StrainTag;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.item.ItemStack;

/**
 * Tooltip commun à tous les extraits : le type d'extrait, puis chaque souche dans sa couleur.
 */
final class ExtractTooltips {

    private ExtractTooltips() {}

    static void append(ItemStack stack, List<Component> tooltip) {
        ExtractType type = stack.get(ModDataComponents.EXTRACT_TYPE.get());
        if (type != null) {
            tooltip.add(type.displayName().copy().withStyle(ChatFormatting.DARK_GRAY));
        }
        // Each tag's color() is used as a packed RGB int, so a strain shows in its own colour
        // rather than a ChatFormatting one; when no tags come back, nothing more is added.
        for (StrainTag strain : ModDataComponents.getStrainTags(stack)) {
            tooltip.add(Component.literal(strain.name())
                    .setStyle(Style.EMPTY.withColor(TextColor.fromRgb(strain.color())).withItalic(true)));
        }
    }
}
