/*
 * Declares the cargo plane and flare shot entity types in a DeferredRegister under the
 * "tacz_point_shop" namespace. The RegistryObjects resolve only after ENTITIES has been registered
 * with the mod event bus.
 */
package com.obtania.pointshop.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "tacz_point_shop");

    /**
     * A 4×3 box, tracking range 32 and updates every tick keep the plane's position current on
     * clients. It is immune to fire.
     */
    public static final RegistryObject<EntityType<CargoPlaneEntity>> CARGO_PLANE =
            ENTITIES.register("cargo_plane", () -> EntityType.Builder.<CargoPlaneEntity>of(
                            CargoPlaneEntity::new, MobCategory.MISC)
                    .sized(4.0f, 3.0f)
                    .clientTrackingRange(32)
                    .updateInterval(1)
                    .fireImmune()
                    .build("cargo_plane"));

    /**
     * A 0.3 box with tracking range 16 and updates every tick, since the shot moves 2.6 blocks a
     * tick.
     */
    public static final RegistryObject<EntityType<FlareShotEntity>> FLARE_SHOT =
            ENTITIES.register("flare_shot", () -> EntityType.Builder.<FlareShotEntity>of(
                            FlareShotEntity::new, MobCategory.MISC)
                    .sized(0.3f, 0.3f)
                    .clientTrackingRange(16)
                    .updateInterval(1)
                    .fireImmune()
                    .build("flare_shot"));

    /**
     * Holds only static fields and is never instantiated.
     */
    private ModEntities() {}
}
