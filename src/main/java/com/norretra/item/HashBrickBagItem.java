/*
 * Tooltip for the hash bag's block item. A stack flagged as hidden shows only a dark gray italic
 * notice; otherwise it shows the extract lines and micron grade as the hash brick does. The base
 * tooltip is added last in both cases.
 */
package com.norretra.item;

import com.norretra.registry.ModDataComponents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

/**
 * BlockItem du sac de hash : contenu masqué, ou les mêmes tooltips que {@link HashBrickItem}.
 */
public class HashBrickBagItem extends BlockItem {

    public HashBrickBagItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The hidden check runs first, so neither the extract type, the strains nor the micron
        // grade can reveal what the bag holds.
        if (ModDataComponents.isContentsHidden(stack)) {
            tooltip.add(Component.translatable("item.norretra.hash_brick_bag.hidden")
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        } else {
            ExtractTooltips.append(stack, tooltip);
            Integer micron = stack.get(ModDataComponents.MICRON.get());
            if (micron != null) {
                // Uses the hash brick's grade key, so bag and brick show the same grade text.
                tooltip.add(Component.translatable("item.norretra.hash_brick.grade", micron)
                        .withStyle(ChatFormatting.GRAY));
            }
        }
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
