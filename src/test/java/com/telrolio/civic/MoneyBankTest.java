/*
 * Tests money as players and the console move it, with all amounts in cents. Admin balance
 * commands, a payment to an offline player, and the history and profile commands run through
 * host.run. The ATM is driven by placing the block, using it and sending BankOpPayload, with the
 * answer read as the last BankStatePayload. Bank operations count only while the ATM menu is open,
 * savings earn interest each bank period counted in overworld ticks, and compounding over many
 * periods stops at Long.MAX_VALUE.
 */
package com.telrolio.civic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import com.telrolio.RpConfig;
import com.telrolio.TelroLio;
import com.telrolio.network.BankOpPayload;
import com.telrolio.network.BankStatePayload;
import com.telrolio.network.HudPayload;
import com.telrolio.server.ServerServices;
import com.telrolio.server.data.ModAttachments;
import com.telrolio.server.economy.Bank;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Play;
import standin.Server;

/** Money commands, offline payments and the bank at the ATM, driven as players do. */
class MoneyBankTest {
    static Server host;

    @BeforeAll
    static void boot() {
        host = Server.start(false);
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    /**
     * Thin wrappers over Civic so the tests read shorter.
     */
    static long balance(String name) {
        return Civic.balance(host, name);
    }

    static <T extends CustomPacketPayload> T lastSent(ServerPlayer player, Class<T> type) {
        return Civic.lastSent(player, type);
    }

    @Test
    void offlinePaymentWaitsForLoginAndHistoryAndHudFollow() {
        host.join("carol");
        host.join("dave");
        host.run(null, "canna admin balance carol set 5000");
        host.run(null, "canna admin balance carol add 250");
        // 5000 set plus 250 added gives 5250, which the HUD payload carries at once and profile
        // shows as 52.50.
        assertEquals(5250, lastSent(host.player("carol"), HudPayload.class).balanceCents());
        host.server.getPlayerList().op(host.player("dave").getUUID());
        assertTrue(host.run("dave", "canna profile carol").contains("Balance : 52.50"));
        // Without operator rights the form with a player name is not a known command for carol.
        assertTrue(host.run("carol", "canna profile carol").get(0).contains("Unknown or incomplete command"));

        host.leave("dave");
        // dave is offline, so the 1200 cents (12.00) wait for his login, where they are announced
        // in exactly two chat lines and credited.
        assertEquals(List.of("Vous avez paye 12.00 a dave (en attente de sa connexion)."),
                host.run("carol", "canna pay dave 1200 loyer"));
        ServerPlayer dave = host.join("dave");
        assertEquals(List.of("Vous avez recu 12.00 en votre absence :", "  12.00 de carol (loyer)"),
                dave.chatLines().stream().map(c -> c.getString()).toList());
        assertEquals(1200, balance("dave"));
        assertEquals(1200, lastSent(dave, HudPayload.class).balanceCents());
        List<String> history = host.run("carol", "canna history");
        assertTrue(history.get(1).endsWith("-12.00  loyer"), history.toString());
        assertTrue(history.get(2).endsWith("+2.50  Ajustement admin (Server)"), history.toString());
        assertTrue(host.run(null, "canna admin index").get(0).startsWith("Joueurs connus : "));
    }

    @Test
    void atmDepositsWithdrawsAndPaysInterestOnOverworldTime() {
        ServerPlayer erin = host.join("erin");
        host.run(null, "canna admin balance erin set 100000");
        // The ATM goes right next to erin so useOn can reach it.
        BlockPos atm = erin.blockPosition().east();
        erin.serverLevel().setBlock(atm, TelroLio.ATM.get().defaultBlockState(), 3);

        // Sent before the ATM is used, so no menu is open and the balance stays 100 000.
        Play.send(host, "erin", new BankOpPayload(true, 40000));
        assertEquals(100000, balance("erin"), "no ATM menu open: nothing moves");

        Play.useOn(host, "erin", atm);
        assertEquals(new BankStatePayload(100000, 0, 0, 0).wallet(), lastSent(erin, BankStatePayload.class).wallet());
        // Trace: the first deposit leaves 60 000 in the wallet and 40 000 saved; 70 000 is more
        // than 60 000 and is refused. Withdrawing 10 000 then gives wallet 70 000 and savings 30
        // 000, whose next interest at 5 % is 1 500.
        Play.send(host, "erin", new BankOpPayload(true, 40000));
        Play.send(host, "erin", new BankOpPayload(true, 70000));
        assertEquals("Fonds insuffisants.", erin.actionBarLines().getLast().getString());
        Play.send(host, "erin", new BankOpPayload(false, 10000));
        BankStatePayload state = lastSent(erin, BankStatePayload.class);
        assertEquals(70000, state.wallet());
        assertEquals(30000, state.savings());
        assertEquals(1500, state.nextInterest());

        int days = RpConfig.BANK_PERIOD_DAYS.get();
        // With a one-day period, 24 000 ticks (one overworld day) credit one period; the finally
        // puts the shared config back.
        RpConfig.BANK_PERIOD_DAYS.set(1);
        try {
            host.tick(24000);
            Play.send(host, "erin", new BankOpPayload(false, 31500));
            assertEquals(101500, balance("erin"), "one period of 5 %: 30000 -> 31500, all withdrawn");
            Play.send(host, "erin", new BankOpPayload(false, 1));
            // Savings are empty after the full withdrawal, so even 1 cent is refused.
            assertEquals("Solde insuffisant sur le compte.", erin.actionBarLines().getLast().getString());
        } finally {
            RpConfig.BANK_PERIOD_DAYS.set(days);
        }
    }

    @Test
    void savingsLeftForHundredsOfPeriodsStopAtTheLargestBalance() {
        Bank bank = ServerServices.get().bank();
        UUID saver = UUID.randomUUID();
        // 100 000 cents at 5 % for 800 periods would be about 100 000 × 1.05^800 ≈ 8.9 × 10^21,
        // far above Long.MAX_VALUE (about 9.2 × 10^18). Interest must therefore stop at the
        // maximum instead of wrapping to a negative value.
        bank.add(saver, 100_000, 0);
        long later = 800 * Bank.periodTicks();
        assertTrue(bank.nextInterest(saver, later) >= 0);
        assertEquals(Long.MAX_VALUE, bank.balanceOf(saver, later));
    }
}
