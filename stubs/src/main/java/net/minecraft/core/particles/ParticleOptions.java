// Stand-in for Minecraft's ParticleOptions: what a particle spawn carries.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
