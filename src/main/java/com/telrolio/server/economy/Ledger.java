package com.telrolio.server.economy;

import com.telrolio.TelroLio;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The server-wide, append-only record of money movement.
 *
 * <p>It doubles as the audit log: a contested balance can be checked by
 * replaying entries.
 *
 * <p>Bounded: once {@link #MAX_ENTRIES} is reached the oldest entries are
 * dropped.
 */
public class Ledger extends SavedData {

    public static final String FILE_ID = "telrolio_ledger";

    /** Hard cap on retained entries (oldest are dropped first). */
    public static final int MAX_ENTRIES = 5_000;

    private final Deque<Transaction> entries = new ArrayDeque<>();

    public static SavedData.Factory<Ledger> factory() {
        return new SavedData.Factory<>(Ledger::new, Ledger::load);
    }

    private static Ledger load(CompoundTag tag, HolderLookup.Provider registries) {
        Ledger ledger = new Ledger();
        ListTag list = tag.getList("entries", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            try {
                // addLast keeps saved order (oldest first).
                ledger.entries.addLast(Transaction.load(list.getCompound(i)));
            } catch (IllegalArgumentException malformed) {
                TelroLio.LOGGER.warn("[RP][ECONOMY] Skipping unreadable ledger entry {}: {}", i, malformed.getMessage());
            }
        }
        return ledger;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        entries.forEach(entry -> list.add(entry.save()));
        tag.put("entries", list);
        return tag;
    }

    /** Appends an entry (evicting the oldest past the cap) and mirrors it to the console log. */
    public void record(Transaction transaction) {
        entries.addLast(transaction);
        // One record call adds one entry, so at most one eviction happens, except after a load
        // that held more than the cap.
        while (entries.size() > MAX_ENTRIES) {
            entries.removeFirst();
        }
        setDirty();
        // A missing payer means money created, a missing payee money destroyed.
        TelroLio.LOGGER.info(
                "[RP][ECONOMY] {} -> {} : {} ({})",
                transaction.from().map(UUID::toString).orElse("(creation)"),
                transaction.to().map(UUID::toString).orElse("(destruction)"),
                Transaction.formatMoney(transaction.amountCents()),
                transaction.reason());
    }

    /** Up to {@code limit} entries involving {@code player}, newest first. */
    public List<Transaction> historyOf(UUID player, int limit) {
        List<Transaction> found = new ArrayList<>();
        // Walks from the tail, so newest entries come first and the scan stops once limit matches
        // are found.
        Iterator<Transaction> newestFirst = entries.descendingIterator();
        while (newestFirst.hasNext() && found.size() < limit) {
            Transaction entry = newestFirst.next();
            if (entry.involves(player)) {
                found.add(entry);
            }
        }
        return found;
    }

    /**
     * Balance reconstructed purely by replaying retained entries — the
     * counterpart of the stored {@code balanceCents}.
     */
    public long replayedBalanceOf(UUID player) {
        long total = 0L;
        // Evicted entries and bank interest are not replayed, so this matches the stored balance
        // only while the player's whole history is still retained.
        for (Transaction entry : entries) {
            total += entry.deltaFor(player);
        }
        return total;
    }

    /** Number of retained entries. */
    public int size() {
        return entries.size();
    }
}
