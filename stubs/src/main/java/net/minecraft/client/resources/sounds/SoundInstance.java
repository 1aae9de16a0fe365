// Stand-in for Minecraft's SoundInstance: a sound to play, with where and how loud.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    SoundEvent getSound();

    SoundSource getSource();

    float getVolume();

    float getPitch();

    double getX();

    double getY();

    double getZ();

    boolean isLooping();
}
