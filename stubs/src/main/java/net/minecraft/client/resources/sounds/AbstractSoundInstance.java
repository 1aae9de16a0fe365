// Stand-in for Minecraft's AbstractSoundInstance: a sound instance whose settings are plain fields.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final SoundEvent sound;
    protected final SoundSource source;
    protected final RandomSource random;
    protected float volume = 1.0f;
    protected float pitch = 1.0f;
    protected double x;
    protected double y;
    protected double z;
    protected boolean looping;
    protected int delay;
    protected boolean relative;

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.sound = sound;
        this.source = source;
        this.random = random;
    }

    @Override
    public SoundEvent getSound() {
        return sound;
    }

    @Override
    public SoundSource getSource() {
        return source;
    }

    /**
     * Returns only the stored field. Minecraft multiplies it by the resolved sound's sampled
     * volume, and getPitch does the same with pitch.
     */
    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public float getPitch() {
        return pitch;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public double getZ() {
        return z;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }
}
