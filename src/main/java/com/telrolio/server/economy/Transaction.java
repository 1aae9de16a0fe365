package com.telrolio.server.economy;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/**
 * One movement of money between parties (either side can be absent for
 * money entering the economy — salary, sale — or leaving it — fine, purchase).
 *
 * <ul>
 *   <li>Quantities are {@code long} cents, like {@code balanceCents} in
 *       {@link com.telrolio.server.data.PlayerProfile}.</li>
 *   <li>The direction lives in {@code from}/{@code to}, not in the sign of
 *       {@code amountCents}: {@code amountCents} is always positive.</li>
 * </ul>
 *
 * <p>The bounds (a positive amount, and at least one of the two sides
 * present) are enforced in the constructor.
 */
public record Transaction(UUID id, Optional<UUID> from, Optional<UUID> to, long amountCents, String reason, long epochSeconds) {

    /** Longest reason stored as-is; anything longer is truncated. */
    public static final int MAX_REASON_LENGTH = 64;

    public Transaction {
        if (amountCents <= 0L) {
            throw new IllegalArgumentException(
                    "A transaction moves a positive amount; direction is from/to, not the sign. Got " + amountCents);
        }
        if (from.isEmpty() && to.isEmpty()) {
            throw new IllegalArgumentException("A transaction with neither payer nor payee moves nothing");
        }
        // Runs after both checks, so every instance, including loaded ones, stores a reason that
        // is stripped and at most 64 characters.
        reason = trim(reason);
    }

    /** Money printed by the economy (salary, sale): there is a payee, no payer. */
    public static Transaction credit(UUID to, long amountCents, String reason, long epochSeconds) {
        return new Transaction(UUID.randomUUID(), Optional.empty(), Optional.of(to), amountCents, reason, epochSeconds);
    }

    /** Money leaving the economy (fine, purchase): there is a payer, no payee. */
    public static Transaction debit(UUID from, long amountCents, String reason, long epochSeconds) {
        return new Transaction(UUID.randomUUID(), Optional.of(from), Optional.empty(), amountCents, reason, epochSeconds);
    }

    /** Money moving between two players. */
    public static Transaction transfer(UUID from, UUID to, long amountCents, String reason, long epochSeconds) {
        // Caught here as well as in EconomyService, since the constructor alone would accept a
        // self-transfer.
        if (from.equals(to)) {
            throw new IllegalArgumentException("A player cannot pay themselves: " + from);
        }
        return new Transaction(UUID.randomUUID(), Optional.of(from), Optional.of(to), amountCents, reason, epochSeconds);
    }

    /**
     * How much this transaction changes {@code player}'s balance, in cents:
     * negative if it removes money from them, 0 if it does not touch them.
     *
     * <p>It is the ledger's unit of replay: adding this delta over the
     * history of a player reconstructs their balance.
     */
    public long deltaFor(UUID player) {
        long delta = 0L;
        // A self-transfer could not be constructed here, so at most one of the two branches adds
        // to delta for a given player.
        if (from.filter(player::equals).isPresent()) {
            delta -= amountCents;
        }
        if (to.filter(player::equals).isPresent()) {
            delta += amountCents;
        }
        return delta;
    }

    /** Whether this transaction involves {@code player} in any capacity. */
    public boolean involves(UUID player) {
        return from.filter(player::equals).isPresent() || to.filter(player::equals).isPresent();
    }

    private static String trim(String raw) {
        if (raw == null || raw.isBlank()) {
            // Null or blank reasons are replaced with a fixed placeholder, so a stored reason is
            // never empty.
            return "(sans motif)";
        }
        String cleaned = raw.strip();
        // Cuts at 64 characters with no marker added.
        return cleaned.length() <= MAX_REASON_LENGTH ? cleaned : cleaned.substring(0, MAX_REASON_LENGTH);
    }

    /** Serializes this transaction into NBT. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("id", id);
        from.ifPresent(uuid -> tag.putUUID("from", uuid));
        to.ifPresent(uuid -> tag.putUUID("to", uuid));
        tag.putLong("amount", amountCents);
        tag.putString("reason", reason);
        tag.putLong("at", epochSeconds);
        return tag;
    }

    /** Reconstructs a transaction; trims and bounds are re-validated. */
    public static Transaction load(CompoundTag tag) {
        return new Transaction(
                tag.hasUUID("id") ? tag.getUUID("id") : UUID.randomUUID(),
                tag.hasUUID("from") ? Optional.of(tag.getUUID("from")) : Optional.empty(),
                tag.hasUUID("to") ? Optional.of(tag.getUUID("to")) : Optional.empty(),
                tag.getLong("amount"),
                tag.getString("reason"),
                tag.getLong("at"));
    }

    /** "83.55" — cents as units with two decimals. */
    public static String formatMoney(long cents) {
        String sign = cents < 0L ? "-" : "";
        // Sign is taken first and both parts made absolute, so -155 prints "-1.55" and not
        // "-1.-55".
        long units = Math.abs(cents / 100L);
        long remainder = Math.abs(cents % 100L);
        return String.format("%s%d.%02d", sign, units, remainder);
    }
}
