package com.telrolio.server.permission;

import com.telrolio.server.job.JobService;
import com.telrolio.server.plot.Plot;
import com.telrolio.server.plot.PlotGrid;
import com.telrolio.server.plot.PlotIndex;
import com.telrolio.server.world.RpDimensions;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * Decides who may do what to the world, and why.
 *
 * <pre>
 *   centre-ville        only operators build here                          CITY_PUBLIC
 *   a plot              its owner and trusted members, and operators
 *   a plot, searched    anyone on duty holding the search permission       POLICE_SEARCH
 *   everything else     only operators build here                          UNCLAIMED_GROUND
 * </pre>
 *
 * <p>Police entries into plots are recorded by {@link SearchAudit}. Dimensions other than the city
 * and the plot world are not governed at all.
 */
public final class ProtectionService
{
    /** Vanilla permission level that counts as operator. */
    private static final int PERMISSION_ADMIN = 2;

    public enum Reason
    {
        UNGOVERNED_DIMENSION,
        UNCLAIMED_GROUND,
        CITY_PUBLIC,
        OWNER,
        MEMBER,
        ADMIN,
        POLICE_SEARCH,
        NOT_TRUSTED
    }

    public record Result(boolean allowed, Reason reason)
    {
        /**
         * Allowed, so actions in dimensions this service does not govern always go through.
         */
        static final Result UNGOVERNED = new Result(true, Reason.UNGOVERNED_DIMENSION);

        public boolean denied() { return !allowed; }
    }

    /**
     * XP awarded to the police when a new search of a plot opens.
     */
    private static final long SEARCH_XP = 25L;

    private final PlotIndex plots;
    private final PermissionService permissions;
    private final JobService jobs;

    /**
     * Operators who have set aside their power and are treated as ordinary players.
     *
     * <p>Kept in memory only, so it is cleared on restart.
     */
    private final Set<UUID> suspendedAdmins = ConcurrentHashMap.newKeySet();

    public ProtectionService(PlotIndex plots, PermissionService permissions, JobService jobs)
    {
        this.plots = plots;
        this.permissions = permissions;
        this.jobs = jobs;
    }

    /**
     * Whether the player has operator power that is not suspended. Every admin check goes through here.
     */
    private boolean hasAdminPower(ServerPlayer player)
    {
        // Vanilla operator level alone is not enough; a suspended operator fails here and so is
        // checked like anyone else.
        return player.hasPermissions(PERMISSION_ADMIN) && !suspendedAdmins.contains(player.getUUID());
    }

    /** Whether this operator has set their power aside. */
    public boolean isAdminSuspended(UUID player)
    {
        return suspendedAdmins.contains(player);
    }

    /** Set an operator's power aside, or take it back. */
    public void setAdminSuspended(UUID player, boolean suspended)
    {
        // The set is concurrent, so this may be called off the server thread without locking.
        if (suspended) suspendedAdmins.add(player);
        else suspendedAdmins.remove(player);
    }

    /**
     * May the player <em>use</em> — open, flip, activate — what is here?
     *
     * <p>Same as {@link #mayModify}, except that the city centre may be used by everyone even
     * though only operators may rebuild it.
     */
    public Result mayUse(ServerPlayer player, BlockPos pos)
    {
        Result modify = mayModify(player, pos);
        // Only the city-centre denial is turned into an allow; a plot denial stays denied for use
        // too.
        if (modify.denied() && modify.reason() == Reason.CITY_PUBLIC)
        {
            return new Result(true, Reason.CITY_PUBLIC);
        }
        return modify;
    }

    /**
     * Is this player the owner or a trusted member of the plot the block stands on?
     */
    public boolean holdsGround(ServerPlayer player, BlockPos pos)
    {
        // A negative index means the block is in the gap between plots, which nobody holds.
        int index = PlotGrid.plotIndexAt(pos);
        if (index < 0) return false;
        return plots.byIndex(index)
                .filter(plot -> plot.owner().equals(player.getUUID()) || plot.isTrusted(player.getUUID()))
                .isPresent();
    }

    public Result mayModify(ServerPlayer player, BlockPos pos)
    {
        Level level = player.level();

        // A suspended operator is treated like any other player.
        boolean operator = hasAdminPower(player);

        // The city is checked before the plot world, so the plot grid never applies there.
        if (RpDimensions.isCity(level))
        {
            return new Result(operator, operator ? Reason.ADMIN : Reason.CITY_PUBLIC);
        }
        if (!RpDimensions.isPlotWorld(level))
        {
            return Result.UNGOVERNED;
        }

        int index = PlotGrid.plotIndexAt(pos);
        if (index < 0)
        {
            // The gap between plots.
            return new Result(operator, operator ? Reason.ADMIN : Reason.UNCLAIMED_GROUND);
        }

        // A cell on the grid with no claim is treated like the gap: operators only.
        var claimed = plots.byIndex(index);
        if (claimed.isEmpty())
        {
            // A plot nobody has claimed yet.
            return new Result(operator, operator ? Reason.ADMIN : Reason.UNCLAIMED_GROUND);
        }

        Plot plot = claimed.get();

        // Owner and member come before the operator check, so an operator in their own plot gets
        // OWNER, not ADMIN.
        if (plot.owner().equals(player.getUUID())) return new Result(true, Reason.OWNER);
        if (plot.isTrusted(player.getUUID())) return new Result(true, Reason.MEMBER);

        // Operators are answered before the search branch, so their entries are never audited and
        // earn no XP.
        if (operator) return new Result(true, Reason.ADMIN);

        // Police search: allowed, and recorded before the result is returned. XP is only
        // awarded when the action opens a new search session.
        if (permissions.has(player, Permissions.SEARCH))
        {
            // This side effect runs on every modify or use check, so each allowed police action
            // counts as one action in the session.
            if (searchAudit.record(player, plot, pos, player.level().getGameTime()))
            {
                // XP comes only when record opens a new session; actions within an open visit earn
                // nothing more.
                jobs.awardXp(player, SEARCH_XP, "perquisition");
            }
            return new Result(true, Reason.POLICE_SEARCH);
        }
        // Police off duty fail permissions.has and end up here, just like any untrusted player.
        return new Result(false, Reason.NOT_TRUSTED);
    }

    /** Police entries into another player's plot are recorded here, not in the event handlers. */
    private final SearchAudit searchAudit = new SearchAudit();

    public SearchAudit searchAudit()
    {
        return searchAudit;
    }
}
