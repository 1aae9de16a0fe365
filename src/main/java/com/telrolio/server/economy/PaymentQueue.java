package com.telrolio.server.economy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Payments owed to players who were offline when they were sent, keyed by
 * the payee's UUID, persisted so a server restart keeps them.
 *
 * <p>Payments wait in send order and are delivered all at once on the
 * payee's next login ({@link EconomyService#deliverPending}). Capped at
 * {@link #MAX_PER_PLAYER} per player.
 */
public class PaymentQueue extends SavedData {

    public static final String FILE_ID = "telrolio_pending_payments";

    /** Hard cap on queued payments per offline player. */
    public static final int MAX_PER_PLAYER = 64;

    private final Map<UUID, List<PendingPayment>> waiting = new HashMap<>();

    public static SavedData.Factory<PaymentQueue> factory() {
        return new SavedData.Factory<>(PaymentQueue::new, PaymentQueue::load);
    }

    private static PaymentQueue load(CompoundTag tag, HolderLookup.Provider registries) {
        PaymentQueue queue = new PaymentQueue();
        ListTag players = tag.getList("players", Tag.TAG_COMPOUND);
        for (int i = 0; i < players.size(); i++) {
            CompoundTag entry = players.getCompound(i);
            if (!entry.hasUUID("id")) {
                continue;
            }
            List<PendingPayment> payments = new ArrayList<>();
            ListTag list = entry.getList("payments", Tag.TAG_COMPOUND);
            for (int p = 0; p < list.size(); p++) {
                // PendingPayment.load checks nothing, so a saved amount of 0 or less is restored
                // as it stands.
                payments.add(PendingPayment.load(list.getCompound(p)));
            }
            // Players whose list is empty are not restored, so playersOwed counts only players
            // with payments.
            if (!payments.isEmpty()) {
                queue.waiting.put(entry.getUUID("id"), payments);
            }
        }
        return queue;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag players = new ListTag();
        waiting.forEach((id, payments) -> {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("id", id);
            ListTag list = new ListTag();
            payments.forEach(payment -> list.add(payment.save()));
            entry.put("payments", list);
            players.add(entry);
        });
        tag.put("players", players);
        return tag;
    }

    /**
     * Queues a payment for an offline payee.
     *
     * @return {@code true} if stored, {@code false} if the player hit
     *         {@link #MAX_PER_PLAYER} (the caller must not take the money)
     */
    public boolean enqueue(UUID payee, PendingPayment payment) {
        // Creates the list before the cap check, so a rejected first payment cannot leave an empty
        // list behind; an accepted one fills it.
        List<PendingPayment> payments = waiting.computeIfAbsent(payee, id -> new ArrayList<>());
        // At 64 payments the 65th is refused and nothing is stored.
        if (payments.size() >= MAX_PER_PLAYER) {
            return false;
        }
        payments.add(payment);
        setDirty();
        return true;
    }

    /** Removes and returns everything waiting for {@code payee} (send order). */
    public List<PendingPayment> drain(UUID payee) {
        // Removes the player's key even when their list is empty, so drained players stop counting
        // in playersOwed.
        List<PendingPayment> payments = waiting.remove(payee);
        if (payments == null || payments.isEmpty()) {
            return List.of();
        }
        setDirty();
        return payments;
    }

    /** What is waiting for {@code payee}, without consuming it. */
    public List<PendingPayment> peek(UUID payee) {
        // Returns a copy, so callers cannot change the stored queue.
        return List.copyOf(waiting.getOrDefault(payee, List.of()));
    }

    /** Total amount waiting for {@code payee}, in cents. */
    public long totalFor(UUID payee) {
        // Sums without removing anything; delivery still happens through drain.
        return waiting.getOrDefault(payee, List.of()).stream()
                .mapToLong(PendingPayment::amountCents)
                .sum();
    }

    /** How many players are owed money right now. */
    public int playersOwed() {
        return waiting.size();
    }
}
