// Stand-in for Minecraft's Particle: position, motion, gravity, friction and age, ticked without drawing.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    protected final ClientLevel level;
    protected final RandomSource f_107223_ = RandomSource.m_216327_();
    protected double f_107212_, f_107213_, f_107214_;
    protected double f_107215_, f_107216_, f_107217_;
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107226_;
    protected float f_172258_ = 0.98f;
    protected boolean f_107219_ = true;
    protected float f_107230_ = 1.0f;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z, double vx, double vy, double vz) {
        this.level = level;
        this.f_107212_ = x;
        this.f_107213_ = y;
        this.f_107214_ = z;
        this.f_107225_ = (int) (4.0f / (f_107223_.m_188501_() * 0.9f + 0.1f));
        this.f_107215_ = vx;
        this.f_107216_ = vy;
        this.f_107217_ = vz;
    }

    public void m_5989_() {
        if (f_107224_++ >= f_107225_) {
            removed = true;
            return;
        }
        f_107216_ -= 0.04 * f_107226_;
        // Unlike Minecraft, this stub moves the particle without block collisions and without
        // slowing it on the ground.
        f_107212_ += f_107215_;
        f_107213_ += f_107216_;
        f_107214_ += f_107217_;
        f_107215_ *= f_172258_;
        f_107216_ *= f_172258_;
        f_107217_ *= f_172258_;
    }

    public boolean m_107276_() {
        return !removed;
    }

    public int m_6355_(float partialTick) {
        // This stub always returns 0, where Minecraft reads the light at the particle's position.
        return 0;
    }

    public abstract ParticleRenderType m_7556_();
}
