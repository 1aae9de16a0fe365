package com.telrolio.server.permission;

import com.telrolio.TelroLio;
import com.telrolio.server.plot.Plot;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

/**
 * Who entered whose plot, for how long, and how many actions they took while they were in it.
 *
 * <p>Each search is logged when it opens and again when it closes. Open sessions are kept in
 * memory only.
 */
public final class SearchAudit
{
    /**
     * How long without any action before a visit is considered over (30 seconds).
     */
    public static final long IDLE_TIMEOUT_TICKS = 20L * 30;

    /**
     * A session is per officer and plot, so one officer searching two plots holds two sessions.
     */
    private record Key(UUID officer, int plotIndex) {}

    private static final class Session
    {
        private final String officerName;
        private final UUID owner;
        private final long startedTick;
        private long lastActionTick;
        private int actions;

        Session(String officerName, UUID owner, long tick)
        {
            this.officerName = officerName;
            this.owner = owner;
            this.startedTick = tick;
            this.lastActionTick = tick;
        }
    }

    /**
     * A plain HashMap with no locking; record, sweep and closeAll are assumed to run on one
     * thread.
     */
    private final Map<Key, Session> active = new HashMap<>();

    /**
     * Note that this officer acted in the plot, opening a visit if none is open.
     *
     * @return {@code true} when this opens a new visit, {@code false} when it continues one
     */
    public boolean record(ServerPlayer officer, Plot plot, BlockPos pos, long gameTick)
    {
        Key key = new Key(officer.getUUID(), plot.index());
        Session session = active.get(key);

        // The session opens at gameTick, and record then counts this first action, so a new
        // session starts with one action.
        boolean opened = session == null;
        if (opened)
        {
            session = new Session(officer.getGameProfile().getName(), plot.owner(), gameTick);
            active.put(key, session);
            TelroLio.LOGGER.info("[RP][SEARCH] {} ({}) entered plot {} owned by {} at {} {} {}",
                    session.officerName, officer.getUUID(), plot.index(), plot.owner(),
                    pos.getX(), pos.getY(), pos.getZ());
        }
        session.actions++;
        session.lastActionTick = gameTick;
        return opened;
    }

    /**
     * Close any visit that has gone quiet, and log how it went.
     */
    public void sweep(long gameTick)
    {
        Iterator<Map.Entry<Key, Session>> entries = active.entrySet().iterator();
        while (entries.hasNext())
        {
            Map.Entry<Key, Session> entry = entries.next();
            Session s = entry.getValue();
            // With a 600-tick timeout, a last action at tick 1000 closes at the first sweep on or
            // after tick 1600.
            if (gameTick - s.lastActionTick >= IDLE_TIMEOUT_TICKS)
            {
                // Measured to the last action, not to now: the idle wait is not part of the visit.
                close(entry.getKey(), s, s.lastActionTick);
                entries.remove();
            }
        }
    }

    /** Close and log every open visit. */
    public void closeAll(long gameTick)
    {
        // Unlike sweep, the duration runs to the given tick, idle time included.
        active.forEach((k, s) -> close(k, s, gameTick));
        active.clear();
    }

    /** Log a finished visit: who, which plot, whose, how many actions and how long. */
    private void close(Key key, Session s, long endTick)
    {
        // Clamped at zero so a tick earlier than the start never logs a negative duration.
        long ticks = Math.max(0, endTick - s.startedTick);
        TelroLio.LOGGER.info("[RP][SEARCH] {} ({}) left plot {} owned by {} - {} action(s) over {}",
                s.officerName, key.officer(), key.plotIndex(), s.owner,
                s.actions, describe(ticks));
    }

    /** How long a visit lasted, in the units a person reads: seconds, then minutes and seconds. */
    private static String describe(long ticks)
    {
        // Whole seconds at 20 ticks each, truncated: 1250 ticks is 62 seconds, shown as "1m02s".
        long seconds = ticks / 20;
        if (seconds < 60) return seconds + "s";
        return (seconds / 60) + "m" + String.format("%02ds", seconds % 60);
    }

    /** Visits currently open. */
    public int openSearchCount()
    {
        return active.size();
    }

    @Override
    public String toString()
    {
        return "SearchAudit[" + Objects.toString(active.size()) + " open]";
    }
}
