package com.obtania.pointshop.shop;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.obtania.pointshop.PointShopMod;
import com.obtania.pointshop.sound.ModSounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Display-entity parachutes: a canopy + suspension lines held above a falling entity, optionally with a
 * proxy block shown as a crate underneath. The parts are block-display entities moved along with the
 * entity every tick while its fall speed is capped. On touchdown (or timeout) the landing callback runs
 * and the parts are removed.
 *
 * Part entities loaded back from disk are discarded so an interrupted session can't leave canopies
 * floating around the world.
 */
@Mod.EventBusSubscriber(modid = "tacz_point_shop")
public final class Parachutes {
    private Parachutes() {}

    /** Entity tag identifying parachute part entities. */
    public static final String PART_TAG = "tps_parachute";
    /** Terminal fall speed under canopy — per tick (about 5.6 m/s). */
    private static final double FALL_SPEED = -0.28;
    /** Failsafe: a stuck drop is released after this many ticks (a minute and a half). */
    private static final int MAX_TICKS = 1800;

    /**
     * Where a mid-air drop should appear: scan up the column from {@code y} (starting 3 blocks up, at most
     * {@code height} blocks, staying 6 blocks under the build limit) until a block with a collision shape is
     * hit, and return two blocks below the highest open position found.
     */
    public static double dropHeight(ServerLevel level, double x, double y, double z, int height) {
        int maxY = level.m_151558_() - 6; // leave room under the build ceiling
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int start = (int) Math.floor(y);
        int top = start;
        // Example: y 64.7, height 40, open column. Start is 64, rows 67 to 104 are scanned, and
        // 102 is returned. If height is under 3 or row 67 is solid, the result is start minus 2,
        // below the given y.
        for (int i = 3; i <= height; i++) {
            BlockPos at = pos.m_122169_(Math.floor(x), start + i, Math.floor(z));
            if (start + i >= maxY || !level.m_8055_(at).m_60812_(level, at).m_83281_()) break; // solid — stop climbing
            top = start + i;
        }
        return top - 2.0; // settle a little below the highest open block
    }

    private static final class Drop {
        final ServerLevel level;
        final Entity vehicle;
        /**
         * parts and offsets share indices; placeParts pairs parts[i] with offsets[i].
         */
        final List<Entity> parts = new ArrayList<>();
        final double[][] offsets; // per-part position relative to the vehicle
        int ticks = 0;
        boolean wasOnGround = false;
        Consumer<Entity> onLand; // what to do at touchdown
        String proxy;

        Drop(ServerLevel level, Entity vehicle, double[][] offsets) {
            this.level = level; this.vehicle = vehicle; this.offsets = offsets;
        }
    }

    private static final List<Drop> DROPS = new ArrayList<>();

    public static void start(ServerLevel level, Entity vehicle) { start(level, vehicle, null, null); }

    public static void start(ServerLevel level, Entity vehicle, String proxy, Consumer<Entity> onLand) {
        start(level, vehicle, proxy, 1.0, onLand);
    }

    public static void start(ServerLevel level, Entity vehicle, String proxy, double proxySize, Consumer<Entity> onLand) {
        // A part whose display entity can't be created comes back null and is skipped.
        double h = Math.max(vehicle.m_20206_(), proxy != null ? Math.max(1.0, proxySize) : 1.0);
        double rope = 5.5; // suspension line length (block units)
        // {block, width, height, depth} — widths in block units, scaled from the 1x1x1 base block.
        String[][] canopy = {
                {"minecraft:white_wool", "8", "0.5", "8"},
                {"minecraft:red_wool", "6", "0.5", "6"},
                {"minecraft:white_wool", "3.5", "0.5", "3.5"}
        };
        double[] canopyY = {rope, rope + 0.5, rope + 1.0};
        double[][] ropeXZ = {{2.6, 2.6}, {-2.6, 2.6}, {2.6, -2.6}, {-2.6, -2.6}};

        List<double[]> offsets = new ArrayList<>();
        List<Entity> parts = new ArrayList<>();
        for (int i = 0; i < canopy.length; i++) {
            double w = Double.parseDouble(canopy[i][1]), t = Double.parseDouble(canopy[i][2]), d = Double.parseDouble(canopy[i][3]);
            Entity part = display(level, canopy[i][0], w, t, d);
            if (part == null) continue;
            parts.add(part);
            // A block display grows from its corner, so shifting by half the width and depth
            // centres the canopy over the vehicle.
            offsets.add(new double[]{-w / 2, h + canopyY[i], -d / 2});
        }
        for (double[] r : ropeXZ) {
            Entity part = display(level, "minecraft:black_concrete", 0.06, rope, 0.06);
            if (part == null) continue;
            parts.add(part);
            // Ropes sit at ±1.43 blocks (2.6 × 0.55). They run 5.5 blocks up from h to the lowest
            // canopy layer.
            offsets.add(new double[]{r[0] * 0.55, h, r[1] * 0.55});
        }
        // The crate under the chute: the given proxy block at the given size.
        if (proxy != null) {
            Entity crate = display(level, proxy, proxySize, proxySize, proxySize);
            // The offset is added only with its part, keeping the two lists aligned when a display
            // fails.
            if (crate != null) { parts.add(crate); offsets.add(new double[]{-proxySize / 2.0, 0.0, -proxySize / 2.0}); }
        }

        Drop drop = new Drop(level, vehicle, offsets.toArray(new double[0][]));
        drop.onLand = onLand;
        drop.parts.addAll(parts);
        DROPS.add(drop);
        // Parts are positioned before they are spawned, so they never appear at the world origin.
        placeParts(drop);
        for (Entity part : parts) level.m_7967_(part);
        level.m_5594_(null, vehicle.m_20183_(), ModSounds.CHUTE_OPEN.get(), SoundSource.NEUTRAL, 1.0f, 0.6f);
    }

