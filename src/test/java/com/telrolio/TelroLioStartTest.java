/*
 * Boots one server for the whole class, then checks that each entry of the static DeferredRegister
 * fields on TelroLio and RpComponents is bound, that the creative tab lists the ATM item and that
 * server services exist. It then drives the pay command between two players. Both tests share the
 * one host, so each uses its own player names.
 */
package com.telrolio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import com.telrolio.registry.RpComponents;
import com.telrolio.server.ServerServices;
import com.telrolio.server.data.ModAttachments;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Server;

class TelroLioStartTest {
    static Server host;

    @BeforeAll
    static void boot() {
        host = Server.start(false);
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    @Test
    void everyRegistrationIsBoundAndTheTabListsTheItems() throws IllegalAccessException {
        int bound = 0;
        for (Class<?> owner : List.of(TelroLio.class, RpComponents.class)) {
            for (Field field : owner.getDeclaredFields()) {
                // Reflection picks up any static field whose type is a DeferredRegister, so a
                // register added to either class is checked without editing this test;
                // field.get(null) works because the field is static.
                if (Modifier.isStatic(field.getModifiers()) && DeferredRegister.class.isAssignableFrom(field.getType())) {
                    for (DeferredHolder<?, ?> holder : ((DeferredRegister<?>) field.get(null)).getEntries()) {
                        assertTrue(holder.isBound(), holder.getId().toString());
                        bound++;
                    }
                }
            }
        }
        // The lower bound fails the test if the scan stops finding registers, which would
        // otherwise pass with zero checks.
        assertTrue(bound > 150, "only " + bound + " registrations");
        List<ItemStack> tab = TelroLio.RP_TAB.get().getDisplayItems();
        assertTrue(tab.stream().anyMatch(stack -> stack.is(TelroLio.ATM_ITEM.get())));
        assertTrue(ServerServices.peek().isPresent());
    }

    @Test
    void payMovesMoneyBetweenPlayersAndRefusesAnOverdraft() {
        host.join("alice");
        host.join("bob");
        // Amounts are in cents: 10000 shows as 100.00 below. After paying 500, alice holds 9 500
        // and bob 500, so 9501 is one cent over her balance and must be refused.
        host.run(null, "canna admin balance alice set 10000");
        assertTrue(host.run("alice", "canna profile").contains("Balance : 100.00"));

        host.run("alice", "canna pay bob 500");
        assertEquals(9_500, ModAttachments.profileOf(host.player("alice")).balanceCents());
        assertEquals(500, ModAttachments.profileOf(host.player("bob")).balanceCents());
        assertEquals(List.of("Solde insuffisant."), host.run("alice", "canna pay bob 9501"));
    }
}
