package com.telrolio.server.plot;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * One parcel of private property.
 *
 * <p>The owner is implicit and absent from {@code members}.
 *
 * @param index                the position in the spiral
 * @param owner                the player who claimed the plot
 * @param members              players the owner has trusted
 * @param claimedEpochSeconds  when the plot was claimed, in epoch seconds
 */
public record Plot(int index, UUID owner, Set<UUID> members, long claimedEpochSeconds)
{
    public Plot
    {
        // Copied into an immutable set, so callers cannot change a plot's members after
        // construction; iteration order is not kept.
        members = Set.copyOf(members);
    }

    /** A freshly claimed plot with no members. */
    public static Plot claim(int index, UUID owner, long epochSeconds)
    {
        return new Plot(index, owner, Set.of(), epochSeconds);
    }

    /** Whether the player is the owner or a member. */
    public boolean isTrusted(UUID player)
    {
        // The owner counts as trusted here even though it is never stored in members.
        return owner.equals(player) || members.contains(player);
    }

    public Plot withMemberAdded(UUID player)
    {
        // Adding the owner or an existing member returns this unchanged, which keeps the owner out
        // of members.
        if (player.equals(owner) || members.contains(player)) return this;
        var next = new LinkedHashSet<>(members);
        next.add(player);
        return new Plot(index, owner, next, claimedEpochSeconds);
    }

    public Plot withMemberRemoved(UUID player)
    {
        // Removing a non-member, including the owner, returns the plot unchanged.
        if (!members.contains(player)) return this;
        var next = new LinkedHashSet<>(members);
        next.remove(player);
        return new Plot(index, owner, next, claimedEpochSeconds);
    }
}
