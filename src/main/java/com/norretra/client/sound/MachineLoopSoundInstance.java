/*
 * A looping block sound that plays from the centre of a block until the world is gone or a
 * caller-supplied condition turns false, re-reading its volume from a caller-supplied source on
 * every tick.
 */
package com.norretra.client.sound;

import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class MachineLoopSoundInstance extends AbstractTickableSoundInstance {
    private final BlockPos pos;
    private final BooleanSupplier keepAlive;
    private final DoubleSupplier volumeSupplier;

    public MachineLoopSoundInstance(SoundEvent sound, BlockPos pos, BooleanSupplier keepAlive, DoubleSupplier volumeSupplier) {
        super(sound, SoundSource.BLOCKS, RandomSource.create());
        // Stored as an immutable position, so a mutable position passed in and reused by the
        // caller cannot change this value later.
        this.pos = pos.immutable();
        this.keepAlive = keepAlive;
        this.volumeSupplier = volumeSupplier;
        // Looping with zero delay makes the sound engine restart the sample at once, so it keeps
        // playing until stop() is called.
        this.looping = true;
        this.delay = 0;
        // The half-block offsets centre the source in the block, e.g. a block at (10, 64, -3)
        // sounds from (10.5, 64.5, -2.5).
        this.x = pos.getX() + 0.5D;
        this.y = pos.getY() + 0.5D;
        this.z = pos.getZ() + 0.5D;
        // The volume is read once here, so the first frame already plays at the supplied level
        // rather than the default.
        this.volume = (float) volumeSupplier.getAsDouble();
    }

    public BlockPos getPos() {
        return this.pos;
    }

    @Override
    public void tick() {
        // Stopping here ends the loop when the client has no level, or when the owner's condition
        // is false, even if the manager never calls stop.
        if (Minecraft.getInstance().level == null || !keepAlive.getAsBoolean()) {
            stop();
            return;
        }
        // The volume is refreshed on every tick, so changes in the supplier reach the sound.
        this.volume = (float) volumeSupplier.getAsDouble();
    }
}
