/*
 * Drives the clerk desks as a player would and checks their effects on items and money. A player
 * named clerk, joined at boot, is made operator and places each desk. The tests then read the
 * payload the desk sent, the inventory, the balance and the command replies. The ID card is given
 * once however often it is asked for, and the lawyer and licence desks take their fee or refuse.
 * The licence book opens only for police on duty and lists issued licences. slotOf is also used by
 * other test classes.
 */
package com.telrolio.civic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.telrolio.TelroLio;
import com.telrolio.network.OpenArrivalPayload;
import com.telrolio.network.OpenLicenceBookPayload;
import com.telrolio.network.RequestIdCardPayload;
import com.telrolio.registry.RpComponents;
import com.telrolio.server.ServerServices;
import com.telrolio.server.city.Identity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Play;
import standin.Server;

/** The clerk desks (police arrivals, lawyer, licences), the ID card and the licence book. */
class IdentityLicencesTest {
    static Server host;

    @BeforeAll
    static void boot() {
        host = Server.start(false);
        // Joined once here so every test can use this player as the operator that
        // Civic.talkToClerk needs to place desks.
        host.join("clerk");
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    /**
     * Adds up stack sizes of the item over every inventory slot, so split stacks still count in
     * full.
     */
    static int count(ServerPlayer player, net.minecraft.world.item.Item item) {
        int n = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            n += stack.is(item) ? stack.getCount() : 0;
        }
        return n;
    }

    @Test
    void arrivalDeskGivesOneIdCardAndTheCommandTellsWhetherItDid() {
        ServerPlayer olga = host.join("olga");
        Civic.talkToClerk(host, "clerk", "police", "olga");
        assertFalse(Civic.lastSent(olga, OpenArrivalPayload.class).hasCard());
        // The request is sent twice on purpose; a single card afterwards shows the second request
        // gives nothing.
        Play.send(host, "olga", new RequestIdCardPayload());
        Play.send(host, "olga", new RequestIdCardPayload());
        assertEquals(1, count(olga, TelroLio.ID_CARD.get()));
        assertTrue(Identity.hasCard(olga));
        assertEquals(List.of("Vous avez deja votre carte d'identite."), host.run("olga", "canna id"));

        host.join("pia");
        // pia never visited the desk, so the command itself hands out the card.
        assertEquals(List.of("Carte d'identite remise."), host.run("pia", "canna id"));
    }

    @Test
    void lawyerAndLicenceDesksChargeTheirFeesOrRefuse() {
        ServerPlayer quin = host.join("quin");
        // 1 600 000 cents falls to 100 000 after the lawyer desk, so its fee is 1 500 000; the
        // second visit refuses and leaves 100 000 untouched.
        host.run(null, "canna admin balance quin set 1600000");
        Civic.talkToClerk(host, "clerk", "avocat", "quin");
        assertEquals(100_000, Civic.balance(host, "quin"));
        assertTrue(ServerServices.get().sentences().hasLawyer(quin.getUUID()));
        Civic.talkToClerk(host, "clerk", "avocat", "quin");
        assertEquals("Vous avez deja un avocat a votre dossier.", quin.chatLines().getLast().getString());
        assertEquals(100_000, Civic.balance(host, "quin"));

        Civic.talkToClerk(host, "clerk", "licence", "quin");
        // 100 000 cents is below the 40000.00 licence fee, that is 4 000 000 cents, so the desk
        // refuses; with the balance then set to exactly 4 000 000 the fee brings it to 0.
        assertEquals("Licence de production : 40000.00 - fonds insuffisants.", quin.chatLines().getLast().getString());
        host.run(null, "canna admin balance quin set 4000000");
        host.run("quin", "canna home");
        host.run("quin", "canna city");
        Civic.talkToClerk(host, "clerk", "licence", "quin");
        assertEquals(0, Civic.balance(host, "quin"));
        assertEquals(1, count(quin, TelroLio.LICENCE_CARD.get()));

        ServerPlayer rob = host.join("rob");
        Play.give(host, "rob", "telrolio:licence_book", 1);
        Play.use(host, "rob", InteractionHand.MAIN_HAND);
        // null means no licence book payload was sent to rob at all.
        assertEquals(null, Civic.lastSent(rob, OpenLicenceBookPayload.class), "not police on duty");
        host.run(null, "canna admin job rob police");
        host.run("rob", "canna duty on");
        // Selects whichever hotbar slot now holds the book before using it a second time.
        rob.getInventory().selected = slotOf(rob, TelroLio.LICENCE_BOOK.get());
        Play.use(host, "rob", InteractionHand.MAIN_HAND);
        List<String> lines = Civic.lastSent(rob, OpenLicenceBookPayload.class).lines();
        assertEquals(1, lines.size());
        // The single entry is quin's licence: name, status, plot number and one further field.
        assertTrue(lines.get(0).matches("quin\\|valide\\|Parcelle \\d+\\|.+"), lines.toString());
    }

    /**
     * Only the nine hotbar slots are searched, since only those can be selected; an item found
     * nowhere there fails the test with an AssertionError.
     */
    static int slotOf(ServerPlayer player, net.minecraft.world.item.Item item) {
        for (int i = 0; i < 9; i++) {
            if (player.getInventory().getItem(i).is(item)) {
                return i;
            }
        }
        throw new AssertionError("not in the hotbar");
    }
}
