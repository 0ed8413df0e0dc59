/*
 * Awards points for kills and headshots, and resends point totals to the player's client.
 * onEnemyDeath asks TurretCompat whom to credit, applies the turret or maid config gates and
 * percentages, adds the points through PointsData and reports the kill through
 * PointNetwork.sendKill. onHeadshotKill pays a separate bonus, gated on the same pointsFor value.
 * The player event handlers carry points across a clone and call PointNetwork.sync, and login also
 * refreshes LeaderboardData first.
 */
package com.obtania.pointshop.event;

import com.obtania.pointshop.config.PointConfig;
import com.obtania.pointshop.data.LeaderboardData;
import com.obtania.pointshop.data.PointsData;
import com.obtania.pointshop.network.PointNetwork;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/** Awards points for kills and keeps player points synced across login, respawn, clone and dimension changes. */
@Mod.EventBusSubscriber(modid = "tacz_point_shop")
public class PointEvents {

    @SubscribeEvent
    public static void onEnemyDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().f_46443_) return;
        // Turret and maid kills credit their online owner; with no owner found nobody gets points.
        ServerPlayer killer = TurretCompat.creditedPlayer(event.getSource().m_7639_(), victim.m_20194_());
        if (killer == null) return;
        // A non-player attacker that is not a maid must be a turret, because creditedPlayer only
        // returns an owner for those. It therefore falls under TURRET_POINTS and TURRET_PERCENT.
        boolean isMaid = !(event.getSource().m_7639_() instanceof ServerPlayer) && TurretCompat.isMaid(event.getSource().m_7639_());
        if (isMaid) {
            if (!PointConfig.MAID_POINTS.get()) return;
        } else if (!(event.getSource().m_7639_() instanceof ServerPlayer) && !PointConfig.TURRET_POINTS.get()) return;
        // Wave- or extraction-tagged victims score 0 when the matching flag is off, but the kill
        // is still reported below.
        boolean modeDisabled = (!PointConfig.ARENA_KILL_POINTS.get() && victim.m_19880_().contains("tacz_point_shop_wave"))
                || (!PointConfig.EXTRACT_KILL_POINTS.get() && victim.m_19880_().contains("tacz_point_shop_extraction"));
        int pts = modeDisabled ? 0 : pointsFor(victim);
        // Math.round rounds halves up: 10 points at MAID_PERCENT 25 gives 2.5, which becomes 3.
        if (isMaid) pts = (int) Math.round(pts * PointConfig.MAID_PERCENT.get() / 100D);
        else if (!(event.getSource().m_7639_() instanceof ServerPlayer)) pts = (int) Math.round(pts * PointConfig.TURRET_PERCENT.get() / 100D);
        if (pts > 0) PointsData.add(killer, pts);
        // Only Mob victims are reported, even at zero points. A negative override is skipped by
        // the add above and shown as 0 here.
        if (victim instanceof Mob) PointNetwork.sendKill(killer, victim.m_5446_(), Math.max(0, pts), 0);
    }

    /** Adds the headshot bonus for a victim that would be worth kill points. */
    public static void onHeadshotKill(ServerPlayer killer, LivingEntity victim) {
        int bonus = PointConfig.HEADSHOT_BONUS.get();
        // Victims worth no kill points give no headshot bonus. Extraction victims follow
        // EXTRACT_HEADSHOT, and wave victims follow ARENA_KILL_POINTS.
        if (bonus <= 0 || pointsFor(victim) <= 0) return;
        if (victim.m_19880_().contains("tacz_point_shop_extraction")) {
            if (!PointConfig.EXTRACT_HEADSHOT.get()) return;
        } else if (victim.m_19880_().contains("tacz_point_shop_wave") && !PointConfig.ARENA_KILL_POINTS.get()) return;
        PointsData.add(killer, bonus);
        PointNetwork.sendKill(killer, victim.m_5446_(), 0, bonus);
    }

    private static int pointsFor(LivingEntity victim) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(victim.m_6095_());
        // A per-type override keyed by registry id, such as "minecraft:zombie", wins outright,
        // even for non-hostile mobs or a value of 0.
        Integer override = id == null ? null : PointConfig.mobPoints().get(id.toString());
        if (override != null) return override;
        // wave-arena mobs are tagged - credit them even though they aren't hostile monsters
        boolean fight = victim instanceof Enemy || victim.m_19880_().contains("tacz_point_shop_wave");
        return fight ? PointConfig.POINTS_PER_KILL.get() : 0;
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // Copies the old player's total onto the new player object, so points survive the clone.
        PointsData.store(event.getEntity(), PointsData.get(event.getOriginal()));
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Refreshes the leaderboard entry with the stored total before the full sync is sent.
            LeaderboardData.get(sp.f_8924_).update(sp, PointsData.get(sp));
            PointNetwork.sync(sp, true);
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) PointNetwork.sync(sp, true);
    }

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) PointNetwork.sync(sp, true);
    }
}
