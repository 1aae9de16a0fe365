package com.telrolio.server.economy;

import com.telrolio.RpConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Savings accounts, one balance per player. Money left idle earns interest:
 * every {@code bank.period-days} in-game days, {@code bank.rate-percent} of
 * the <em>current</em> balance is added — compounding.
 *
 * <p>Accrual is settled <em>lazily</em> here rather than by a scheduled task
 * ticking every account. An account remembers when it was last settled;
 * whoever next touches it pays whatever periods elapsed in between, all at
 * once, in one pass.
 *
 * <p>Separate from the {@link Ledger}: interest is accrual, not a transfer
 * between two parties, and is not recorded there. The bank persists its own
 * state in its own saved-data file.
 */
public class Bank extends SavedData {

    public static final String FILE_ID = "telrolio_bank";

    /** Minecraft ticks in one in-game day (20 ticks/s x 1200 s/day). */
    public static final long DAY_TICKS = 24_000L;

    /** One savings account as stored. Immutable — {@link #settle} returns a new one. */
    public record Account(long cents, long settledAtTick) {}

    private final Map<UUID, Account> accounts = new HashMap<>();

    /** Length of one interest period, in ticks, from configuration. */
    public static long periodTicks() {
        // Config days times 24000 ticks; with 7 days a period is 168000 ticks. A zero-day setting
        // would make settle divide by zero.
        return RpConfig.BANK_PERIOD_DAYS.get() * DAY_TICKS;
    }

    /** Interest rate per period, as a percentage, from configuration. */
    public static long ratePercent() {
        return RpConfig.BANK_RATE_PERCENT.get();
    }

    public static SavedData.Factory<Bank> factory() {
        return new SavedData.Factory<>(Bank::new, Bank::load);
    }

    private static Bank load(CompoundTag tag, HolderLookup.Provider registries) {
        Bank bank = new Bank();
        // A missing list reads as empty, so a fresh world loads with no accounts.
        ListTag list = tag.getList("accounts", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // Entries without an id are dropped on load.
            if (entry.hasUUID("id")) {
                bank.accounts.put(
                        entry.getUUID("id"),
                        new Account(entry.getLong("cents"), entry.getLong("settled")));
            }
        }
        return bank;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        accounts.forEach((id, account) -> {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("id", id);
            entry.putLong("cents", account.cents());
            entry.putLong("settled", account.settledAtTick());
            list.add(entry);
        });
        tag.put("accounts", list);
        return tag;
    }

    /**
     * Brings {@code holder}'s account forward to {@code nowTick}, applying
     * every whole period that has elapsed since it was last settled, and
     * compounding each one onto the <em>new</em> balance so far rather than
     * the original deposit.
     *
     * <p>A player who has never opened an account comes back from this with
     * a zero balance, stamped at {@code nowTick} — so their <em>first</em>
     * period starts counting from that moment.
     *
     * <p>Calling it twice in a row at the same tick settles the elapsed
     * periods the first time and finds nothing left over the second.
     */
    public Account settle(UUID holder, long nowTick) {
        Account account = accounts.get(holder);
        if (account == null) {
            // A new account is stamped now and stored immediately, so even a balance query creates
            // and persists an account.
            account = new Account(0L, nowTick);
            accounts.put(holder, account);
            setDirty();
            return account;
        }
        // Only whole periods count. With 30000 ticks elapsed and 24000-tick periods, periods is 1
        // and the 6000 spare ticks carry over to the next call.
        long periods = (nowTick - account.settledAtTick()) / periodTicks();
        // Also catches a nowTick earlier than the stamp, which gives a negative count, so the
        // account is returned untouched.
        if (periods <= 0L) {
            return account;
        }
        long cents = account.cents();
        // Loops once per elapsed period, so a long absence costs that many multiplications. An
        // empty balance exits at once.
        for (long i = 0; i < periods && cents > 0L; i++) {
            // Integer division rounds each period's interest down; an empty
            // account earns nothing, so the loop stops early. A balance that
            // would pass the largest long stays at the largest long.
            try {
                cents = Math.addExact(cents, interestOn(cents));
            } catch (ArithmeticException e) {
                cents = Long.MAX_VALUE;
                break;
            }
        }
        // Advances the stamp by whole periods only, not to nowTick, so a partly elapsed period
        // keeps counting toward the next payout.
        Account settled = new Account(cents, account.settledAtTick() + periods * periodTicks());
        accounts.put(holder, settled);
        setDirty();
        return settled;
    }

    /**
     * Interest that would be credited at holder's next period boundary, in
     * cents — zero for an account whose balance is too small for the rate
     * to round above zero.
     */
    public long nextInterest(UUID holder, long nowTick) {
        Account account = settle(holder, nowTick);
        // One period at the current rate on the settled balance: 250 cents at 5% gives 12, rounded
        // down from 12.5.
        return interestOn(account.cents());
    }

    /** One period's interest on {@code cents}, rounded down; split by hundreds so the product stays in a long. */
    private static long interestOn(long cents) {
        return Math.multiplyExact(cents / 100L, ratePercent()) + cents % 100L * ratePercent() / 100L;
    }

    /** Ticks remaining until {@code holder}'s next interest payout lands. */
    public long ticksToInterest(UUID holder, long nowTick) {
        Account account = settle(holder, nowTick);
        // Always between 1 and periodTicks after settling, because settle has already consumed
        // every whole period.
        return periodTicks() - (nowTick - account.settledAtTick());
    }

    public long balanceOf(UUID holder, long nowTick) {
        return settle(holder, nowTick).cents();
    }

    /** Deposits {@code cents} into {@code holder}'s account, settling interest first. */
    public void add(UUID holder, long cents, long nowTick) {
        Account account = settle(holder, nowTick);
        // Keeps the settlement stamp, so a deposit made mid-period earns interest at the very next
        // boundary, as if it had sat there the whole period.
        accounts.put(holder, new Account(account.cents() + cents, account.settledAtTick()));
        setDirty();
    }

    /**
     * Withdraws exactly {@code cents} if the account covers it and returns
     * that amount; otherwise withdraws nothing and returns zero.
     *
     * <p>Settles interest <em>before</em> deducting, so interest already
     * earned is kept.
     */
    public long take(UUID holder, long cents, long nowTick) {
        Account account = settle(holder, nowTick);
        // A zero or negative request and an overdraft both return 0 and change nothing, so a 0
        // return cannot tell the caller which case happened.
        if (cents <= 0L || account.cents() < cents) {
            return 0L;
        }
        accounts.put(holder, new Account(account.cents() - cents, account.settledAtTick()));
        setDirty();
        return cents;
    }
}
