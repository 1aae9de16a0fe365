// Stand-in for Minecraft's SoundManager: records each play and keeps the playing set (nothing is heard).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();
    private final Set<SoundInstance> playing = new LinkedHashSet<>();

    public synchronized void play(SoundInstance sound) {
        played.add(sound);
        // One-shot sounds are never active here; in Minecraft they are until they finish.
        if (sound.isLooping() || sound instanceof TickableSoundInstance) {
            playing.add(sound);
        }
    }

    public synchronized void stop(SoundInstance sound) {
        playing.remove(sound);
    }

    public synchronized boolean isActive(SoundInstance sound) {
        return playing.contains(sound) && !(sound instanceof TickableSoundInstance t && t.isStopped());
    }

    /** One client tick: ticked sounds update, stopped ones end. */
    public synchronized void tick() {
        for (SoundInstance sound : List.copyOf(playing)) {
            if (sound instanceof TickableSoundInstance t) {
                t.tick();
                if (t.isStopped()) {
                    playing.remove(sound);
                }
            }
        }
    }

    /** Every sound played so far, in order. */
    public synchronized List<SoundInstance> played() {
        return List.copyOf(played);
    }
}
