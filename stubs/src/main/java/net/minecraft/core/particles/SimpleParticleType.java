// Stand-in for Minecraft's SimpleParticleType: a particle kind with no options.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    private final String name;

    /**
     * Minecraft's constructor takes an override-limiter flag, not a name.
     */
    public SimpleParticleType(String name) {
        this.name = name;
    }

    @Override
    public SimpleParticleType getType() {
        return this;
    }

    @Override
    public String toString() {
        return name;
    }
}
