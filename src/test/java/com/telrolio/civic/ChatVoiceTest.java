/*
 * Checks how far chat carries in the city and how voice frames are relayed. Speech, shouts marked
 * by a leading "!" and the action-bar notes to a speaker nobody heard are tested by moving two
 * players apart along x. The second test puts two police on duty for the radio and links two
 * phones in a call, reading each relay from what Play.talk returns.
 */
package com.telrolio.civic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.telrolio.server.world.RpDimensions;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Play;
import standin.Server;

/** Proximity chat and the voice relay of the police radio and the phone. */
class ChatVoiceTest {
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
     * Flattens the chat components a player has received into plain strings for list comparisons.
     */
    static List<String> chat(ServerPlayer player) {
        return player.chatLines().stream().map(c -> c.getString()).toList();
    }

    /**
     * Every position is on one line of the city at y 61 and z 0.5, so the distance between two
     * players is just the difference in x.
     */
    static void at(String name, double x) {
        host.player(name).teleportTo(host.level(RpDimensions.CITY), x, 61, 0.5, 0, 0);
    }

    @Test
    void speechCarriesFortyBlocksAndShoutsOneHundredTwenty() {
        ServerPlayer sam = host.join("sam");
        ServerPlayer tia = host.join("tia");
        at("sam", 0.5);
        // 60 blocks apart: beyond plain speech, within a shout.
        at("tia", 60.5);
        Play.chat(host, "sam", "bonjour");
        assertEquals("Personne ne vous entend d'ici.", sam.actionBarLines().getLast().getString());
        assertTrue(chat(tia).isEmpty());
        Play.chat(host, "sam", "!au secours");
        // The shout arrives uppercased and is tia's only line, so the earlier "bonjour" was never
        // delivered.
        assertEquals(List.of("<sam> AU SECOURS"), chat(tia));
        at("tia", 30.5);
        Play.chat(host, "sam", "salut");
        assertEquals("<sam> salut", chat(tia).getLast());
        // The home dimension takes tia out of the city, so even a shout reaches nobody.
        host.run("tia", "canna home");
        Play.chat(host, "sam", "!ohe");
        assertEquals("Personne n'a entendu.", sam.actionBarLines().getLast().getString());
    }

    @Test
    void radioReachesOnDutyPoliceAndThePhoneItsPeer() {
        host.join("uma");
        ServerPlayer vic = host.join("vic");
        ServerPlayer wes = host.join("wes");
        for (String cop : List.of("uma", "vic")) {
            host.run(null, "canna admin job " + cop + " police");
            host.run(cop, "canna duty on");
        }
        ServerPlayer uma = host.player("uma");
        // No radio is given in this test, so slotOf finds the one the police job and duty steps
        // above put in uma's hotbar, and throws if it isn't there.
        uma.getInventory().selected = IdentityLicencesTest.slotOf(uma, com.telrolio.TelroLio.POLICE_RADIO.get());
        byte[] frame = {1, 2, 3};
        // The frame reaches vic only: not wes, who is not police, and not the speaker herself.
        assertEquals(List.of("[voice to vic] telrolio.radio 3 bytes"), Play.talk(host, "uma", frame));

        Play.give(host, "wes", "telrolio:phone", 1);
        Play.give(host, "vic", "telrolio:phone", 1);
        wes.getInventory().selected = IdentityLicencesTest.slotOf(wes, com.telrolio.TelroLio.PHONE.get());
        vic.getInventory().selected = IdentityLicencesTest.slotOf(vic, com.telrolio.TelroLio.PHONE.get());
        // Holding a phone without a call relays nothing.
        assertEquals(List.of(), Play.talk(host, "wes", frame), "no call yet");
        Play.send(host, "wes", new com.telrolio.network.PhonePayload(0, vic.getUUID(), ""));
        host.run("vic", "canna phone repondre");
        assertEquals(List.of("[voice to vic] telrolio.phone 3 bytes"), Play.talk(host, "wes", frame));
    }
}
