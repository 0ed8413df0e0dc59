/*
 * Mod entry point. The constructor attaches each deferred register (items, entities, blocks, block
 * entities, menus, sounds, particles) to the mod event bus, subscribes a common-setup listener,
 * and registers a common and a client config spec. Network channels and TaczHooks are registered
 * only later, when common setup runs.
 */
package com.obtania.pointshop;

import com.obtania.pointshop.block.ModBlocks;
import com.obtania.pointshop.config.ClientConfig;
import com.obtania.pointshop.config.PointConfig;
import com.obtania.pointshop.entity.ModEntities;
import com.obtania.pointshop.item.ModItems;
import com.obtania.pointshop.network.PointNetwork;
import com.obtania.pointshop.particle.ModParticles;
import com.obtania.pointshop.revive.TaczHooks;
import com.obtania.pointshop.sound.ModSounds;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(PointShopMod.MODID)
public class PointShopMod {
    /**
     * Also used as the logger name and as the namespace of the deferred registers in ModBlocks, so
     * changing it renames every registered entry.
     */
    public static final String MODID = "tacz_point_shop";
    public static final Logger LOGGER = LogManager.getLogger(MODID);

    public PointShopMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModItems.ITEMS.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        ModBlocks.BLOCKS.register(modBus);
        ModBlocks.BLOCK_ENTITIES.register(modBus);
        ModBlocks.MENUS.register(modBus);
        ModSounds.SOUNDS.register(modBus);
        ModParticles.PARTICLES.register(modBus);
        // Registers are attached in the constructor so that their entries exist before the
        // registry events fire on this bus.
        modBus.addListener(this::onCommonSetup);

        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, PointConfig.SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
    }

    private void onCommonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs the lambda on the main thread after the parallel setup phase, so the
        // network and hook registrations happen one after the other.
        event.enqueueWork(() -> {
            PointNetwork.register();
            TaczHooks.register();
        });
    }
}
