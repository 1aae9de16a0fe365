package com.telrolio.server.economy;

import net.minecraft.nbt.CompoundTag;

/**
 * A payment promised to an offline player, held until they next log in.
 * Who paid and why are stored with the amount so the payee can be told on
 * their return.
 */
public record PendingPayment(long amountCents, String fromName, String reason, long epochSeconds) {

    /**
     * Stores the sender's name rather than a UUID, so the login notice shows the name used at send
     * time.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putLong("amount", amountCents);
        tag.putString("from", fromName);
        tag.putString("reason", reason);
        tag.putLong("at", epochSeconds);
        return tag;
    }

    /**
     * Missing keys read as 0 or the empty string; no bounds are checked, unlike Transaction.load.
     */
    public static PendingPayment load(CompoundTag tag) {
        return new PendingPayment(
                tag.getLong("amount"),
                tag.getString("from"),
                tag.getString("reason"),
                tag.getLong("at"));
    }
}
