package com.telrolio.server.permission;

import com.telrolio.server.job.JobService;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Answers "can this player do X?" from the permission nodes their jobs grant.
 */
public final class PermissionService
{
    private final JobService jobs;

    public PermissionService(JobService jobs)
    {
        this.jobs = jobs;
    }

    /**
     * True when the player is on duty and their jobs grant this node.
     */
    public boolean has(ServerPlayer player, ResourceLocation node)
    {
        // Duty is checked first, so an off-duty player never causes a permissions lookup; use
        // hasEarned when duty should not matter.
        return jobs.isOnDuty(player.getUUID()) && jobs.permissionsOf(player).contains(node);
    }

    /**
     * Whether the player's jobs grant this node, regardless of duty.
     */
    public boolean hasEarned(ServerPlayer player, ResourceLocation node)
    {
        // Same node test as has, without the duty gate, for showing what a job unlocks while off
        // duty.
        return jobs.permissionsOf(player).contains(node);
    }
}
