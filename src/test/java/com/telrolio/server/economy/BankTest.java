/*
 * Exercises Bank with explicit tick arguments: interest compounds only once per completed period,
 * and a take larger than the balance removes nothing at all rather than emptying the account.
 */
package com.telrolio.server.economy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class BankTest {
    private final UUID holder = UUID.randomUUID();

    @Test
    void interestCompoundsPerWholePeriodAndRoundsDown() {
        Bank bank = new Bank();
        bank.add(holder, 100_000, 0);
        long period = Bank.periodTicks();
        // 5% twice: 100000 -> 105000 -> 110250; the half period left keeps counting.
        assertEquals(110_250, bank.balanceOf(holder, 2 * period + period / 2));
        assertEquals(period / 2, bank.ticksToInterest(holder, 2 * period + period / 2));
    }

    @Test
    void overdraftTakesNothing() {
        Bank bank = new Bank();
        bank.add(holder, 500, 0);
        // 501 exceeds the 500 balance, so 0 is taken and the whole 500 is still there for the
        // exact take that follows.
        assertEquals(0, bank.take(holder, 501, 0));
        assertEquals(500, bank.take(holder, 500, 0));
        assertEquals(0, bank.balanceOf(holder, 0));
    }
}
