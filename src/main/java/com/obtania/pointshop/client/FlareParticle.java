/*
 * One particle class gives two looks, chosen by the glow flag: short, bright sparks and
 * longer-lived, expanding smoke. Provider stores the sprite set and the flag and builds one
 * particle per spawn. The constructor randomises velocity, lifetime and starting size. Each tick,
 * the update method rescales size and alpha from the fraction of lifetime used.
 */
package com.obtania.pointshop.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/** Code-only spark and smoke particle for the flare. */
public class FlareParticle extends TextureSheetParticle {

    private final boolean glow;
    private final float startSize;

    private FlareParticle(ClientLevel level, double x, double y, double z,
                          double vx, double vy, double vz, boolean glow, SpriteSet sprites) {
        super(level, x, y, z, vx, vy, vz);
        this.glow = glow;
        // A random value centered by subtracting 0.5 is scaled by 0.04 for sparks and 0.01 for
        // smoke, giving sideways jitter; only smoke gets an extra 0.02 of upward velocity.
        this.f_107215_ = vx + (this.f_107223_.m_188500_() - 0.5) * (glow ? 0.04 : 0.01);
        this.f_107216_ = vy + (glow ? 0.0 : 0.02);
        this.f_107217_ = vz + (this.f_107223_.m_188500_() - 0.5) * (glow ? 0.04 : 0.01);
        // Smoke rises and lingers longer than sparks.
        this.f_107225_ = glow ? 10 + this.f_107223_.m_188503_(10) : 60 + this.f_107223_.m_188503_(40);
        this.f_107663_ = glow ? 0.18f + this.f_107223_.m_188501_() * 0.12f : 0.5f + this.f_107223_.m_188501_() * 0.3f;
        // The starting size is kept so each tick scales from it, instead of compounding on the
        // previous tick's size.
        this.startSize = this.f_107663_;
        this.f_172258_ = glow ? 0.9f : 0.97f;
        this.f_107226_ = 0.0f; // no gravity
        this.f_107219_ = false;
        this.m_108335_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // f is the fraction of lifetime elapsed. For a spark with lifetime 20 at age 10, f is 0.5,
        // so its size is half the start and its alpha is 1 - 0.25 = 0.75; it fades slowly at first
        // and then faster.
        float f = this.f_107224_ / (float) this.f_107225_;
        if (glow) {
            this.f_107663_ = this.startSize * (1.0f - f);
            this.f_107230_ = 1.0f - f * f;
        } else {
            // Smoke expands and fades out gradually instead of shrinking away.
            this.f_107663_ = this.startSize * (1.0f + f * 2.0f);
            // At f 0.5 smoke is twice its start size with alpha 0.425, and at the end of its life
            // it is three times the size with alpha 0. Math.max keeps alpha from going negative if
            // the age passes the lifetime.
            this.f_107230_ = Math.max(0.0f, 0.85f * (1.0f - f));
        }
    }

    @Override
    public int m_6355_(float partial) {
        // Glow sparks at full bright; smoke is lit normally.
        return glow ? 15728880 : super.m_6355_(partial);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        private final boolean glow;

        public Provider(SpriteSet sprites, boolean glow) {
            this.sprites = sprites;
            this.glow = glow;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y,
                                double z, double vx, double vy, double vz) {
            // Every spawn gets a new particle with the provider's fixed flag; the particle type
            // argument is not used.
            return new FlareParticle(level, x, y, z, vx, vy, vz, glow, sprites);
        }
    }
}
