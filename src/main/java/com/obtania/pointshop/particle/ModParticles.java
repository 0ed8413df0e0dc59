/*
 * Declares two particle types through a Forge deferred register, each a simple particle with no
 * extra data, keyed by name under the tacz_point_shop namespace.
 */
package com.obtania.pointshop.particle;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's particle types. */
public final class ModParticles {
    /**
     * Holds only static registrations, so it is never instantiated.
     */
    private ModParticles() {}

    /**
     * Its entries are created only once this register is attached to the mod event bus.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "tacz_point_shop");

    /** Flare spark particle. */
    public static final RegistryObject<SimpleParticleType> FLARE_SPARK =
            PARTICLES.register("flare_spark", () -> new SimpleParticleType(false));

    /** Flare smoke particle. */
    public static final RegistryObject<SimpleParticleType> FLARE_SMOKE =
            PARTICLES.register("flare_smoke", () -> new SimpleParticleType(false));
}
