/*
 * Sends the whole licence register to a police player as text lines for a client screen. After the
 * Police.refuse check, each licence from the licence service is flattened into one pipe-separated
 * string, and the list goes out in a single OpenLicenceBookPayload.
 */
package com.telrolio.item;

import com.telrolio.network.OpenLicenceBookPayload;
import com.telrolio.server.ServerServices;
import com.telrolio.server.city.Licences;
import com.telrolio.server.police.Police;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Registre des licences : consultable uniquement par la police en service.
 */
public class LicenceBookItem extends Item {

    public LicenceBookItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide()) return InteractionResultHolder.success(stack);
        if (!(player instanceof ServerPlayer cop)) return InteractionResultHolder.pass(stack);

        var refusal = Police.refuse(cop);
        if (refusal.isPresent()) {
            cop.displayClientMessage(Component.literal(refusal.get()).withStyle(ChatFormatting.RED), true);
            return InteractionResultHolder.consume(stack);
        }

        // Validity is judged at the current epoch second, so the same licence reads valide or
        // perimee depending on when the book is opened.
        long now = Instant.now().getEpochSecond();
        List<String> lines = new ArrayList<>();
        for (Licences.Licence licence : ServerServices.get().licences().all()) {
            // Each line holds four fields in a fixed order: name, status, plot label and the
            // expiry formatted by LicenceItem.date. A negative plot number means none, so plot -1
            // gives sans parcelle while plot 4 gives Parcelle 4.
            lines.add(String.join("|",
                    licence.name(),
                    licence.isValidAt(now) ? "valide" : "perimee",
                    licence.plot() >= 0 ? "Parcelle " + licence.plot() : "sans parcelle",
                    LicenceItem.date(licence.expires())));
        }
        // The payload goes only to the requesting cop; with no licences it carries an empty list.
        PacketDistributor.sendToPlayer(cop, new OpenLicenceBookPayload(lines));
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.literal("Registre des licences de production")
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.literal("Consultable par la police en service")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
