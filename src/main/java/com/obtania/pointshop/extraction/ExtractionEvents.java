package com.obtania.pointshop.extraction;

import com.obtania.pointshop.raid.RaidManager;
import com.obtania.pointshop.wave.WaveManager;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The event glue around {@link ExtractionManager}.
 */
@Mod.EventBusSubscriber(modid = "tacz_point_shop")
public class ExtractionEvents {

    /** Cancels the death when the extraction manager takes over for the player. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDeath(LivingDeathEvent event) {
        // HIGHEST priority runs this ahead of normal-priority death listeners such as the points
        // handler. Once cancelled, those listeners do not see the death unless they receive
        // cancelled events.
        if (event.getEntity() instanceof ServerPlayer player
                && ExtractionManager.onPlayerWouldDie(player)) {
            event.setCanceled(true);
        }
    }

    /** Players on their way out of the extraction take no damage. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttack(LivingAttackEvent event) {
        // Runs first so the damage is dropped before lower-priority listeners act on it.
        if (event.getEntity() instanceof ServerPlayer player
                && ExtractionManager.isExiting(player)) {
            event.setCanceled(true);
        }
    }

    // ------------------------------------------------- keep arena mobs apart

    /**
     * Keeps foreign mobs from spawning into the extraction region. Extraction
     * mobs loaded from disk while no round is active are discarded; other mobs
     * loaded from disk stay.
     */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Only the arena dimension is filtered. Mobs anywhere else are untouched.
        if (!(event.getLevel() instanceof ServerLevel level)
                || !level.dimension().equals(WaveManager.ARENA)) return;
        if (RaidManager.isStale(event.getEntity())) { event.setCanceled(true); return; }
        if (!(event.getEntity() instanceof Mob mob)) return;
        // Mobs outside the extraction region pass through unchanged.
        if (!ExtractionManager.inRegion(mob.blockPosition())) return;

        if (mob.getTags().contains("tacz_point_shop_extraction")) {
            // Freshly spawned extraction mobs are always allowed in. Saved ones only come back
            // while a round is active.
            if (event.loadedFromDisk() && !ExtractionManager.isActive()) event.setCanceled(true);
            return;
        }
        // Fresh spawns of other mobs inside the region are blocked outright.
        if (!event.loadedFromDisk()) event.setCanceled(true);
    }

    /** Extraction mobs drop no items. */
    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        if (event.getEntity().getTags().contains("tacz_point_shop_extraction")) {
            // Cancelling the event removes every drop of the mob.
            event.setCanceled(true);
        }
    }

    /** Extraction mobs drop no XP. */
    @SubscribeEvent
    public static void onXp(LivingExperienceDropEvent event) {
        if (event.getEntity().getTags().contains("tacz_point_shop_extraction")) {
            event.setDroppedExperience(0);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // No manager tick runs while there is no current server.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) ExtractionManager.tick(server);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Lets the manager deal with a player who leaves in the middle of a run.
        if (event.getEntity() instanceof ServerPlayer player) ExtractionManager.onLogout(player);
    }

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        // The manager is reset at both server start and server stop, so static state never carries
        // from one server run into the next.
        ExtractionManager.reset();
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        ExtractionManager.reset();
    }
}
