/*
 * Attaches listeners for two optional gun events to the Forge event bus using class names and
 * reflected getters, so this code has no compile-time link to them. register attaches both, and
 * each registration fails on its own with only a logged warning. The kill listener passes headshot
 * kills by a server player to PointEvents. The shoot listener cancels shots from players that
 * ReviveManager reports as downed.
 */
package com.obtania.pointshop.revive;

import com.obtania.pointshop.PointShopMod;
import com.obtania.pointshop.event.PointEvents;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;

/**
 * TaCZ-specific event hooks, registered reflectively: if TaCZ is missing or its
 * API changes, the mod logs a warning and those features quietly disable, instead
 * of the whole game refusing to load.
 */
public final class TaczHooks {
    private TaczHooks() {}

    /**
     * Each hook has its own try, so a missing shoot event does not stop the kill hook and vice
     * versa.
     */
    public static void register() {
        registerKill();
        registerShoot();
    }

    /** A player headshot that finished a living entity is passed on to PointEvents. */
    @SuppressWarnings("unchecked")
    private static void registerKill() {
        try {
            // The class and getters are resolved once here and reused by the listener for every
            // event.
            Class<? extends Event> type = (Class<? extends Event>) Class.forName("com.tacz.guns.api.event.common.EntityKillByGunEvent");
            Method getKilled = type.getMethod("getKilledEntity");
            Method getAttacker = type.getMethod("getAttacker");
            Method isHeadShot = type.getMethod("isHeadShot");
            // The listener is registered for the loaded class, so it receives exactly those
            // events; the cast to an Event subclass is unchecked.
            MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, type, event -> {
                try {
                    // Non-headshots return at once. A getter that throws or returns an unexpected
                    // type is swallowed, so one odd event cannot disrupt the bus.
                    if (!(boolean) isHeadShot.invoke(event)) return;
                    Object attacker = getAttacker.invoke(event);
                    Object killed = getKilled.invoke(event);
                    // Only a ServerPlayer attacker paired with a LivingEntity victim is passed on;
                    // other pairs are ignored.
                    if (attacker instanceof ServerPlayer player && killed instanceof LivingEntity victim) {
                        PointEvents.onHeadshotKill(player, victim);
                    }
                } catch (ReflectiveOperationException | ClassCastException ignored) {
                }
            });
        } catch (ReflectiveOperationException | RuntimeException e) {
            PointShopMod.LOGGER.warn("Could not hook TACZ's headshot event, headshot bonus is disabled: {}", e.toString());
        }
    }

    /** Downed players can't fire. */
    @SuppressWarnings("unchecked")
    private static void registerShoot() {
        try {
            Class<? extends Event> type = (Class<? extends Event>) Class.forName("com.tacz.guns.api.event.common.GunShootEvent");
            Method getShooter = type.getMethod("getShooter");
            // HIGHEST priority sets the cancel before lower-priority listeners see the shot.
            MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, type, event -> {
                try {
                    Object shooter = getShooter.invoke(event);
                    if (shooter instanceof ServerPlayer player && ReviveManager.isDowned(player)) {
                        // Cancels only when the event type allows it; otherwise the shot still
                        // goes through.
                        if (event.isCancelable()) event.setCanceled(true);
                    }
                } catch (ReflectiveOperationException | ClassCastException ignored) {
                }
            });
        } catch (ReflectiveOperationException | RuntimeException e) {
            PointShopMod.LOGGER.warn("Could not hook TACZ's shoot event, downed players can still shoot: {}", e.toString());
        }
    }
}
