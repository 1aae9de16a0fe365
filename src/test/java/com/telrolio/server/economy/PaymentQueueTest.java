/*
 * Checks that PaymentQueue accepts at most MAX_PER_PLAYER payments for one payee, and that its NBT
 * save, read back through the factory's deserializer, keeps every accepted payment.
 */
package com.telrolio.server.economy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class PaymentQueueTest {

    @Test
    void refusesPastThePerPlayerCapAndSurvivesSaving() {
        PaymentQueue queue = new PaymentQueue();
        UUID payee = UUID.randomUUID();
        for (int i = 0; i < PaymentQueue.MAX_PER_PLAYER; i++) {
            assertTrue(queue.enqueue(payee, new PendingPayment(100, "bob", "test", i)));
        }
        assertFalse(queue.enqueue(payee, new PendingPayment(100, "bob", "test", 99)));

        PaymentQueue loaded = PaymentQueue.factory().deserializer()
                .apply(queue.save(new net.minecraft.nbt.CompoundTag(), null), null);
        // These assertions take MAX_PER_PLAYER as 64: 64 payments of 100 give 6400, and draining
        // the payee leaves no player owed.
        assertEquals(64 * 100L, loaded.totalFor(payee));
        assertEquals(64, loaded.drain(payee).size());
        assertEquals(0, loaded.playersOwed());
    }
}
