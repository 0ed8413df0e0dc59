package com.obtania.pointshop.wave;

import com.obtania.pointshop.event.TurretCompat;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Keeps mobs in the arena level at peace with each other: they may only target players and
 *  turret helpers, and mob-on-mob damage is blocked unless a player or a turret helper is involved. */
@Mod.EventBusSubscriber(modid = "tacz_point_shop")
public class ArenaPeaceEvents {

    /**
     * All handlers here are gated on this check, so mobs outside WaveManager.ARENA keep normal
     * targeting and damage.
     */
    private static boolean inArena(Entity e) {
        return e.m_9236_().m_46472_().equals(WaveManager.ARENA);
    }

    /**
     * HIGHEST so a mob-on-mob retarget is cancelled before lower-priority listeners that ignore
     * cancelled events act on it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onTarget(LivingChangeTargetEvent event) {
        LivingEntity self = event.getEntity();
        // mobs may target players and turret helpers, nothing else
        if (!(self instanceof Mob) || !inArena(self) || event.getNewTarget() == null) return;
        // Players are accepted before the helper check, so they need no helper status to be
        // targeted.
        if (event.getNewTarget() instanceof Player) return;
        if (!TurretCompat.isHelper(event.getNewTarget()))            // but not OTHER mobs ...
            event.setCanceled(true);
    }

    /** Blocks mob-on-mob damage in the arena while still letting players and turret helpers
     *  hurt mobs. Cancels both the attack and the hurt event. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttack(LivingAttackEvent event) {
        // Uses the same test as onHurt, so the attack and the hurt event are always blocked
        // together.
        if (shouldBlock(event.getEntity(), event.getSource())) event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onHurt(LivingHurtEvent event) {
        if (shouldBlock(event.getEntity(), event.getSource())) event.setCanceled(true);
    }

    /** The victim must be a non-helper mob in the arena; blocked iff a mob or a mob's projectile
     *  did it. Damage from players and helpers always passes. */
    private static boolean shouldBlock(LivingEntity victim, DamageSource source) {
        // Players, non-mob entities and anything outside the arena are never protected.
        if (!(victim instanceof Mob) || !inArena(victim)) return false;
        if (TurretCompat.isHelper(victim)) return false;             // helpers can always be hurt
        Entity cause = source.m_7639_();                             // e.g. the shooter
        Entity direct = source.m_7640_();                            // e.g. the projectile
        if (cause instanceof Player || (cause == null && direct instanceof Player)) return false; // player passes
        // Helper checks come before the mob checks, so a helper that is itself a Mob still gets
        // its damage through.
        if (TurretCompat.isHelper(cause) || TurretCompat.isHelper(direct)) return false;          // helper passes
        if (direct instanceof Projectile tp && TurretCompat.isHelper(tp.m_19749_())) return false; // helper bullet
        // Damage with neither a cause nor a direct entity, such as a fall, is never blocked; only
        // mob-caused damage is.
        return cause instanceof Mob || direct instanceof Mob
                || (direct instanceof Projectile p && p.m_19749_() instanceof Mob);
    }
}
