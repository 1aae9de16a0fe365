/*
 * Allows kitchen actions only to players who hold the restaurant's job. On the server, a refused
 * player gets an action-bar message naming the trade they need.
 */
package com.telrolio.kitchen;

import com.telrolio.job.RpJobs;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public final class KitchenAccess {

    public static boolean canWork(Player player, Restaurant restaurant) {
        // The client side always passes, so the job check and the message only happen on the
        // server.
        if (player.level().isClientSide()) return true;
        if (RpJobs.holds(player, restaurant.job())) return true;
        player.displayClientMessage(Component.translatable("message.telrolio.wrong_trade",
                Component.translatable(restaurant.jobLabelKey())).withStyle(ChatFormatting.RED), true);
        return false;
    }

    private KitchenAccess() {
    }
}
