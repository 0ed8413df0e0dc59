// Stand-in for Minecraft's ParticleType: a registrable kind of particle.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    private final boolean alwaysShow;

    public ParticleType(boolean alwaysShow) { this.alwaysShow = alwaysShow; }
}
