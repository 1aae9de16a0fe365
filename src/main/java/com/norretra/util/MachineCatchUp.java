package com.norretra.util;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/**
 * Tracks the game time of a block entity's last server tick and computes how many whole ticks
 * were missed between two calls, e.g. while its chunk was unloaded.
 */
public final class MachineCatchUp {

    /**
     * Renaming this key makes saved machines load a mark of 0 and skip their first catch-up.
     */
    private static final String KEY = "LastTick";

    /** 0 until the first recorded tick, unless a saved value was loaded. */
    private long lastTickGameTime;

    /**
     * Records {@code level}'s current game time and returns how many ticks were missed since the
     * last call (0 on the very first call, and 0 while game time has not passed the recorded mark).
     */
    public long elapsedSince(Level level) {
        long now = level.getGameTime();
        long missed = 0L;
        // A mark of 0 means nothing recorded yet, so the first call never reports the whole game
        // time as missed.
        if (lastTickGameTime > 0L && now > lastTickGameTime) {
            // Consecutive ticks differ by 1 and miss nothing, so one is subtracted: last 100, now
            // 105 gives 4 missed ticks.
            missed = now - lastTickGameTime - 1L;
        }
        lastTickGameTime = now;
        return Math.max(0L, missed);
    }

    public void save(CompoundTag tag) {
        tag.putLong(KEY, lastTickGameTime);
    }

    public void load(CompoundTag tag) {
        // No clamp: if the loaded mark lies ahead of the current game time, elapsedSince
        // returns 0 until game time passes it.
        lastTickGameTime = tag.getLong(KEY);
    }
}
