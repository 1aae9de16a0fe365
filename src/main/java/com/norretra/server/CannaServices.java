package com.norretra.server;

import com.norretra.server.sale.BuyerSpawner;
import com.norretra.server.sale.SaleService;
import com.telrolio.server.ServerServices;

import java.util.Optional;

import net.minecraft.server.MinecraftServer;

/**
 * The cannabis economy's server-side services: the sale service and the buyer spawner.
 * Absent while no server is running.
 */
public final class CannaServices {

    /**
     * Volatile so a start or stop on the server thread is seen by any thread reading get() or
     * peek().
     */
    private static volatile CannaServices active;

    private final SaleService sales;
    private final BuyerSpawner buyers;

    private CannaServices(MinecraftServer server, ServerServices rp) {
        this.sales = new SaleService(rp.economy(), rp.jobs(), rp.permissions());
        this.buyers = new BuyerSpawner(server);
    }

    /**
     * Replaces any earlier instance; its spawner countdown starts afresh.
     */
    static void start(MinecraftServer server, ServerServices rp) {
        active = new CannaServices(server, rp);
    }

    static void stop() {
        active = null;
    }

    /**
     * The live services, or throws if no server is running.
     */
    public static CannaServices get() {
        // Read once into a local so a concurrent stop() cannot null it between the check and the
        // return.
        CannaServices current = active;
        if (current == null) {
            throw new IllegalStateException(
                    "CannaServices requested while no server is running - is this being called from client code?");
        }
        return current;
    }

    public static Optional<CannaServices> peek() {
        return Optional.ofNullable(active);
    }

    public SaleService sales() {
        return sales;
    }

    public BuyerSpawner buyers() {
        return buyers;
    }
}
