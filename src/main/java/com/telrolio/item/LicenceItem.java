/*
 * Shows a licence's contents in its tooltip from the data stored on the stack, and formats
 * epoch-second timestamps both for this tooltip and for the licence register.
 */
package com.telrolio.item;

import com.telrolio.registry.RpComponents;
import com.telrolio.server.city.Licences;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Licence de production. Son contenu vit dans un DataComponent ; sans lui,
 * la licence est vierge.
 */
public class LicenceItem extends Item {

    public LicenceItem(Properties props) {
        super(props);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        // Without the licence data component the stack counts as blank and gets a single dark grey
        // line.
        Licences.Licence licence = stack.get(RpComponents.LICENCE.get());
        if (licence == null) {
            tooltip.add(Component.literal("Vierge - sans valeur")
                    .withStyle(ChatFormatting.DARK_GRAY));
            return;
        }
        long now = Instant.now().getEpochSecond();
        // Validity is computed each time the tooltip is built, so a licence turns red once its
        // expiry passes without any change to the stack.
        boolean valid = licence.isValidAt(now);
        tooltip.add(Component.literal(licence.name()).withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.literal(
                licence.plot() >= 0 ? "Parcelle " + licence.plot() : "Sans parcelle declaree")
                .withStyle(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.literal(valid
                ? "Valide jusqu'au " + date(licence.expires())
                : "PERIMEE depuis le " + date(licence.expires()))
                .withStyle(valid ? ChatFormatting.GREEN : ChatFormatting.RED));
    }

    /**
     * Package-private so LicenceBookItem can reuse it; it formats day first with a 24-hour clock,
     * in the default time zone of whichever JVM makes the call.
     */
    static String date(long epochSeconds) {
        return DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")
                .withZone(ZoneId.systemDefault())
                .format(Instant.ofEpochSecond(epochSeconds));
    }
}
