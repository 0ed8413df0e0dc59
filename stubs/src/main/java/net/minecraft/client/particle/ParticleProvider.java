// Stand-in for Minecraft's ParticleProvider: makes a particle of one type at a position.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public interface ParticleProvider<T> {
    Particle m_6966_(T type, ClientLevel level, double x, double y, double z, double vx, double vy, double vz);
}
