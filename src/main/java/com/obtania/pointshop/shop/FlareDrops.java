package com.obtania.pointshop.shop;

import com.obtania.pointshop.particle.ModParticles;
import com.obtania.pointshop.sound.ModSounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * The flare drop: a particle flare over the landing spot for a number of ticks, then the chosen vehicle
 * is spawned there. If the spawn fails, the owner gets the flare gun back.
 */
@Mod.EventBusSubscriber(modid = "tacz_point_shop")
public final class FlareDrops {
    private FlareDrops() {}

    private static final class Pending {
        /**
         * The owner is kept as a UUID and looked up only when the drop lands. If they are not on
         * the server then, a failed drop is neither reported nor refunded.
         */
        final ServerLevel level; final UUID player; final ResourceLocation vehicle;
        final double x, y, z; int ticksLeft;
        Pending(ServerLevel level, UUID player, ResourceLocation vehicle, double x, double y, double z, int ticks) {
            this.level = level; this.player = player; this.vehicle = vehicle;
            this.x = x; this.y = y; this.z = z; this.ticksLeft = ticks;
        }
    }
    /**
     * Touched from server tick and stop events; call() must also run on the server thread.
     */
    private static final List<Pending> PENDING = new ArrayList<>();
    private static final DustParticleOptions RED =
            new DustParticleOptions(new Vector3f(1.0f, 0.10f, 0.05f), 2.5f);

    /** Queue a vehicle to be dropped at the given spot, after {@code delayTicks} of flare. */
    public static void call(ServerLevel level, ServerPlayer player, ResourceLocation vehicle,
                            double x, double y, double z, int delayTicks) {
        // Clamped to at least one tick, so a zero or negative delay still drops on the next tick
        // end.
        PENDING.add(new Pending(level, player.m_20148_(), vehicle, x, y, z, Math.max(1, delayTicks)));
    }

    /** A red firework burst at the given spot. Never throws to the caller. */
    public static void launchFirework(ServerLevel level, double x, double y, double z) {
        try {
            ItemStack rocket = new ItemStack(Items.f_42688_);
            // Parsed on every call; any parse or spawn failure is swallowed.
            CompoundTag tag = TagParser.m_129359_("{Fireworks:{Flight:2,Explosions:[{Type:0,Colors:[I;16711680],Flicker:1b,Trail:1b}]}}");
            rocket.m_41751_(tag);
            level.m_7967_(new FireworkRocketEntity(
                    level, x, y + 0.5, z, rocket));
        } catch (Exception ignored) { /* cosmetic only */ }
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent event) {
        // END phase only, so each queued drop advances once per server tick.
        if (event.phase != TickEvent.Phase.END || PENDING.isEmpty()) return;
        MinecraftServer server = event.getServer();
        Iterator<Pending> it = PENDING.iterator();
        while (it.hasNext()) {
            Pending p = it.next();
            // Sparks climb in a repeating 20-tick column above the landing spot, smoke spreads at its base.
            double rise = (p.ticksLeft % 20) * 0.5;
            // ticksLeft counts down, so the emit height steps from 9.5 down to 0 blocks, then
            // jumps back to 9.5.
            p.level.m_8767_(ModParticles.FLARE_SPARK.get(), p.x, p.y + rise, p.z,
                    2, 0.15, 0.15, 0.15, 0.0);
            p.level.m_8767_(ModParticles.FLARE_SMOKE.get(), p.x, p.y + 0.2, p.z,
                    1, 0.5, 0.05, 0.5, 0.0);

            // With ticksLeft N, particles are shown on N ticks and the spawn happens on the Nth.
            if (--p.ticksLeft > 0) continue;
            it.remove();

            // Drop it: a little above the spot, random heading so repeat calls scatter.
            float yaw = p.level.f_46441_.m_188501_() * 360f;
            boolean ok = SwCatalog.spawnAt(p.level, p.vehicle, p.x, p.y + 0.5, p.z, yaw);
            ServerPlayer owner = server.m_6846_().m_11259_(p.player);
            if (ok) {
                p.level.m_6263_(null, p.x, p.y, p.z, ModSounds.FLARE_BURST.get(),
                        SoundSource.NEUTRAL, 2.0f, 0.7f);
            } else if (owner != null) {
                ItemStack back = SwCatalog.flareGunFor(p.vehicle);
                // If the first call reports the inventory couldn't take the gun, the fallback call
                // hands it over instead.
                if (!owner.m_150109_().m_36054_(back)) owner.m_36176_(back, false);
                owner.m_5661_(Component.m_237113_("The drop failed. Your flare gun was returned."), true);
            }
        }
    }

    @SubscribeEvent
    public static void onStop(ServerStoppingEvent event) { PENDING.clear(); }
}
