package com.norretra.server.sale;

import net.minecraft.network.chat.Component;

/**
 * Whoever stands on the other side of a sale: what it can pay, how much over base price
 * it pays, and what it will buy.
 */
public interface SaleCounterparty {

    /** What this counterparty has to pay with, in cents. */
    long walletCents();

    /** Takes the given cents from the counterparty's wallet. */
    void takeFromWallet(long cents);

    /**
     * What this counterparty pays over an item's base price.
     */
    float priceMultiplier();

    /**
     * Whether goods of {@code legality} are bought here at all.
     */
    boolean buys(SaleCatalog.Legality legality);

    /** The counterparty's name as shown in a sale. */
    Component buyerName();
}
