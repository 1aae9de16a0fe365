package com.norretra.server.sale;

import com.norretra.NorreTra;
import com.telrolio.server.data.ModAttachments;
import com.telrolio.server.economy.EconomyService;
import com.telrolio.server.economy.Transaction;
import com.telrolio.server.job.Job;
import com.telrolio.server.job.JobService;
import com.telrolio.server.permission.PermissionService;
import com.telrolio.server.permission.Permissions;
import com.telrolio.shop.Prices;

import java.time.Instant;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Sells things to a {@link SaleCounterparty}. The buyer's wallet is debited, the goods leave
 * the offered stack, and the seller is credited with a receipt line saying what was sold.
 *
 * <p>Prices come from the {@link SaleCatalog}, scaled by the buyer's price multiplier and by
 * the seller's career grade ({@value #GRADE_BONUS_PER_RANK} more per grade step). Experience
 * is awarded at {@value #CENTS_PER_XP} cents per XP.
 *
 * <p>Refusals are returned as a {@link Receipt}, not thrown. Every completed sale is logged
 * to the console ({@code [RP][VENTE] ...} or {@code [RP][TRAFIC] ...}) and passed to every
 * registered {@link #watch watcher}.
 */
public final class SaleService {

    /** Extra payout multiplier per career grade: +15% of the base price at each step up. */
    private static final float GRADE_BONUS_PER_RANK = 0.15f;

    /** How many cents earn the seller one XP point. */
    private static final long CENTS_PER_XP = 100L;

    /** Why a sale did not happen — carried in the returned {@link Receipt}. */
    public enum Outcome {
        SOLD,
        /** The offered stack was empty. */
        NOTHING_OFFERED,
        /** The catalog has no offer for the item. */
        NOT_BUYABLE,
        /** The buyer does not buy this legality category. */
        BUYER_REFUSES,
        /** Illegal goods and the seller may not trade them. */
        NOT_ALLOWED,
        /** The buyer cannot afford even a single unit. */
        BUYER_BROKE;

        public boolean sold() {
            return this == SOLD;
        }
    }

    /** The result of a {@code sell} attempt. Failure is data, not an exception. */
    public record Receipt(Outcome outcome, int units, long amountCents) {
        static Receipt refused(Outcome outcome) {
            return new Receipt(outcome, 0, 0L);
        }
    }

    private final EconomyService economy;
    private final JobService jobs;
    private final PermissionService permissions;
    private final List<Consumer<Sale>> watchers = new CopyOnWriteArrayList<>();

    public SaleService(EconomyService economy, JobService jobs, PermissionService permissions) {
        this.economy = economy;
        this.jobs = jobs;
        this.permissions = permissions;
    }

    /** Register an observer notified of every completed sale. */
    public void watch(Consumer<Sale> watcher) {
        watchers.add(watcher);
    }

    /**
     * Sell as many units of {@code offered} as {@code buyer} can afford, or refuse.
     * Never throws for gameplay situations.
     */
    public Receipt sell(ServerPlayer seller, ItemStack offered, SaleCounterparty buyer) {
        // Checks run in a fixed order, so a stack that fails several of them reports only the
        // first failure. An empty stack is refused before the catalog is consulted.
        if (offered.isEmpty()) {
            return Receipt.refused(Outcome.NOTHING_OFFERED);
        }
        SaleCatalog.Offer offer = SaleCatalog.offerFor(offered);
        if (offer == null) {
            return Receipt.refused(Outcome.NOT_BUYABLE);
        }
        if (!buyer.buys(offer.legality())) {
            return Receipt.refused(Outcome.BUYER_REFUSES);
        }
        if (offer.legality().illegal() && !permissions.has(seller, Permissions.TRADE_ILLEGAL)) {
            return Receipt.refused(Outcome.NOT_ALLOWED);
        }

        // Price: catalog line x buyer multiplier x career grade, at least 1 cent before buyer pricing.
        long unitPrice = Prices.fromBuyer(Math.max(1L,
                Math.round(SaleCatalog.unitPriceOf(offered) * buyer.priceMultiplier() * gradeBonusOf(seller))));
        // Whole units only. Example: a wallet of 1000 cents at 260 each buys 3 units, never more
        // than the stack holds. The int cast is within range because the count bounds the minimum.
        int affordable = (int) Math.min(offered.getCount(), buyer.walletCents() / unitPrice);
        if (affordable <= 0) {
            return Receipt.refused(Outcome.BUYER_BROKE);
        }
        // The record is built before the stack shrinks, so it captures the item while the stack
        // still holds it.
        long total = unitPrice * affordable;
        long now = Instant.now().getEpochSecond();
        String reason = reasonFor(offered, affordable);

        Sale record = new Sale(
                seller.getUUID(), BuiltInRegistries.ITEM.getKey(offered.getItem()),
                affordable, total, offer.legality(),
                seller.level().dimension(), seller.blockPosition(), now);

        // Buyer pays for what they get; goods change hands; seller is credited.
        buyer.takeFromWallet(total);
        offered.shrink(affordable);
        economy.credit(seller, total, reason, now);
        // Integer division drops the remainder. Example: 260 cents awards 2 XP, and a sale under
        // 100 cents awards none.
        jobs.awardXp(seller, total / CENTS_PER_XP, "vente");

        announce(record);
        return new Receipt(Outcome.SOLD, affordable, total);
    }

    /** Payout multiplier from career grade: 1.0 without a job, +15% per grade index. */
    private float gradeBonusOf(ServerPlayer seller) {
        return jobs.jobOf(seller)
                .map(job -> 1.0f + GRADE_BONUS_PER_RANK * gradeIndexOf(seller, job))
                .orElse(1.0f);
    }

    /** The seller's grade index within {@code job}, derived from their banked XP. */
    private int gradeIndexOf(ServerPlayer seller, Job job) {
        return job.gradeIndexAt(ModAttachments.profileOf(seller).xpIn(job.id()));
    }

    /** Receipt line, capped at 64 characters. */
    private static String reasonFor(ItemStack sold, int units) {
        String name = sold.getHoverName().getString();
        String reason = "Vente - " + units + "x " + name;
        // The cut counts UTF-16 chars, so it can split a surrogate pair at index 64.
        return reason.length() <= 64 ? reason : reason.substring(0, 64);
    }

    private void announce(Sale sale) {
        NorreTra.LOGGER.info("[RP][{}] {} sold {}x {} for {} at {} {} {} in {}",
                sale.illegal() ? "TRAFIC" : "VENTE",
                sale.seller(), sale.units(), sale.product(),
                Transaction.formatMoney(sale.amountCents()),
                sale.where().getX(), sale.where().getY(), sale.where().getZ(),
                sale.dimension().location());
        // Each watcher is isolated, so one throwing watcher neither stops the others nor undoes
        // the sale. Only RuntimeException is caught.
        for (Consumer<Sale> watcher : watchers) {
            try {
                watcher.accept(sale);
            } catch (RuntimeException failed) {
                NorreTra.LOGGER.error("[RP][SALE] A sale watcher threw; the sale itself stands.", failed);
            }
        }
    }
}
