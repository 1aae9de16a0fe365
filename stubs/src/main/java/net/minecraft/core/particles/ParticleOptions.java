// Stand-in for Minecraft's ParticleOptions: what a particle spawn is told.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
