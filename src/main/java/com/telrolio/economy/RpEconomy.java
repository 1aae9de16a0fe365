package com.telrolio.economy;

import com.telrolio.server.ServerServices;

import java.time.Instant;

import net.minecraft.server.level.ServerPlayer;

/**
 * Utilitaires d'économie.
 */
public final class RpEconomy {

    // Justification portée sur le relevé.
    private static final String REASON = "Restauration";

    /** Crédite le joueur si les services serveur sont disponibles. */
    public static void credit(ServerPlayer player, long cents) {
        // When server services are absent the credit is skipped silently, with no error to the
        // caller.
        ServerServices.peek().ifPresent(services -> services.economy()
                .credit(player, cents, REASON, Instant.now().getEpochSecond()));
    }

    private RpEconomy() {}
}
