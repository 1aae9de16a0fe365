package com.norretra.util;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Throttled client-sync helper for block entities: on every Nth tick with a changed
 * {@code fingerprint} it calls {@link Level#sendBlockUpdated} on the server side.
 */
public class MachineSync {
    public static final int DEFAULT_INTERVAL = 5;

    private final int interval;
    private int timer = 0;
    /**
     * Starts at Long.MIN_VALUE so the first check almost always counts as a change.
     */
    private long lastFingerprint = Long.MIN_VALUE;

    public MachineSync() {
        this(DEFAULT_INTERVAL);
    }

    public MachineSync(int interval) {
        this.interval = interval;
    }

    /** Fingerprint form for a single watched int. */
    public void tick(BlockEntity be, int watched) {
        tick(be, (long) watched);
    }

    /** Fingerprint form for two watched ints, packed into one long. */
    public void tick(BlockEntity be, int first, int second) {
        // First int goes in the high 32 bits, second in the low; the mask stops a negative second
        // value from sign-extending over the first.
        tick(be, (long) first << 32 | (second & 0xFFFFFFFFL));
    }

    private void tick(BlockEntity be, long fingerprint) {
        // Only every interval-th call reaches the comparison; an interval of 1 or less checks on
        // every call.
        if (++timer < interval) return;
        timer = 0;
        // An unchanged fingerprint sends nothing, even when the interval has elapsed.
        if (fingerprint == lastFingerprint) return;
        lastFingerprint = fingerprint;
        Level level = be.getLevel();
        if (level == null || level.isClientSide()) return;
        // Flag 3 both notifies neighbours and sends the update to clients; old and new state are
        // the same because only block entity data changed.
        level.sendBlockUpdated(be.getBlockPos(), be.getBlockState(), be.getBlockState(), Block.UPDATE_ALL);
    }
}
