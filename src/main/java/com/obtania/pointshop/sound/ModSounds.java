/*
 * Registers six sound events under the tacz_point_shop namespace through a Forge deferred
 * register, exposing each one as a public handle that resolves once registration has run.
 */
package com.obtania.pointshop.sound;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Sound events registered under the tacz_point_shop namespace. */
public final class ModSounds {
    /**
     * Nothing in this class is registered until SOUNDS is attached to the mod event bus.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "tacz_point_shop");

    private static RegistryObject<SoundEvent> reg(String name) {
        // The supplier runs later, at registration time; the id is the namespace plus the name,
        // e.g. tacz_point_shop:flare_fire.
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("tacz_point_shop", name)));
    }

    /**
     * These fields must stay below SOUNDS, because static fields initialize in textual order.
     */
    public static final RegistryObject<SoundEvent> FLARE_FIRE     = reg("flare_fire");
    public static final RegistryObject<SoundEvent> FLARE_BURST    = reg("flare_burst");
    public static final RegistryObject<SoundEvent> PLANE_ENGINE   = reg("plane_engine");
    public static final RegistryObject<SoundEvent> CARGO_RELEASE  = reg("cargo_release");
    public static final RegistryObject<SoundEvent> CRATE_LAND     = reg("crate_land");
    public static final RegistryObject<SoundEvent> CHUTE_OPEN     = reg("chute_open");

    private ModSounds() {}
}
