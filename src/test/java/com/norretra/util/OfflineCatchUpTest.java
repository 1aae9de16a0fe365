/*
 * Checks OfflineCatchUp.plan and run against fixed arguments by comparing whole Plan and Outcome
 * records. run also takes a supplier and a callback. In the first test the callback is called
 * twice, matching the Outcome's first field of 2. In the last, the supplier answers true once,
 * giving an Outcome that starts at 1.
 */
package com.norretra.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class OfflineCatchUpTest {

    @Test
    void carriesProgressWhenNeitherCappedNorDry() {
        AtomicInteger done = new AtomicInteger();
        OfflineCatchUp.Outcome out = OfflineCatchUp.run(25, 3, 10, 2, 1000, 5, () -> true, done::incrementAndGet);
        assertEquals(new OfflineCatchUp.Outcome(2, 50, 8), out);
        assertEquals(2, done.get());
    }

    @Test
    void capDropsRemainderAndChargesOnlyCappedWork() {
        OfflineCatchUp.Plan plan = OfflineCatchUp.plan(100, 3, 10, 1, 1000, 2);
        assertEquals(new OfflineCatchUp.Plan(2, 17, 0), plan);
    }

    @Test
    void energyRunningOutResetsProgress() {
        OfflineCatchUp.Plan plan = OfflineCatchUp.plan(100, 0, 10, 4, 100, 50);
        assertEquals(new OfflineCatchUp.Plan(2, 100, 0), plan);
    }

    @Test
    void refusalStopsEarlyAndChargesDeliveredTicksOnly() {
        AtomicInteger allowed = new AtomicInteger(1);
        OfflineCatchUp.Outcome out = OfflineCatchUp.run(25, 3, 10, 2, 1000, 5,
                () -> allowed.getAndDecrement() > 0, () -> { });
        assertEquals(new OfflineCatchUp.Outcome(1, 14, 0), out);
    }
}
