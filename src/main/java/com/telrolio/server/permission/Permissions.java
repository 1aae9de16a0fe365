package com.telrolio.server.permission;

import net.minecraft.resources.ResourceLocation;

/** The permission nodes RP Mod enforces. Granted by jobs. */
public final class Permissions
{
    /**
     * The capability to act inside a player's plot without being trusted there.
     *
     * <p>Every use of it is recorded by {@link SearchAudit}.
     */
    public static final ResourceLocation SEARCH =
            ResourceLocation.fromNamespaceAndPath("telrolio", "search");

    /**
     * The capability to trade illegal goods.
     */
    public static final ResourceLocation TRADE_ILLEGAL =
            ResourceLocation.fromNamespaceAndPath("telrolio", "trade_illegal");

    /**
     * Holds only constants and is never instantiated.
     */
    private Permissions() {}
}
