/*
 * Covers the path from choosing a job to being paid. The mairie desk opens the job screen, and a
 * SelectJobPayload then sets the job, subject to the police recruitment rule. Duty hands out a kit
 * marked with the ISSUED component, and ticking the server with a shortened wage period pays one
 * wage. Picking another job takes the kit back and ends duty. A second test checks the admin job
 * and XP commands and that duty needs a job, with server payloads read from Network.SENT.
 */
package com.telrolio.civic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.telrolio.RpConfig;
import com.telrolio.network.HudPayload;
import com.telrolio.network.JobOutfitPayload;
import com.telrolio.network.OpenJobSelectionScreenPayload;
import com.telrolio.network.SelectJobPayload;
import com.telrolio.registry.RpComponents;
import com.telrolio.server.city.JobManager;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Network;
import standin.Play;
import standin.Server;

/** Choosing a job at the mairie, duty with the police kit, wages, XP and the admin job commands. */
class JobsDutyTest {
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
     * Counts items with ISSUED set to true across all slots, which tells the duty kit apart from a
     * player's own items; a missing component counts as not issued because
     * Boolean.TRUE.equals(null) is false.
     */
    static int issued(ServerPlayer player) {
        int count = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (Boolean.TRUE.equals(player.getInventory().getItem(i).get(RpComponents.ISSUED.get()))) {
                count += player.getInventory().getItem(i).getCount();
            }
        }
        return count;
    }

    @Test
    void policeChosenAtTheMairieWorksAShiftIsPaidAndLeavesThroughAnotherJob() {
        ServerPlayer gil = host.join("gil");
        host.join("mayor");
        // The size before the desk visit marks where to start looking, so older payloads to gil
        // cannot satisfy the check.
        int sent = Network.SENT.size();
        Civic.talkToClerk(host, "mayor", "mairie", "gil");
        assertTrue(Network.SENT.subList(sent, Network.SENT.size()).stream()
                .anyMatch(s -> s.player() == gil && s.payload() instanceof OpenJobSelectionScreenPayload));

        // With recruitment closed, selecting POLICE is refused until an admin adds gil by name.
        host.run(null, "canna admin police open false");
        Play.send(host, "gil", new SelectJobPayload(JobManager.Job.POLICE));
        assertEquals("§cLa police ne recrute pas librement sur ce serveur.", gil.chatLines().getLast().getString());
        host.run(null, "canna admin police add gil");
        Play.send(host, "gil", new SelectJobPayload(JobManager.Job.POLICE));
        assertEquals("Police", Civic.lastSent(gil, HudPayload.class).job());

        assertEquals(List.of("Prise de service."), host.run("gil", "canna duty on"));
        // 9 is the radio, the taser, 6 serflex and the handcuffs, as the message lists.
        assertEquals(9, issued(gil), "radio, taser, 6 serflex, handcuffs");
        assertEquals("police", Civic.lastSent(gil, JobOutfitPayload.class).wearing().get(gil.getUUID()));
        assertTrue(host.run("gil", "canna job").contains("Salaire : 667.00 par 12 min de service"));

        int minutes = RpConfig.WAGE_PERIOD_MINUTES.get();
        // A one-minute period makes 1200 ticks (60 s at 20 ticks per second) pay exactly one wage;
        // the finally restores the config because later tests on this server share it.
        RpConfig.WAGE_PERIOD_MINUTES.set(1);
        try {
            host.tick(1200);
        } finally {
            RpConfig.WAGE_PERIOD_MINUTES.set(minutes);
        }
        // 66 700 cents is the one wage of 667.00 that /canna job announced.
        assertEquals(66_700, Civic.balance(host, "gil"));
        assertEquals("Salaire verse : 667.00 (Police, Stagiaire).", gil.chatLines().getLast().getString());

        // Changing job while on duty returns the kit and ends duty, as the next two checks show.
        Play.send(host, "gil", new SelectJobPayload(JobManager.Job.MINEUR));
        assertEquals(0, issued(gil), "kit given back with the job");
        assertEquals(List.of("Vous n'etes pas en service."), host.run("gil", "canna duty off"));
        assertEquals("mineur", Civic.lastSent(gil, JobOutfitPayload.class).wearing().get(gil.getUUID()));
    }

    @Test
    void adminSetsJobAndXpAndDutyNeedsAJob() {
        ServerPlayer hal = host.join("hal");
        assertEquals(List.of("Vous n'avez pas de metier."), host.run("hal", "canna duty on"));
        host.run(null, "canna admin job hal worker");
        assertNotNull(Civic.lastSent(hal, JobOutfitPayload.class).wearing().get(hal.getUUID()));
        // 700 XP puts hal on the Cultivateur grade, second of three, with a wage of 6.00.
        assertEquals(List.of("hal -> 700 XP (Cultivateur)"), consoleAfter("canna admin job hal xp 700"));
        List<String> job = host.run("hal", "canna job");
        assertTrue(job.contains("Grade   : Cultivateur (2/3)"), job.toString());
        assertTrue(job.contains("Salaire : 6.00 par 12 min de service"), job.toString());
        host.run("hal", "canna duty on");
        // A second duty on is refused rather than toggling duty off.
        assertEquals(List.of("Vous etes deja en service."), host.run("hal", "canna duty on"));
        host.run(null, "canna admin job hal none");
        assertEquals(List.of("Sans emploi. Voir /canna job list pour les metiers existants."), host.run("hal", "canna job"));
        assertEquals(List.of("Vous n'avez pas de metier."), host.run("hal", "canna duty on"));
        assertEquals(List.of("Metier inconnu : pilote"), consoleAfter("canna admin job hal pilote"));
    }

    /**
     * Runs the command as the server console (no player) and returns its reply lines.
     */
    static List<String> consoleAfter(String command) {
        return host.run(null, command);
    }
}
