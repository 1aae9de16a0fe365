/*
 * Tracks at most one looping machine sound per block position on the client. A per-tick call
 * compares the wanted state with whether the sound manager still plays the stored instance,
 * starting a new one or stopping the old one. The static map is shared by every caller, and stop()
 * drops a position's sound regardless of state.
 */
package com.norretra.client.sound;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;

public final class MachineSoundManager {
    private static final Map<BlockPos, MachineLoopSoundInstance> ACTIVE = new HashMap<>();

    private MachineSoundManager() {
    }

    public static void tick(BlockPos pos, SoundEvent sound, boolean shouldPlay, BooleanSupplier keepAlive, DoubleSupplier volumeSupplier) {
        MachineLoopSoundInstance existing = ACTIVE.get(pos);
        // An instance can stay in the map after it has stopped itself through its keep-alive
        // check, so activity is asked of the sound manager rather than inferred from the map.
        boolean active = existing != null && Minecraft.getInstance().getSoundManager().isActive(existing);
        if (shouldPlay && !active) {
            // A new instance replaces any stale map entry for the same position.
            MachineLoopSoundInstance instance = new MachineLoopSoundInstance(sound, pos, keepAlive, volumeSupplier);
            Minecraft.getInstance().getSoundManager().play(instance);
            // The key is made immutable because a HashMap key that changed after insertion could
            // no longer be found.
            ACTIVE.put(pos.immutable(), instance);
        } else if (!shouldPlay && existing != null) {
            Minecraft.getInstance().getSoundManager().stop(existing);
            ACTIVE.remove(pos);
        }
    }

    public static void stop(BlockPos pos) {
        // remove() returns null when nothing is tracked, so stopping an unknown position does
        // nothing.
        MachineLoopSoundInstance existing = ACTIVE.remove(pos);
        if (existing != null) {
            Minecraft.getInstance().getSoundManager().stop(existing);
        }
    }
}
