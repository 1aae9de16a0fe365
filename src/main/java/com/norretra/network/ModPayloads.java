/*
 * Registers two client-to-server payloads and their handlers. Each handler uses enqueueWork so its
 * body runs on the main thread, then checks the sending player's current state before it acts. The
 * name is applied only when a breeding bench menu is open, and the combo runs only for a
 * hand-combo item in the main hand.
 */
package com.norretra.network;

import com.norretra.item.HandComboItem;
import com.norretra.menu.BreedingBenchMenu;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ModPayloads {

    public static void register(RegisterPayloadHandlersEvent event) {
        // Both payloads are registered under the version string "1" passed to this registrar.
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(SetStrainNamePayload.TYPE, SetStrainNamePayload.STREAM_CODEC,
                ModPayloads::handleSetName);
        registrar.playToServer(HandComboActionPayload.TYPE, HandComboActionPayload.STREAM_CODEC,
                ModPayloads::handleHandCombo);
    }

    private static void handleSetName(SetStrainNamePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // If the player has closed the bench or switched menus by the time this runs, the name
            // is dropped without effect.
            if (context.player().containerMenu instanceof BreedingBenchMenu menu) {
                menu.applyName(payload.name());
            }
        });
    }

    private static void handleHandCombo(HandComboActionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            // The held item is read here, when the work runs. Nothing happens if the main hand
            // holds any other item or the player is not a server player.
            if (player instanceof ServerPlayer serverPlayer
                    && serverPlayer.getMainHandItem().getItem() instanceof HandComboItem combo) {
                combo.tryHandAction(serverPlayer);
            }
        });
    }
}
