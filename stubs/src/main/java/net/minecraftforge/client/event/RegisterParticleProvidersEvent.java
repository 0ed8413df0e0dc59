// Stand-in for Forge's RegisterParticleProvidersEvent: maps particle types to their provider factories.
package net.minecraftforge.client.event;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.eventbus.api.Event;

public class RegisterParticleProvidersEvent extends Event {
    private final Map<ParticleType<?>, Function<SpriteSet, ? extends ParticleProvider<?>>> providers;

    public RegisterParticleProvidersEvent(Map<ParticleType<?>, Function<SpriteSet, ? extends ParticleProvider<?>>> providers) {
        this.providers = providers;
    }

    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type, Function<SpriteSet, ParticleProvider<T>> factory) {
        providers.put(type, factory);
    }
}
