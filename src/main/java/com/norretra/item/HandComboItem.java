package com.norretra.item;

import net.minecraft.server.level.ServerPlayer;

/**
 * Item réagissant à une action combinée des deux mains (ex: la pince + une plante).
 */
public interface HandComboItem {

    /**
     * Tente l'action combinée pour ce joueur ; renvoie {@code true} si elle a eu lieu.
     */
    boolean tryHandAction(ServerPlayer player);
}
