package com.obtania.pointshop.wave;

import com.obtania.pointshop.raid.RaidManager;
import com.obtania.pointshop.revive.ReviveManager;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityMobGriefingEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Wires the wave system to Forge events: death redirect, combat lock, arena build locks,
 *  wave-mob drops, ticking, disconnect/relog handling and server start/stop resets. */
@Mod.EventBusSubscriber(modid = "tacz_point_shop")
public class WaveEvents {

    /**
     * HIGHEST so the death is cancelled before other listeners react; a true result from
     * onPlayerWouldDie means the run takes over and the player must not die.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp && (WaveManager.onPlayerWouldDie(sp) || RaidManager.onPlayerWouldDie(sp))) {
            event.setCanceled(true);               // redirect it — the run handles the death
        }
    }

    /** Players who are exiting a run, downed or just revived can't be attacked. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttack(LivingAttackEvent event) {
        // Blocks every attack, from any source, while a run reports the player as exiting or
        // ReviveManager protects them.
        if (event.getEntity() instanceof ServerPlayer sp && (WaveManager.isExiting(sp) || RaidManager.isExiting(sp) || ReviveManager.isProtected(sp))) {
            event.setCanceled(true);
        }
    }

    /** Arena is build-locked: no breaking blocks (unless a Last Stand bypass covers it). */
    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        // getLevel() yields a LevelAccessor; anything that is not a Level is let through
        // untouched.
        if (!(event.getLevel() instanceof Level level)) return;
        if (!level.m_46472_().equals(WaveManager.ARENA)) return;
        // Players for whom m_7500_() holds are never build-locked.
        if (event.getPlayer().m_7500_()) return;
        // Either the Last Stand bypass or a raid session is enough to let the break through.
        if (WaveManager.lastStandAllows(event.getPos())) return;
        // Players in a raid session aren't build-locked.
        if (event.getPlayer() instanceof ServerPlayer sp && RaidManager.isInSession(sp)) return;
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof Level level)) return;
        if (!level.m_46472_().equals(WaveManager.ARENA)) return;
        // A placer that is not a player skips both exemptions and is locked unless lastStandAllows
        // covers the position.
        if (event.getEntity() instanceof Player p && p.m_7500_()) return;
        // Players in a raid session aren't build-locked.
        if (event.getEntity() instanceof ServerPlayer sp && RaidManager.isInSession(sp)) return;
        if (WaveManager.lastStandAllows(event.getPos())) return;
        event.setCanceled(true);
    }

    /** Right-clicks on blocks in the arena go to the wave manager first; the click is cancelled
     *  when it consumes it. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().m_5776_()) return;                       // server-side only
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!sp.m_9236_().m_46472_().equals(WaveManager.ARENA)) return; // not in the run dimension
        // The hand flag goes along because Forge fires this event once per hand.
        if (WaveManager.control(sp, event.getPos(), event.getHand() == InteractionHand.MAIN_HAND)
                || RaidManager.onUse(sp, event.getPos())) {
            event.setCanceled(true);
        }
    }

    /** Explosions can't break arena blocks. */
    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        // Only block destruction is removed; the explosion still damages and pushes entities.
        if (event.getLevel().m_46472_().equals(WaveManager.ARENA)) event.getAffectedBlocks().clear();
    }

    @SubscribeEvent
    public static void onMobGriefing(EntityMobGriefingEvent event) {
        if (event.getEntity() != null && event.getEntity().m_9236_().m_46472_().equals(WaveManager.ARENA)) {
            // DENY overrides the mob-griefing game rule for every entity in the arena.
            event.setResult(Event.Result.DENY);
        }
    }

    /** Mobs tagged tacz_point_shop_wave drop neither loot nor XP. */
    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        // The tag must match this exact string; cancelling removes every drop from the mob.
        if (event.getEntity().m_19880_().contains("tacz_point_shop_wave")) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onXp(LivingExperienceDropEvent event) {
        // Experience comes through its own event, so it is zeroed here separately from the drops.
        if (event.getEntity().m_19880_().contains("tacz_point_shop_wave")) event.setDroppedExperience(0);
    }

    // ── per-tick wave update (server-side) ─────
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The tick event fires at both START and END; acting only on END runs the wave update once
        // per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // No server exists before startup or after shutdown; the update is skipped then.
        if (server != null) {
            WaveManager.tick(server);
            RaidManager.tick(server);
            ReviveManager.tick(server);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            WaveManager.onLogout(sp);
            RaidManager.onLogout(sp);
        }
    }

    /** A player logging back into the arena without a live run is sent home. */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            ReviveManager.onLogin(sp);
            if (sp.m_9236_().m_46472_().equals(WaveManager.ARENA) && !WaveManager.isInSession(sp)) {
                WaveManager.sendHome(sp);          // run ended (or they were never in one) — don't strand them in the arena
                // Sent after the move, so the message reaches the player at home.
                sp.m_213846_(Component.m_237113_("Your run ended while you were away. You've been sent back."));
            }
        }
    }

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        // Reset on both start and stop so static state never carries from one server into the next
        // within the same JVM.
        WaveManager.reset();
        MobPool.reset();
        RaidManager.reset();
        ReviveManager.reset();
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        WaveManager.reset();
        MobPool.reset();
        RaidManager.reset();
        ReviveManager.reset();
    }
}
