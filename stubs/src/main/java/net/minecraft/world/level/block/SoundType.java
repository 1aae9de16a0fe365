// Stand-in for Minecraft's SoundType: the sounds of a block material.
package net.minecraft.world.level.block;

/**
 * Only volume and pitch; Minecraft's also holds break, step, place, hit and fall sounds.
 */
public class SoundType {
    public static final SoundType STONE = new SoundType(1.0f, 1.0f);
    public static final SoundType WOOD = new SoundType(1.0f, 1.0f);
    public static final SoundType METAL = new SoundType(1.0f, 1.5f);
    public static final SoundType GRAVEL = new SoundType(1.0f, 1.0f);
    public static final SoundType GLASS = new SoundType(1.0f, 1.0f);
    public static final SoundType SCAFFOLDING = new SoundType(1.0f, 1.0f);
    public static final SoundType SAND = new SoundType(1.0f, 1.0f);

    private final float volume;
    private final float pitch;

    public SoundType(float volume, float pitch) {
        this.volume = volume;
        this.pitch = pitch;
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }
}
