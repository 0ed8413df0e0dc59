/*
 * Hooks the client side of the mod into Forge's mod event bus during startup. It declares eight
 * key mappings and registers them, binds the airdrop menu type to its screen, and registers the
 * flare particle providers, two entity renderers and five HUD overlays. The key mappings are
 * static fields so that ClientForgeEvents can poll them every tick after they are registered here.
 * Each handler only registers things and keeps no state of its own.
 */
package com.obtania.pointshop.client;

import com.obtania.pointshop.block.ModBlocks;
import com.obtania.pointshop.client.gui.AirdropScreen;
import com.obtania.pointshop.entity.ModEntities;
import com.obtania.pointshop.particle.ModParticles;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "tacz_point_shop", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEvents {

    /**
     * The first string is the translation key and the last is the category; the GLFW key is only
     * the default binding, which players can rebind.
     */
    public static final KeyMapping POINTS_KEY = new KeyMapping(
            "key.tacz_point_shop.points",
            GLFW.GLFW_KEY_J,
            "key.categories.tacz_point_shop"
    );

    public static final KeyMapping SHOP_KEY = new KeyMapping(
            "key.tacz_point_shop.shop",
            GLFW.GLFW_KEY_H,
            "key.categories.tacz_point_shop"
    );

    public static final KeyMapping AMMO_KEY = new KeyMapping(
            "key.tacz_point_shop.ammo",
            GLFW.GLFW_KEY_G,
            "key.categories.tacz_point_shop"
    );

    public static final KeyMapping LEADERBOARD_KEY = new KeyMapping(
            "key.tacz_point_shop.leaderboard",
            GLFW.GLFW_KEY_B,
            "key.categories.tacz_point_shop"
    );

    public static final KeyMapping ATTACHMENT_KEY = new KeyMapping(
            "key.tacz_point_shop.attachments",
            GLFW.GLFW_KEY_K,
            "key.categories.tacz_point_shop"
    );

    public static final KeyMapping VEHICLE_KEY = new KeyMapping(
            "key.tacz_point_shop.vehicles",
            GLFW.GLFW_KEY_V,
            "key.categories.tacz_point_shop"
    );

    public static final KeyMapping ARMOR_KEY = new KeyMapping(
            "key.tacz_point_shop.armor",
            GLFW.GLFW_KEY_N,
            "key.categories.tacz_point_shop"
    );

    /** Hotkey to open the settings screen directly. */
    public static final KeyMapping SETTINGS_KEY = new KeyMapping(
            "key.tacz_point_shop.settings",
            GLFW.GLFW_KEY_O,
            "key.categories.tacz_point_shop"
    );

    /**
     * Each of the eight mappings declared above is registered here, so all of them appear in the
     * controls menu under the mod's category.
     */
    @SubscribeEvent
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        event.register(POINTS_KEY);
        event.register(SETTINGS_KEY);
        event.register(SHOP_KEY);
        event.register(AMMO_KEY);
        event.register(ATTACHMENT_KEY);
        event.register(LEADERBOARD_KEY);
        event.register(VEHICLE_KEY);
        event.register(ARMOR_KEY);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Bind the airdrop crate container to its GUI (must run on the main thread).
        event.enqueueWork(() -> MenuScreens.m_96206_(ModBlocks.AIRDROP_MENU.get(),
                (menu, inv, title) -> new AirdropScreen(menu, inv, title)));
    }

    @SubscribeEvent
    public static void onRegisterParticles(RegisterParticleProvidersEvent event) {
        // Both particle types share FlareParticle.Provider. The boolean selects the bright,
        // short-lived spark (true) or the longer-lived, expanding smoke (false), as set up in the
        // FlareParticle constructor.
        event.registerSpriteSet(ModParticles.FLARE_SPARK.get(), sprites -> new FlareParticle.Provider(sprites, true));
        event.registerSpriteSet(ModParticles.FLARE_SMOKE.get(), sprites -> new FlareParticle.Provider(sprites, false));
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Both renderer constructors take just the renderer context, so the method references can
        // serve directly as the renderer factories.
        event.registerEntityRenderer(ModEntities.CARGO_PLANE.get(), CargoPlaneRenderer::new);
        event.registerEntityRenderer(ModEntities.FLARE_SHOT.get(), FlareShotRenderer::new);
    }

    @SubscribeEvent
    public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        // Each lambda adapts the overlay callback to a static render method and passes only what
        // that method takes: WaveHud gets no screen height, and none of them receives the partial
        // tick.
        event.registerAboveAll("points_hud", (gui, graphics, partialTick, screenWidth, screenHeight) -> PointsHud.render(graphics, screenWidth, screenHeight));
        event.registerAboveAll("wave_hud", (gui, graphics, partialTick, screenWidth, screenHeight) -> WaveHud.render(graphics, screenWidth));
        event.registerAboveAll("extraction_hud", (gui, graphics, partialTick, screenWidth, screenHeight) -> ExtractionHud.render(graphics, screenWidth, screenHeight));
        event.registerAboveAll("kill_feed", (gui, graphics, partialTick, screenWidth, screenHeight) -> KillFeedHud.render(graphics, screenWidth, screenHeight));
        event.registerAboveAll("downed_hud", (gui, graphics, partialTick, screenWidth, screenHeight) -> DownedHud.render(graphics, screenWidth, screenHeight));
    }
}
