package com.telrolio.server.economy;

import com.telrolio.server.city.Hud;
import com.telrolio.server.data.ModAttachments;
import com.telrolio.server.data.PlayerProfile;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-authoritative money movement.
 *
 * <p>Every amount here is validated against the player's balance, read
 * from the server-side profile, and the two sides of a transfer move in the
 * same call.
 *
 * <p>Payments to offline players degrade to a queued payment
 * ({@link Result#QUEUED_FOR_OFFLINE}) instead of failing.
 */
public final class EconomyService {

    /** What a transfer did — drives the feedback message the server sends back. */
    public enum Result {
        /** Money moved between two profiles, now. */
        OK,
        /** Sender cannot cover the amount. */
        INSUFFICIENT_FUNDS,
        /** Amount not positive. */
        INVALID_AMOUNT,
        /** Payee offline: the money left the sender's account, delivery on login. */
        QUEUED_FOR_OFFLINE,
        /** Payee already owed {@code MAX_PER_PLAYER} pending payments. */
        PAYEE_QUEUE_FULL,
        /** Sender and payee are the same player. */
        SAME_PLAYER;

        /** Whether the money left the sender, delivered now or queued. */
        public boolean ok() {
            // QUEUED_FOR_OFFLINE counts as success because the sender has already been debited.
            return this == OK || this == QUEUED_FOR_OFFLINE;
        }
    }

    private final MinecraftServer server;
    private final Ledger ledger;
    private final PaymentQueue pending;

    public EconomyService(MinecraftServer server, Ledger ledger, PaymentQueue pending) {
        this.server = server;
        this.ledger = ledger;
        this.pending = pending;
    }

    public Ledger ledger() {
        return ledger;
    }

    public PaymentQueue pending() {
        return pending;
    }

    /** Balance in cents, read from the authoritative attached profile. */
    public long balanceOf(ServerPlayer player) {
        return ModAttachments.profileOf(player).balanceCents();
    }

    /**
     * Moves {@code amountCents} from one online player to another,
     * appends the entry to the ledger and pushes both players' HUD.
     */
    public Result transfer(ServerPlayer from, ServerPlayer to, long amountCents, String reason, long epochSeconds) {
        // Every check returns before any balance changes, so a rejected transfer leaves both
        // players untouched.
        if (amountCents <= 0L) {
            return Result.INVALID_AMOUNT;
        }
        if (from.getUUID().equals(to.getUUID())) {
            return Result.SAME_PLAYER;
        }
        if (balanceOf(from) < amountCents) {
            return Result.INSUFFICIENT_FUNDS;
        }

        adjust(from, -amountCents);
        adjust(to, amountCents);
        ledger.record(Transaction.transfer(from.getUUID(), to.getUUID(), amountCents, reason, epochSeconds));
        return Result.OK;
    }

    /**
     * Pays a player by UUID, whether or not they are online right now.
     *
     * <p>Online payees take the immediate path of {@link #transfer}. Offline
     * payees do <em>not</em> fall back to {@link #credit} but instead the
     * amount moves from the sender's balance into a {@link PendingPayment}
     * they collect at their next login.
     *
     * <p>Every validation that can fail (invalid amount, self-pay,
     * insufficient funds, a full queue) fires <em>before</em> the sender is
     * debited.
     */
    public Result pay(ServerPlayer from, UUID payeeId, long amountCents, String reason, long epochSeconds) {
        if (amountCents <= 0L) {
            return Result.INVALID_AMOUNT;
        }
        if (from.getUUID().equals(payeeId)) {
            return Result.SAME_PLAYER;
        }
        // Balance is checked before the online lookup, so an offline payee is never queued a
        // payment the sender cannot cover.
        if (balanceOf(from) < amountCents) {
            return Result.INSUFFICIENT_FUNDS;
        }

        Optional<ServerPlayer> payee = online(payeeId);
        if (payee.isPresent()) {
            // The online path runs transfer's checks a second time; they pass again because
            // nothing has changed since.
            return transfer(from, payee.get(), amountCents, reason, epochSeconds);
        }

        PendingPayment held =
                new PendingPayment(amountCents, from.getGameProfile().getName(), reason, epochSeconds);
        // Enqueue comes before the debit, so a full queue rejects the payment with the sender's
        // money still in place.
        if (!pending.enqueue(payeeId, held)) {
            return Result.PAYEE_QUEUE_FULL;
        }
        adjust(from, -amountCents);
        // Recorded when queued, not at delivery: the money has already left
        // the sender.
        ledger.record(Transaction.transfer(from.getUUID(), payeeId, amountCents, reason, epochSeconds));
        return Result.QUEUED_FOR_OFFLINE;
    }

    /**
     * Credits a player every amount that was waiting for them and returns
     * what was delivered, for the announcement on login.
     */
    public List<PendingPayment> deliverPending(ServerPlayer player) {
        // Delivery writes no ledger entry; pay already recorded the transfer when it was queued.
        List<PendingPayment> owed = pending.drain(player.getUUID());
        long total = owed.stream().mapToLong(PendingPayment::amountCents).sum();
        // An empty queue gives a total of 0 and skips the HUD refresh.
        if (total > 0L) {
            adjust(player, total);
        }
        return owed;
    }

    /** Money from outside the player economy (salary, shop payout, creation). */
    public Result credit(ServerPlayer to, long amountCents, String reason, long epochSeconds) {
        if (amountCents <= 0L) {
            return Result.INVALID_AMOUNT;
        }
        adjust(to, amountCents);
        ledger.record(Transaction.credit(to.getUUID(), amountCents, reason, epochSeconds));
        return Result.OK;
    }

    /** Money leaving the player economy (fine, purchase, destruction). */
    public Result debit(ServerPlayer from, long amountCents, String reason, long epochSeconds) {
        if (amountCents <= 0L) {
            return Result.INVALID_AMOUNT;
        }
        if (balanceOf(from) < amountCents) {
            return Result.INSUFFICIENT_FUNDS;
        }
        adjust(from, -amountCents);
        ledger.record(Transaction.debit(from.getUUID(), amountCents, reason, epochSeconds));
        return Result.OK;
    }

    /** The target as an online player, if they are connected right now. */
    public Optional<ServerPlayer> online(UUID id) {
        return Optional.ofNullable(server.getPlayerList().getPlayer(id));
    }

    /** Mutates the attached profile and refreshes the absolute-value HUD. */
    private void adjust(ServerPlayer player, long deltaCents) {
        PlayerProfile profile = ModAttachments.profileOf(player);
        // Clamped at zero: a debit larger than the balance leaves 0 rather than a negative value.
        // Callers check funds first, so the clamp only matters for callers that do not.
        long updated = Math.max(0L, profile.balanceCents() + deltaCents);
        ModAttachments.setProfile(player, profile.withBalanceCents(updated));
        // Every balance change pushes the absolute value to that player's HUD.
        Hud.send(player);
    }
}
