// Stand-in for Minecraft's ParticleTypes: the vanilla particles the mods spawn.
package net.minecraft.core.particles;

public final class ParticleTypes {
    /**
     * Unregistered here; Minecraft registers it in the particle type registry.
     */
    public static final SimpleParticleType FALLING_WATER = new SimpleParticleType("falling_water");

    private ParticleTypes() {
    }
}