    /** A block-display entity showing the given block at a scale, tagged as a parachute part; null on failure. */
    private static Entity display(ServerLevel level, String block, double sx, double sy, double sz) {
        try {
            Entity e = EntityType.f_268573_.m_20615_(level);
            if (e == null) return null;
            CompoundTag data = TagParser.m_129359_(
                    "{block_state:{Name:\"" + block + "\"},"
                  + "transformation:{left_translation:[0f,0f,0f],right_translation:[0f,0f,0f],"
                  + "left_rotation:[0f,0f,0f,1f],right_rotation:[0f,0f,0f,1f],"
                  + "scale:[" + sx + "f," + sy + "f," + sz + "f]},"
                  + "view_range:4f,teleport_duration:2}");
            CompoundTag saved = new CompoundTag();
            // The entity's full data is saved, the display fields are merged in and loaded back,
            // so only the listed fields change.
            e.m_20240_(saved);
            saved.m_128391_(data);
            e.m_20258_(saved);
            // The tag lets onJoin recognise parts reloaded from disk.
            e.m_20049_(PART_TAG);
            return e;
        } catch (CommandSyntaxException | RuntimeException ex) {
            // An invalid block name in the parsed data also ends here, and that part is skipped.
            return null; // a part that won't summon just doesn't render — the fall must go on
        }
    }

    private static void placeParts(Drop d) {
        Vec3 p = d.vehicle.m_20182_();
        for (int i = 0; i < d.parts.size(); i++) {
            double[] o = d.offsets[i];
            d.parts.get(i).m_6034_(p.f_82479_ + o[0], p.f_82480_ + o[1], p.f_82481_ + o[2]);
        }
    }

    private static void finish(Drop d, boolean landed) {
        // The callback runs before the parts are removed, and only while the vehicle is still
        // alive. A throwing callback is logged so cleanup still happens.
        if (d.onLand != null && d.vehicle.m_6084_()) {
            try { d.onLand.accept(d.vehicle); } // landing callback
            catch (RuntimeException ex) { PointShopMod.LOGGER.warn("Crate landing failed: {}", ex.toString()); }
        }
        for (Entity part : d.parts) part.m_146870_();
        d.parts.clear();
        // The landing sound plays only on a real touchdown, not on timeout, death or shutdown.
        if (landed && d.vehicle.m_6084_()) {
            d.level.m_5594_(null, d.vehicle.m_20183_(), ModSounds.CRATE_LAND.get(), SoundSource.NEUTRAL, 1.0f, 0.7f);
        }
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || DROPS.isEmpty()) return;
        Iterator<Drop> it = DROPS.iterator();
        while (it.hasNext()) {
            Drop d = it.next();
            Entity v = d.vehicle;
            // Counted before the checks; MAX_TICKS 1800 is 90 seconds at 20 ticks per second.
            d.ticks++;
            // Touchdown on the ground, in water or in lava.
            boolean landed = v.m_20096_() || v.m_20069_() || v.m_20077_();
            if (!v.m_6084_() || v.m_213877_() || landed || d.ticks > MAX_TICKS) {
                finish(d, landed);
                it.remove();
                continue;
            }
            // Cap the fall speed and damp horizontal drift while doing so.
            Vec3 mv = v.m_20184_();
            // Only a fall faster than the canopy speed is changed; rising or slow motion is left
            // alone.
            if (mv.f_82480_ < FALL_SPEED) {
                v.m_20334_(mv.f_82479_ * 0.9, FALL_SPEED, mv.f_82481_ * 0.9);
                v.f_19864_ = true;
            }
            v.f_19789_ = 0.0f; // clear fall distance so landing never hurts
            placeParts(d);
        }
    }

    /** Parachute parts loaded back from disk are discarded instead of lingering. */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Client-side joins and freshly spawned parts pass through; only parts reloaded from disk
        // are cancelled.
        if (event.getLevel().f_46443_ || !event.loadedFromDisk()) return;
        if (event.getEntity().m_19880_().contains(PART_TAG)) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onStop(ServerStoppingEvent event) {
        // In-flight drops still run their landing callback at shutdown, so callback work is not
        // lost.
        for (Drop d : DROPS) finish(d, false);
        DROPS.clear();
    }
}
