/*
 * Drives buyer spawning and sales in the home dimension of the shared server. buyerFor sends a
 * player home, ticks until some buyer holds money and places the player next to it. sell swaps in
 * a held stack, interacts with the buyer and returns the first chat line added. The tests check
 * buyer placement and wallets, a dealer's payout and job xp, the refusal messages, and SaleCatalog
 * unit prices with joint potency bounds.
 */
package com.norretra.server.sale;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.norretra.NorreTra;
import com.norretra.entity.BuyerEntity;
import com.norretra.item.JointPotency;
import com.norretra.registry.ModDataComponents;
import com.telrolio.server.data.ModAttachments;
import com.telrolio.server.job.JobIds;
import com.telrolio.server.plot.PlotGrid;
import com.telrolio.server.world.RpDimensions;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Play;
import standin.Server;

/** Buyers appearing around players at home, and selling to them through telrolio's economy. */
class SalesJobsTest {
    static Server host;
    /**
     * The home level, fetched once; buyers are searched for only there.
     */
    static ServerLevel home;

    @BeforeAll
    static void boot() {
        host = Server.start(false);
        home = host.level(RpDimensions.HOME);
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    static List<BuyerEntity> buyers() {
        return home.getEntities(NorreTra.BUYER.get(), b -> true);
    }

    /** The player goes home, waits for a buyer with money to turn up, and walks up to it. */
    static BuyerEntity buyerFor(String name) {
        ServerPlayer p = host.player(name);
        host.run(name, "canna home");
        // Runs up to 40 rounds of 300 ticks, at most 12,000 ticks, and stops as soon as a buyer
        // has a positive wallet; orElseThrow below fails the test if none does.
        for (int attempt = 0; attempt < 40 && buyers().stream().noneMatch(b -> b.walletCents() > 0); attempt++) {
            host.tick(300);
        }
        BuyerEntity buyer = buyers().stream().filter(b -> b.walletCents() > 0).findFirst().orElseThrow();
        // Places the player one block along x from the buyer, close enough for the interaction in
        // sell.
        p.teleportTo(home, buyer.getX() + 1, buyer.getY(), buyer.getZ(), 0, 0);
        return buyer;
    }

    static String sell(String name, BuyerEntity buyer, ItemStack stack) {
        ServerPlayer p = host.player(name);
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The reply is the first chat line added after the interaction; if none arrives, get
        // throws and the test fails.
        int before = p.chatLines().size();
        Play.interact(host, name, buyer, InteractionHand.MAIN_HAND);
        return p.chatLines().get(before).getString();
    }

    @Test
    void buyersTurnUpAroundAPlayerAtHomeOutsidePlots() {
        host.join("resident");
        host.run("resident", "canna home");
        // Snapshot of the buyers already present, so that only newcomers count; exactly one must
        // arrive within ten rounds.
        List<BuyerEntity> before = buyers();
        List<BuyerEntity> arrived = List.of();
        // One attempt every 15 s; it skips a player who already has two buyers around.
        for (int attempt = 0; attempt < 10 && arrived.isEmpty(); attempt++) {
            host.tick(300);
            arrived = buyers().stream().filter(b -> !before.contains(b)).toList();
        }
        assertEquals(1, arrived.size());
        BuyerEntity buyer = arrived.get(0);
        // 20 to 44 blocks from the player it came for (one of those at home).
        assertTrue(home.players().stream().map(p -> Math.hypot(buyer.getX() - p.getX(), buyer.getZ() - p.getZ()))
                .anyMatch(d -> d > 19 && d < 45));
        // The buyer stands at y -59 and outside any plot, which plotIndexAt reports as a negative
        // index.
        assertEquals(-59, buyer.blockPosition().getY());
        assertTrue(PlotGrid.plotIndexAt(buyer.blockPosition()) < 0);
        // The wallet falls between 6,000 and 14,999 cents.
        assertTrue(buyer.walletCents() >= 6_000 && buyer.walletCents() < 15_000);
    }

    @Test
    void aDealerOnDutySellsAStackAndIsPaidWithTheGradeBonusAndXp() {
        ServerPlayer dealer = host.join("dealer");
        // Commands run without a player name assign the dealer job and 600 xp before the player
        // goes on duty.
        host.run(null, "canna admin job dealer dealer");
        host.run(null, "canna admin job dealer xp 600");
        host.run("dealer", "canna duty on");
        BuyerEntity buyer = buyerFor("dealer");
        long wallet = buyer.walletCents();

        String said = sell("dealer", buyer, new ItemStack(NorreTra.CANNABIS_FLOWER.get(), 3));

        // 120 cents a flower, times the buyer's mood, times 1.15 for the dealer's second grade.
        long total = 3 * Math.round(120 * buyer.priceMultiplier() * 1.15f);
        // Rounding is per flower, before the factor of 3. With a multiplier of 1.0, that is
        // round(138.0) = 138 and a total of 414 cents, taken from the buyer's wallet and added to
        // the dealer's balance.
        assertTrue(dealer.getMainHandItem().isEmpty());
        assertEquals(total, ModAttachments.profileOf(dealer).balanceCents());
        assertEquals(wallet - total, buyer.walletCents());
        // Xp grows by the total in cents divided by 100 with integer division, e.g. 600 + 414 /
        // 100 = 604.
        assertEquals(600 + total / 100, ModAttachments.profileOf(dealer).xpIn(JobIds.DEALER));
        assertTrue(said.startsWith("Vendu 3 pour "), said);
    }

    @Test
    void sellersWithoutThePermissionLegalGoodsAndBrokeBuyersAreRefused() {
        host.join("nobody");
        BuyerEntity buyer = buyerFor("nobody");
        // Without the dealer job the flower is refused. The leaf and the paper get their own
        // messages, separating goods the buyer won't trade from items it doesn't buy at all.
        assertEquals("Je ne traite pas avec n'importe qui. Reviens quand tu seras du milieu.",
                sell("nobody", buyer, new ItemStack(NorreTra.CANNABIS_FLOWER.get())));
        assertEquals("Pas ce genre de marchandise.", sell("nobody", buyer, new ItemStack(NorreTra.CANNABIS_LEAF.get())));
        assertEquals("Je n'achete pas ca.", sell("nobody", buyer, new ItemStack(Items.PAPER)));

        host.join("guetteur");
        host.run(null, "canna admin job guetteur dealer");
        host.run("guetteur", "canna duty on");
        host.player("guetteur").teleportTo(home, buyer.getX() - 1, buyer.getY(), buyer.getZ(), 0, 0);
        // An on-duty dealer's attack leaves the buyer's wallet at 0, after which a sale is refused
        // as broke and nothing is paid.
        Play.attack(host, "guetteur", buyer);
        assertEquals(0, buyer.walletCents());
        assertEquals("Je n'ai plus un sou. Va voir ailleurs.",
                sell("guetteur", buyer, new ItemStack(NorreTra.CANNABIS_FLOWER.get())));
        assertEquals(0, ModAttachments.profileOf(host.player("guetteur")).balanceCents());
    }

    @Test
    void pricesFollowTheMicronGradeAndJointPotencyIsClamped() {
        ItemStack hash = new ItemStack(NorreTra.HASH_BRICK.get());
        // An unset MICRON prices a brick at 1900; 40 microns raise it to 3040 (1.6 times) and 220
        // lower it to 1140 (0.6 times).
        assertEquals(1900, SaleCatalog.unitPriceOf(hash));
        hash.set(ModDataComponents.MICRON.get(), 40);
        assertEquals(3040, SaleCatalog.unitPriceOf(hash));
        hash.set(ModDataComponents.MICRON.get(), 220);
        assertEquals(1140, SaleCatalog.unitPriceOf(hash));
        ItemStack leaf = new ItemStack(NorreTra.CANNABIS_LEAF.get());
        leaf.set(ModDataComponents.MICRON.get(), 500);
        // A leaf with 500 microns still sells for 2, and an item outside the catalogue for 0.
        assertEquals(2, SaleCatalog.unitPriceOf(leaf));
        assertEquals(0, SaleCatalog.unitPriceOf(new ItemStack(Items.PAPER)));

        ItemStack joint = new ItemStack(NorreTra.CANNABIS_JOINT.get());
        // Unset potency reads 1, 7 drops to 4 and -2 rises to 1.
        assertEquals(1, JointPotency.marked(joint));
        joint.set(ModDataComponents.POTENCY.get(), 7);
        assertEquals(4, JointPotency.marked(joint));
        joint.set(ModDataComponents.POTENCY.get(), -2);
        assertEquals(1, JointPotency.marked(joint));
    }
}
