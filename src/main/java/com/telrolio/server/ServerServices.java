package com.telrolio.server;

import com.telrolio.server.city.Licences;
import com.telrolio.server.data.PlayerIndex;
import com.telrolio.server.economy.Bank;
import com.telrolio.server.economy.EconomyService;
import com.telrolio.server.economy.Ledger;
import com.telrolio.server.economy.PaymentQueue;
import com.telrolio.server.job.JobService;
import com.telrolio.server.permission.PermissionService;
import com.telrolio.server.permission.ProtectionService;
import com.telrolio.server.plot.PlotIndex;
import com.telrolio.server.police.PoliceRoster;
import com.telrolio.server.police.Restraints;
import com.telrolio.server.police.Sentences;

import java.util.Optional;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * The service locator for server systems. One instance per running server,
 * built on server start and discarded on server stop; callers reach the live
 * one via {@link #get()} or {@link #peek()}.
 *
 * <p>Most services are saved data read from the overworld's data storage, so
 * the whole locator is discarded on server stop and re-read on start.
 *
 * <p><b>Not for client use.</b>
 */
public final class ServerServices {

    /** Replaced on start/stop; read without locking. */
    private static volatile ServerServices active;

    /**
     * Every field is final: a locator never changes once built, and a restart produces a new one.
     */
    private final MinecraftServer server;
    private final PlayerIndex playerIndex;
    private final PlotIndex plots;
    private final ProtectionService protection;
    private final EconomyService economy;
    private final JobService jobs;
    private final PermissionService permissions;
    private final PoliceRoster police;
    private final Restraints restraints;
    private final Sentences sentences;
    private final Licences licences;
    private final Bank bank;

    private ServerServices(MinecraftServer server) {
        this.server = server;
        // All saved data lives in the overworld's storage, so the overworld must already be loaded
        // when start is called.
        DimensionDataStorage storage = server.overworld().getDataStorage();
        // The string keys are the saved-data file names; changing one leaves the old data unread.
        this.playerIndex = storage.computeIfAbsent(PlayerIndex.factory(), "telrolio_player_index");
        this.plots = storage.computeIfAbsent(PlotIndex.factory(), "telrolio_plots");
        // Order matters. jobs needs economy, permissions needs jobs, and protection needs plots,
        // permissions and jobs, so these lines cannot be reordered.
        this.economy = new EconomyService(server,
                storage.computeIfAbsent(Ledger.factory(), "telrolio_ledger"),
                storage.computeIfAbsent(PaymentQueue.factory(), "telrolio_pending_payments"));
        this.jobs = new JobService(economy);
        this.permissions = new PermissionService(jobs);
        this.protection = new ProtectionService(plots, permissions, jobs);
        this.police = storage.computeIfAbsent(PoliceRoster.factory(), "telrolio_police_roster");
        this.restraints = storage.computeIfAbsent(Restraints.factory(), "telrolio_restraints");
        this.sentences = storage.computeIfAbsent(Sentences.factory(), "telrolio_sentences");
        this.licences = storage.computeIfAbsent(Licences.factory(), "telrolio_licences");
        this.bank = storage.computeIfAbsent(Bank.factory(), "telrolio_bank");
    }

    static void start(MinecraftServer server) {
        active = new ServerServices(server);
    }

    static void stop() {
        // Once this is cleared, get throws and peek is empty, so tick or event code that runs late
        // does nothing instead of touching a stopped server.
        active = null;
    }

    /**
     * The services for the running server.
     * @throws IllegalStateException when no server is running.
     */
    public static ServerServices get() {
        // Reads the volatile only once, so a concurrent stop cannot turn the checked value null
        // between the test and the return.
        ServerServices current = active;
        if (current == null) {
            throw new IllegalStateException("ServerServices requested while no server is running"
                    + " - is this being called from client code?");
        }
        return current;
    }

    /** Non-throwing variant of {@link #get}. */
    public static Optional<ServerServices> peek() {
        return Optional.ofNullable(active);
    }

    public MinecraftServer server() {
        return server;
    }

    public PlayerIndex playerIndex() {
        return playerIndex;
    }

    public PlotIndex plots() {
        return plots;
    }

    public ProtectionService protection() {
        return protection;
    }

    public EconomyService economy() {
        return economy;
    }

    public JobService jobs() {
        return jobs;
    }

    public PermissionService permissions() {
        return permissions;
    }

    public PoliceRoster police() {
        return police;
    }

    public Restraints restraints() {
        return restraints;
    }

    public Sentences sentences() {
        return sentences;
    }

    public Licences licences() {
        return licences;
    }

    public Bank bank() {
        return bank;
    }
}
