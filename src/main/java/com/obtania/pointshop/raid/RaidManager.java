package com.obtania.pointshop.raid;

import com.obtania.pointshop.PointShopMod;
import com.obtania.pointshop.config.PointConfig;
import com.obtania.pointshop.data.PointsData;
import com.obtania.pointshop.extraction.ExtractionManager;
import com.obtania.pointshop.shop.ShopCatalog;
import com.obtania.pointshop.shop.SwCatalog;
import com.obtania.pointshop.wave.WaveManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Runs the "Wasteland" minigame.
 *
 * <ul>
 *   <li>One session at a time. {@link #start} gives the first player vehicles matching
 *       {@code wasteland.playerVehicles}; {@link #join} gives teammates their own.
 *   <li>The map is built cell by cell ({@value #CELL}×{@value #CELL} blocks): either
 *       pregenerated up front with a boss bar, or on demand around every player.
 *   <li>Buildings spawn their guards when a player gets close. Killing them all clears the
 *       building and pays loot points; chests pay loot points when opened.
 *   <li>Everyone stands on the same exit circle to bank the loot. On death the loot items
 *       are gone and the points are never added.
 * </ul>
 */
public final class RaidManager {

    /**
     * Base ground level. Every terrain height, bed and deck below is an offset from this Y.
     */
    static final int Y = 63;
    /**
     * BR_L is the bay length along the road, BR_R the ramp length at each end, BR_END the deck
     * overhang past the bay and BR_OW the nominal bay half-width.
     */
    private static final double BR_L = 520.0, BR_R = 130.0, BR_END = 12.0, BR_OW = 115.0; // bridge dims
    /**
     * BR_H is the deck height above Y, BR_OD the bay depth below Y and BR_TOWER the tower height
     * above the deck.
     */
    private static final int BR_H = 18, BR_OD = 7, BR_TOWER = 62;
    private static final int T_OCEAN = 8;  // ground type: water of a bay
    /**
     * Cell size in blocks. Cell i covers s.cx + 64i - 32 up to s.cx + 64i + 31.
     */
    private static final int CELL = 64;

    /** Entity tag on every wasteland vehicle and unit. */
    public static final String TAG = "tps_raid";
    /** NBT marker on chest loot items (wiped on a failed run, removed on a clean exit). */
    private static final String LOOT_TAG = "TpsRaid";

    /** Exit-circle radius in blocks. */
    private static final double CIRCLE_R = 3.0;

    public enum Diff {
        /**
         * The first value scales guard counts and the second scales every loot payout.
         */
        EASY(0.6, 0.75), MEDIUM(1.0, 1.0), HARD(1.5, 1.5);
        final double units, pay;
        Diff(double u, double p) { units = u; pay = p; }
    }

    /**
     * Only one run exists at a time; null means no run.
     */
    private static Session session = null;

    // ground types returned by terrain()
    private static final int T_GRASS = 0;
    private static final int T_ROAD = 1;
    private static final int T_LINE = 2;
    private static final int T_KERB = 3;
    private static final int T_WATER = 4;
    private static final int T_DECK = 5;
    private static final int T_RAIL = 6;
    private static final int T_BANK = 7;

    public static boolean isRunning() { return session != null; }

    /** One placed building (or tunnel, outpost, barricade) with its guard and loot state. */
    private static final class Building {
        /** Town group id (the cell key) if part of a town, else 0. */
        long town;
        int type;
        int tier;
        /** Building footprint origin (world coords). */
        int cx, cz;
        int w, d;
        boolean flip;
        /** Terrain height under the footprint (relative to Y). */
        int gy;
        boolean done;
        /** Guard spawn spots and chest positions (x,y,z), filled when the building is planned. */
        List<int[]> spots = new ArrayList<>();
        List<int[]> chests = new ArrayList<>();
        /** Fuel pump and repair bay positions. */
        List<int[]> pumps = new ArrayList<>();
        List<int[]> repairs = new ArrayList<>();
        boolean spawned;
        boolean cleared;
        boolean safe;
        /** Barricade spec: fixed unit count (0 = scale by tier as usual). */
        int fixedUnits;
        /** Barricade spec: world-space road point the wall sits on. */
        double px, pz;
        /** Barricade spec: road tangent (unit vector) at that point. */
        double tx, tz;
        /** Exit circles this building adds (x,y,z). */
        List<int[]> exits = new ArrayList<>();
        /** Spawned guards of this building. */
        final List<UUID> units = new ArrayList<>();
    }

    /** An enemy vehicle with its seated crew, driving along a road. */
    private static final class Patrol {
        UUID vehicle;
        final List<UUID> units = new ArrayList<>();
        /** Grid line index: eastWest ? along X on z-line idx : along Z on x-line idx. */
        boolean eastWest;
        int idx;
        /** Travel direction (+1 / -1), flips at the map edge or the path ends. */
        double dir;
        /** Ticks alive (despawns after 6 minutes so one can't follow you forever). */
        int age = 0;
        /** Road-net path and arc position (net maps only). */
        RoadNet.Path path;
        double arc;
    }

    /** One queued/in-flight cell generation. */
    private static final class Gen {
        final int ci, cj;
        final List<Building> blds;
        final BlockBatch batch;
        boolean ticketed;
        /** May place a mod structure here at completion. */
        boolean structOk;
        /** Chunk range of the cell plus a one-chunk margin. */
        int cxMin, cxMax, czMin, czMax;
        Gen(int ci, int cj, List<Building> b, BlockBatch batch) {
            this.ci = ci; this.cj = cj; this.blds = b; this.batch = batch;
        }
    }

    private static final class Session {
        final Set<UUID> players = new HashSet<>();
        final Set<UUID> exiting = new HashSet<>();
        /** Players who have left the spawn circle at least once this session. */
        final Set<UUID> armed = new HashSet<>();
        /** Players who died or left (their run ends as failed). */
        final Set<UUID> lost = new HashSet<>();
        /** Each player's own vehicle (entity UUID); the whole fleet despawns at the end. */
        final Map<UUID, UUID> vehicles = new HashMap<>();
        final Set<UUID> fleet = new HashSet<>();
        /** Unbanked loot points per player (forfeited on death). */
        final Map<UUID, Integer> pending = new HashMap<>();
        /** True while the map is being pregenerated. */
        boolean pregen = false;
        /** Region ticket count per chunk. */
        final Map<Long, Integer> tickets = new HashMap<>();
        /** Procedural road net (null = straight grid roads). */
        RoadNet net;
        /** Bridges over the bays: {x, z, tx, tz} relative to the session centre. */
        final List<double[]> bridges = new ArrayList<>();
        final List<double[]> barricades = new ArrayList<>();
        final List<double[]> outposts = new ArrayList<>();
        /** Extra exit circles added by buildings {x, y, z}. */
        final List<double[]> exits = new ArrayList<>();
        /** Furthest road-metres travelled per player. */
        final Map<UUID, Double> reach = new HashMap<>();
        /** Terrain waves: per wave {kx, kz, phase, amplitude}. */
        double[] tw;
        /** Flat platforms {0, x0,z0,x1,z1, level} or {1, cx,cz,r, unused, level}. */
        final Map<Long, List<int[]>> flats = new HashMap<>();
        int stall;
        /** Pregeneration order (nearest first) and the next index into it. */
        final List<int[]> order = new ArrayList<>();
        int orderIdx = 0;
        /** Pregeneration progress bar. */
        ServerBossEvent bar = null;
        final Set<Long> queued = new HashSet<>();
        final Set<Long> doneCells = new HashSet<>();
        final Set<Long> townCells = new HashSet<>();
        final Map<Long, List<Building>> towns = new HashMap<>();
        final Set<Long> townPaid = new HashSet<>();
        final Map<Long, int[]> lakes = new HashMap<>();
        /** River border seams already refilled. */
        final Set<Long> seams = new HashSet<>();
        final List<Building> blds = new ArrayList<>();
        final Map<Long, Integer> chestTier = new HashMap<>();
        final Set<Long> pumpSet = new HashSet<>();
        final Set<Long> repairSet = new HashSet<>();
        final List<Patrol> patrols = new ArrayList<>();
        int patrolTimer = 400;
        final Deque<Gen> queue = new ArrayDeque<>();
        List<ShopCatalog.Entry> pool = new ArrayList<>();
        String faction = null;
        String tag;
        long seed;
        int cx, cz;
        int cleared = 0;
        int ticks = 0;
        int leaveTicks = 0;
        Diff diff = Diff.MEDIUM;
        int slot = 0;
    }

    public static boolean isInSession(ServerPlayer p) {
        return session != null && session.players.contains(p.m_20148_());
    }

    public static boolean isExiting(ServerPlayer p) {
        return session != null && session.exiting.contains(p.m_20148_());
    }

    /** Drops the session without any cleanup. */
    public static void reset() { session = null; }

    /** True for an entity carrying a run tag of a session that is no longer running. */
    public static boolean isStale(Entity e) {
        // The last tag with the run prefix wins. The plain TAG lacks the trailing underscore, so
        // only the run-specific tag counts.
        String found = null;
        for (String t : e.m_19880_()) {
            if (t.startsWith("tps_raid_")) found = t;
        }
        // An entity with a run tag is stale when no run is going or when the tag belongs to
        // another seed's run.
        return found != null && (session == null || !found.equals(session.tag));
    }

    /**
     * Packs the cell indices into one map key: i fills the high 32 bits, and j is masked so a
     * negative j cannot sign-extend into i. For example, key(1, -1) is 0x00000001FFFFFFFF and
     * key(-1, 0) is 0xFFFFFFFF00000000.
     */
    private static long key(int i, int j) { return ((long) i << 32) | (j & 0xFFFFFFFFL); }

    /** Picks a vehicle matching ANY config pattern (substring, case-insensitive). */
    private static ResourceLocation pickVehicle(Random rnd) {
        return pickVehicle(rnd, vehiclePatterns());
    }

    /** Validated config patterns (blank entries skipped, max 4). */
    private static List<String> vehiclePatterns() {
        List<String> out = new ArrayList<>();
        for (String s : PointConfig.RAID_VEHICLES.get()) {
            // continue rather than break, so blank entries are skipped anywhere and entries past
            // the fourth are ignored.
            if (s == null || s.isBlank() || out.size() >= 4) continue;
            out.add(s.trim());
        }
        return out;
    }

    private static ResourceLocation pickVehicle(Random rnd, List<? extends String> patterns) {
        List<ResourceLocation> matches = new ArrayList<>();
        for (ResourceLocation id : SwCatalog.vehicleIds()) {
            String path = id.m_135815_().toLowerCase();
            for (String pat : patterns) {
                if (pat.isBlank()) continue;
                if (path.contains(pat.trim().toLowerCase())) {
                    matches.add(id);
                    break;
                }
            }
        }
        // null when no vehicle id matches; otherwise a uniform pick among the matches.
        return matches.isEmpty() ? null : matches.get(rnd.nextInt(matches.size()));
    }

    /**
     * Starts a run: builds the spawn cell, plans the roads, spawns the caller's vehicles and
     * teleports them to the plaza. Returns null on success, otherwise the reason it can't start.
     */
    public static String start(ServerPlayer player, Diff diff, boolean pregen, boolean road) {
        if (!PointConfig.RAID_ENABLED.get()) return "The Wasteland minigame is disabled on this server.";
        if (!SwCatalog.installed()) return "Wasteland needs Superb Warfare for its vehicles.";
        if (isInSession(player) || WaveManager.isInSession(player) || ExtractionManager.isInSession(player)) {
            return "You're already in a run. Leave it first.";
        }
        if (session != null) {
            return "A Wasteland run is already going. Use /wasteland join <player>.";
        }
        MinecraftServer server = player.f_8924_;
        ServerLevel arena = server.m_129880_(WaveManager.ARENA);
        if (arena == null) {
            return "The arena dimension isn't available. Is the mod installed on the server? Try restarting the world.";
        }

        Random rnd = new Random();
        if (pickVehicle(rnd) == null) {
            return "No vehicle matches wasteland.playerVehicles in the config (jeep, van, truck...). "
                    + "Superb Warfare vehicles found: " + SwCatalog.vehicleIds().size();
        }

        Session s = new Session();
        s.diff = diff;
        // A configured seed of 0 means a random seed per run.
        s.seed = PointConfig.RAID_SEED.get() != 0
                ? PointConfig.RAID_SEED.get() : rnd.nextLong();
        // The per-run tag carries the seed in hex; isStale compares against it.
        s.tag = TAG + "_" + Long.toHexString(s.seed);
        // Each run gets its own far-away region of the arena.
        s.cx = (int) ((System.currentTimeMillis() / 1000) % 7000) * 4000;
        s.cz = 20000;

        if (ModList.get().isLoaded("simpleenemymod")) {
            List<? extends String> f = PointConfig.RAID_FACTIONS.get();
            if (!f.isEmpty()) s.faction = f.get(rnd.nextInt(f.size())).trim();
        }
        try {
            s.pool = ShopCatalog.lootPool(server.m_129894_(), arena.m_9598_());
        } catch (RuntimeException ex) {
            PointShopMod.LOGGER.warn("Raid: could not build the loot pool: {}", ex.toString());
        }

        // Procedural road net, with bays (and their bridges) along the main road.
        if (road) {
            // A road length of 0 or less falls back to map diameter × 1.3. With radius 10 that is
            // 10 × 2 × 64 × 1.3 = 1664 blocks.
            double mainLen = PointConfig.RAID_ROAD_LENGTH.get() > 0
                    ? PointConfig.RAID_ROAD_LENGTH.get() : PointConfig.RAID_MAP_RADIUS.get() * 2.0 * CELL * 1.3;
            double branchLen = PointConfig.RAID_ROAD_BRANCH.get() > 0
                    ? PointConfig.RAID_ROAD_BRANCH.get() : PointConfig.RAID_MAP_RADIUS.get() * 2.0 * CELL * 1.5;
            // Bay zones along the main road: {start arc, end arc, width}.
            double span = 804.0;
            // The second bay starts between 4300 and 5499 along the main road.
            double[] starts = {1500.0, 4300.0 + rnd.nextInt(1200)};
            RoadNet net = null;
            // Tries two bays, then one, then none, with 40 seeds each. With want = 0 the zone list
            // is empty and the check always passes, so net is never null after this loop.
            for (int want = starts.length; want >= 0 && net == null; want--) {
                for (int attempt = 0; attempt < 40 && net == null; attempt++) {
                    double[][] zones = new double[want][];
                    for (int k = 0; k < want; k++) {
                        zones[k] = new double[]{starts[k], starts[k] + span, 145.0};
                    }
                    // attempt * 7919 gives each retry a different but repeatable seed, so the same
                    // config seed always yields the same net.
                    RoadNet cand = RoadNet.generate(
                            s.seed + attempt * 7919L,
                            PointConfig.RAID_MAP_RADIUS.get(), roadHalf(),
                            mainLen,
                            PointConfig.RAID_ROAD_RADIUS.get(),
                            PointConfig.RAID_ROAD_JUNCTION.get(), PointConfig.RAID_ROAD_X.get(),
                            branchLen, PointConfig.RAID_ROAD_DEPTH.get(),
                            PointConfig.RAID_HIGHWAY_CHANCE.get(), zones);
                    // Every requested bay must lie on the main road; fewer bays when the
                    // main road is too short to reach them.
                    boolean ok = true;
                    for (double[] z : zones) {
                        // A bay must end at least 60 blocks before the main road does, or that
                        // candidate is rejected.
                        ok &= cand.paths.get(0).length() >= z[1] + 60.0;
                    }
                    if (ok) {
                        net = cand;
                        for (double[] z : zones) {
                            // The anchor sits BR_R + BR_END past the zone start, where the bay
                            // water begins. For a zone starting at arc 1500, the anchor is at
                            // 1642, the bay runs to 2162 and the far ramp ends at 2304, the zone
                            // end. pointAt returns {x, z, tx, tz} relative to the session centre.
                            double[] q = cand.pointAt(cand.paths.get(0), z[0] + BR_R + BR_END);
                            // bridge anchor: road point and direction where the bay starts
                            s.bridges.add(new double[]{q[0], q[1], q[2], q[3]});
                        }
                    }
                }
            }
            s.net = net;
            // Barricades and outposts are planned only when there is a road net.
            planSpecials(s);
        }

        session = s;
        BlockBatch b = new BlockBatch();
        // Centre cell first, with the spawn plaza.
        s.queued.add(key(0, 0));
        s.doneCells.add(key(0, 0));
        // A null feature set means no lake, hills or tunnel at spawn.
        groundCell(s, 0, 0, new ArrayList<>(), null, b, new Random(s.seed));
        edges(s, 0, 0, b);
        plaza(s, b);
        // No time budget: the spawn cell is written in full before the player arrives.
        b.apply(arena, Long.MAX_VALUE);
        // Optional: pregenerate the map with a boss bar first.
        if (pregen) {
            int r = PointConfig.RAID_MAP_RADIUS.get();
            // The pregeneration radius never exceeds the map radius. For r = 2 that is 25 cells,
            // including the centre cell, which is already done.
            r = Math.min(r, PointConfig.RAID_PREGEN_RADIUS.get());
            for (int i = -r; i <= r; i++) {
                for (int j = -r; j <= r; j++) s.order.add(new int[]{i, j});
            }
            // Sorted by squared distance, nearest first. List.sort is stable, so ties keep their
            // row order.
            s.order.sort(Comparator.comparingInt(c -> c[0] * c[0] + c[1] * c[1]));
            s.pregen = true;
            s.bar = new ServerBossEvent(Component.m_237113_("Generating the Wasteland map..."),
                    BossEvent.BossBarColor.YELLOW, BossEvent.BossBarOverlay.PROGRESS);
        }

        // enter runs after the bar exists so the first player is added to it.
        enter(player, s, arena);
        if (!ModList.get().isLoaded("simpleenemymod")) {
            player.m_213846_(Component.m_237113_("YOU NEED THE SIMPLE ENEMY MOD IN ORDER TO GET "
                    + "THE FULL EXPERIENCE. Without it the buildings are guarded by plain zombies.")
                    .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
        }
        player.m_213846_(Component.m_237113_("WASTELAND: take your vehicle and explore. "
                + "Clear the soldiers out of buildings and open their chests. Everyone stand on "
                + "the glowing circle to leave and keep your loot. Dying loses everything you found."));
        return null;
    }

    /** Adds the player to the run the target is in. */
    public static String join(ServerPlayer player, ServerPlayer target) {
        Session s = session;
        if (s == null || !s.players.contains(target.m_20148_())) {
            return target.m_7755_().getString() + " isn't in a Wasteland run.";
        }
        if (isInSession(player) || WaveManager.isInSession(player) || ExtractionManager.isInSession(player)) {
            return "You're already in a run.";
        }
        ServerLevel arena = player.f_8924_.m_129880_(WaveManager.ARENA);
        if (arena == null) return "The arena dimension isn't available.";
        enter(player, s, arena);
        return null;
    }

    /** Adds the player to the session, spawns their vehicles and teleports them beside the plaza. */
    private static void enter(ServerPlayer player, Session s, ServerLevel arena) {
        WaveManager.saveReturn(player);
        UUID id = player.m_20148_();
        s.players.add(id);
        if (s.bar != null) {
            s.bar.m_6543_(player);
        }
        // Every entry starts the player's unbanked loot at 0.
        s.pending.put(id, 0);
        double ang = spawnVehicle(player, s, arena, true);
        // Yaw = angle + 90° points back toward the plaza centre, so the player teleported 6 blocks
        // out along this angle faces the centre. Vehicles use the same rule.
        float yaw = (float) Math.toDegrees(ang) + 90f;
        // The player stands 6 blocks from the centre, on the angle of the last vehicle slot, so
        // between the circle and that vehicle (vehicles stand at radius 9 or more).
        player.m_8999_(arena, s.cx + 0.5 + Math.cos(ang) * 6, Y + 1, s.cz + 0.5 + Math.sin(ang) * 6, yaw, 0f);
        player.f_19789_ = 0.0F; // reset fall distance after the teleport
    }

    /**
     * Spawns the player's vehicles on a ring around the plaza: one per config pattern when
     * full, otherwise a single replacement. Every spawned vehicle joins the fleet (despawned
     * at run end); the first one becomes the player's own vehicle. Returns the angle of the
     * last slot used.
     */
    private static double spawnVehicle(ServerPlayer player, Session s, ServerLevel arena, boolean full) {
        List<String> pats = vehiclePatterns();
        Random rnd = new Random();
        // A full spawn gives one vehicle per pattern (at most 4); a replacement gives one.
        int want = full ? pats.size() : 1;
        double ang = Math.toRadians(20);
        boolean first = true;
        for (int k = 0; k < want; k++) {
            ResourceLocation vid = pickVehicle(rnd, List.of(pats.get(k)));
            // For a replacement, a miss on the first pattern falls back to any pattern.
            if (vid == null && want == 1) vid = pickVehicle(rnd, pats); // respawn: any pattern
            if (vid == null) continue;
            // Ring spots spaced 55° apart, moving 6 blocks outward every 6 slots.
            int slot = s.slot++;
            ang = Math.toRadians(55.0 * slot + 20);
            double rad = 9 + 6 * (slot / 6);
            double vx = s.cx + 0.5 + Math.cos(ang) * rad;
            double vz = s.cz + 0.5 + Math.sin(ang) * rad;
            float yaw = (float) Math.toDegrees(ang) + 90f;
            Entity v = SwCatalog.spawnDirect(arena, vid, vx, Y + 1, vz, yaw);
            if (v == null) {
                player.m_213846_(Component.m_237113_("A vehicle could not be spawned ("
                        + vid + ")."));
                continue;
            }
            v.m_20049_(TAG);
            v.m_20049_(s.tag);
            SwCatalog.fillFuel(v);
            s.fleet.add(v.m_20148_());
            if (first) {
                s.vehicles.put(player.m_20148_(), v.m_20148_());
                first = false;
            }
        }
        if (full && PointConfig.RAID_VEHICLES.get().size() > 4) {
            player.m_213846_(Component.m_237113_(
                    "wasteland.playerVehicles has more than 4 entries: only the first 4 are used."));
        }
        // 20° when no vehicle was spawned.
        return ang;
    }

    /** Leaves the run early; this counts as a failed run. */
    public static String leave(ServerPlayer player) {
        Session s = session;
        if (s == null || !s.players.contains(player.m_20148_())) return "You're not in a Wasteland run.";
        // Marked lost and exiting; the tick's exiting loop ends the run as failed.
        s.lost.add(player.m_20148_());
        s.exiting.add(player.m_20148_());
        return null;
    }

    /** Status line for {@code /wasteland status}. */
    public static String status(ServerPlayer player) {
        Session s = session;
        if (s == null || !s.players.contains(player.m_20148_())) return "You're not in a Wasteland run.";
        return "Wasteland (" + s.diff.name().toLowerCase() + ") | Loot so far: "
                + s.pending.getOrDefault(player.m_20148_(), 0) + " points | Buildings cleared: "
                + s.cleared + " | Exit circle is at the start";
    }

    /** Lethal damage in the run: the player survives, but loses everything found. */
    public static boolean onPlayerWouldDie(ServerPlayer player) {
        Session s = session;
        if (s == null || !s.players.contains(player.m_20148_())) return false;
        // Lethal damage is absorbed: the player is healed to full health, and true tells the
        // caller that the run handled this death.
        player.m_21153_(player.m_21233_());
        player.m_20095_();
        s.lost.add(player.m_20148_());
        s.exiting.add(player.m_20148_());
        return true;
    }

    public static void onLogout(ServerPlayer player) {
        Session s = session;
        // A logout banks nothing and skips sendHome; pending points are simply dropped.
        if (s == null || !s.players.contains(player.m_20148_())) return;
        UUID id = player.m_20148_();
        s.players.remove(id);
        s.exiting.remove(id);
        s.pending.remove(id);
        if (s.bar != null) s.bar.m_6539_(player);
        // Loot items are lost on a logout too.
        stripLoot(player, true);
        s.vehicles.remove(id);
        // The last player leaving ends the session.
        if (s.players.isEmpty()) endSession(player.f_8924_, s);
    }

    /**
     * End for one player (lost=true -> loot items wiped and points forfeited; false ->
     * the loot items count and the points are banked). The run ends when the last
     * player is done; still-exploring teammates keep the world going meanwhile.
     */
    private static void finish(MinecraftServer server, Session s, ServerPlayer player, boolean lost) {
        UUID id = player.m_20148_();
        // The points are read before pending is cleared below.
        int pts = s.pending.getOrDefault(id, 0);
        s.players.remove(id);
        s.exiting.remove(id);
        s.lost.remove(id);
        s.pending.remove(id);
        if (s.bar != null) s.bar.m_6539_(player);
        // Dismounted before the teleport home.
        player.m_8127_(); // off the vehicle before going home
        // A loss wipes the loot items; otherwise they stay and the points bank now.
        stripLoot(player, lost);
        // Points reach the player's balance only on a clean finish.
        if (!lost && pts > 0) PointsData.add(player, pts);
        WaveManager.sendHome(player);
        player.m_213846_(Component.m_237113_(lost
                ? "RUN FAILED: you lost everything you found (" + pts + " points and the loot items)."
                : "RUN COMPLETE: +" + pts + " points banked. The loot items are yours."));
        if (s.players.isEmpty()) endSession(server, s);
    }

    /** Removes every run loot item from the inventory, or only clears its marker when kept. */
    private static void stripLoot(ServerPlayer player, boolean remove) {
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack st = inv.m_8020_(i);
            // Only stacks with the loot marker are touched.
            if (st.m_41619_() || !st.m_41782_() || !st.m_41783_().m_128441_(LOOT_TAG)) continue;
            if (remove) inv.m_6836_(i, ItemStack.f_41583_);
            else {
                CompoundTag tag = st.m_41783_();
                tag.m_128473_(LOOT_TAG);
                // If the marker was the only tag, the tag is dropped so the stack matches plain
                // stacks again.
                if (tag.m_128456_()) st.m_41751_(null);
            }
        }
    }

    private static void endSession(MinecraftServer server, Session s) {
        if (s.bar != null) s.bar.m_7706_();
        ServerLevel ticketLevel = server.m_129880_(WaveManager.ARENA);
        // Tickets go first, then every fleet vehicle, guard and patrol still found in the arena is
        // discarded.
        if (ticketLevel != null) releaseAll(ticketLevel, s);
        ServerLevel arena = server.m_129880_(WaveManager.ARENA);
        if (arena != null) {
            for (UUID vid : s.fleet) {
                Entity v = arena.m_8791_(vid);
                if (v != null) v.m_146870_();
            }
            for (Building c : s.blds) {
                for (UUID u : c.units) {
                    Entity e = arena.m_8791_(u);
                    if (e != null) e.m_146870_();
                }
            }
            for (Patrol pt : s.patrols) discardPatrol(arena, pt);
        }
        // Clears the static only if no newer run has replaced this one.
        if (session == s) session = null;
    }

    /** Right-click in the run: uses a pump/repair bay, otherwise may credit a loot chest. */
    public static boolean onUse(ServerPlayer player, BlockPos pos) {
        Session s = session;
        if (s == null || !s.players.contains(player.m_20148_())) return false;
        long key = pos.m_121878_();
        if (s.pumpSet.contains(key) || s.repairSet.contains(key)) {
            useStation(player, s, pos, s.pumpSet.contains(key));
            return true;
        }
        // Loot chests are vanilla chests: the first opening pays its loot points.
        onChestOpened(player, s, pos);
        return false;
    }

    private static List<Entity> vehiclesNear(ServerLevel arena, BlockPos pos) {
        // The block's box grown by 10 on every side gives a 21 × 21 × 21 search volume.
        AABB box = new AABB(pos).m_82400_(10);
        return new ArrayList<>(arena.m_6443_(Entity.class, box, SwCatalog::isVehicle));
    }

    private static void useStation(ServerPlayer player, Session s, BlockPos pos, boolean pump) {
        ServerLevel arena = player.m_284548_();
        List<Entity> vehicles = vehiclesNear(arena, pos);
        if (vehicles.isEmpty()) {
            player.m_5661_(Component.m_237113_(
                    "Park a vehicle within 10 blocks of the " + (pump ? "pump" : "repair bay") + "."), true);
            return;
        }
        if (pump) {
            for (Entity v : vehicles) SwCatalog.fillFuel(v);
            player.m_5661_(Component.m_237113_(
                    "Refuelled " + vehicles.size() + " vehicle(s)."), true);
        } else {
            int cost = PointConfig.RAID_REPAIR_COST.get();
            int have = s.pending.getOrDefault(player.m_20148_(), 0);
            // A cost of 0 or less makes repairs free.
            if (cost > 0 && have < cost) {
                player.m_5661_(Component.m_237113_(
                        "A repair costs " + cost + " loot points. You have " + have + "."), true);
                return;
            }
            int fixed = 0;
            for (Entity v : vehicles) if (SwCatalog.repair(v)) fixed++;
            // Nothing repaired means nothing is charged.
            if (fixed == 0) {
                player.m_5661_(Component.m_237113_("Nothing to repair."), true);
                return;
            }
            if (cost > 0) s.pending.merge(player.m_20148_(), -cost, Integer::sum);
            player.m_5661_(Component.m_237113_("Repaired " + fixed + " vehicle(s)"
                    + (cost > 0 ? " for " + cost + " loot points." : ".")), true);
        }
    }

    /** A loot chest was OPENED by the player: pay loot points by its tier, once per chest. */
    private static void onChestOpened(ServerPlayer player, Session s, BlockPos pos) {
        // remove makes each chest pay only once, to whichever player opens it first.
        Integer tier = s.chestTier.remove(pos.m_121878_());
        if (tier == null) return;
        // For example, 10 chest points × tier 3 × HARD pay 1.5 gives 45.
        int pts = (int) Math.round(PointConfig.RAID_CHEST_POINTS.get() * tier * s.diff.pay);
        if (pts > 0) {
            s.pending.merge(player.m_20148_(), pts, Integer::sum);
            player.m_213846_(Component.m_237113_("+" + pts
                    + " loot points (banked when you leave through the exit circle)."));
        }
    }

    /**
     * Fills one placed chest: maybe a few items from the shop loot pool (better tiers roll
     * more often, more and from further along the pool), one filler stack and sometimes
     * iron. The chest's tier is remembered so opening it pays loot points.
     */
    private static void fillChest(ServerLevel arena, Session s, int[] c, int tier, Random rnd) {
        BlockEntity be = arena.m_7702_(new BlockPos(c[0], c[1], c[2]));
        if (!(be instanceof ChestBlockEntity chest)) return;
        int slots = chest.m_6643_();
        List<Integer> free = new ArrayList<>();
        // Shuffled slot indices spread the items over random slots without collisions.
        for (int i = 0; i < slots; i++) free.add(i);
        Collections.shuffle(free, rnd);
        int f = 0;
        // Pool items: the chance grows by 10% per tier above 1.
        if (!s.pool.isEmpty() && rnd.nextDouble() < Math.min(1.0, PointConfig.RAID_ITEM_CHANCE.get()
                + 0.1 * (tier - 1))) {
            // One item, plus one with chance 1/3, plus one at tier 3 or above: 1 to 3 items.
            int count = 1 + (rnd.nextInt(3) == 0 ? 1 : 0) + (tier >= 3 ? 1 : 0);
            // power < 1 favours the end of the pool, power > 1 its start
            double power = tier == 1 ? 1.7 : tier == 2 ? 1.0 : 0.55;
            for (int n = 0; n < count && f < free.size(); n++) {
                int idx = Math.min(s.pool.size() - 1,
                        (int) (s.pool.size() * Math.pow(rnd.nextDouble(), power)));
                ItemStack st = s.pool.get(idx).stack().m_41777_();
                st.m_41784_().m_128379_(LOOT_TAG, true); // marks a run loot item
                chest.m_6836_(free.get(f++), st);
            }
        }
        // Every chest gets a filler stack.
        if (f < free.size()) {
            chest.m_6836_(free.get(f++), new ItemStack(rnd.nextBoolean()
                    ? Items.f_42406_ : Items.f_42580_, 1 + rnd.nextInt(4)));
        }
        if (f < free.size() && rnd.nextInt(3) == 0) {
            chest.m_6836_(free.get(f), new ItemStack(Items.f_42416_, 1 + rnd.nextInt(6)));
        }
        // Remember the tier by position: opening the chest pays on this.
        s.chestTier.put(BlockPos.m_121882_(c[0], c[1], c[2]), tier);
    }

    /* ---------- world gen ---------- */

    private static int cellX0(Session s, int i) { return s.cx + i * CELL - CELL / 2; }

    private static int cellZ0(Session s, int j) { return s.cz + j * CELL - CELL / 2; }

    /** The spawn plaza: the exit circle, a paved pad and four lamp posts. */
    private static void plaza(Session s, BlockBatch b) {
        BlockState pad = Blocks.f_50222_.m_49966_();
        BlockState dark = Blocks.f_50379_.m_49966_();
        BlockState bricks = Blocks.f_50378_.m_49966_();
        BlockState lantern = Blocks.f_50386_.m_49966_();

        for (int dx = -14; dx <= 14; dx++) {
            for (int dz = -14; dz <= 14; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                int x = s.cx + dx, z = s.cz + dz;
                // clear the space above the plaza
                for (int h = 1; h <= 4; h++) b.add(x, Y + h, z, Blocks.f_50016_.m_49966_());
                if (d <= CIRCLE_R) {
                    // The four cardinal points at distance 2 to 3 from the centre get lanterns.
                    boolean cardinal = (dx == 0 || dz == 0) && d >= 2;
                    b.add(x, Y, z, cardinal ? lantern : d <= 1.2 ? bricks : dark);
                } else if (d <= 12) {
                    b.add(x, Y, z, ((dx + dz) & 3) == 0
                            ? Blocks.f_50224_.m_49966_() : pad);
                }
            }
        }
        // lamp posts at the four corners
        for (int sx : new int[]{-1, 1}) {
            for (int sz : new int[]{-1, 1}) {
                int x = s.cx + sx * 12, z = s.cz + sz * 12;
                b.add(x, Y + 1, z, Blocks.f_50274_.m_49966_());
                b.add(x, Y + 2, z, Blocks.f_50274_.m_49966_());
                b.add(x, Y + 3, z, Blocks.f_50681_.m_49966_());
            }
        }
    }

    /** Whether grid column i carries a river. */
    private static boolean riverCol(int i) {
        int sp = PointConfig.RAID_RIVER_EVERY.get();
        // River columns sit at floorMod(i, sp) == sp / 2 and never at column 0. With sp = 4 that
        // is columns 2, 6, -2 and so on. A value of 0 or less turns rivers off.
        return sp > 0 && i != 0 && Math.floorMod(i, sp) == sp / 2;
    }

    private static boolean nsRoad(int i) {
        // RAID_NS_EVERY must not be 0, since floorMod by zero throws. Column 0 always carries an
        // N/S road, because it is never a river column.
        return Math.floorMod(i, PointConfig.RAID_NS_EVERY.get()) == 0 && !riverCol(i);
    }

    /** Half the road width in blocks (at least 2). */
    private static int roadHalf() { return Math.max(2, PointConfig.RAID_ROAD_WIDTH.get() / 2); }

    /** Deterministic angle in [0, 2π) from the seed and three keys. */
    private static double phase(long seed, int idx, int kind, int n) {
        // The same seed and keys always give the same angle. Kinds in use: 0 E/W road, 1 N/S road,
        // 2 river, 7 and 8 terrain waves.
        long h = seed ^ ((long) idx * 0x9E3779B97F4A7C15L)
                ^ ((long) kind * 0xC2B2AE3D27D4EB4FL)
                ^ ((long) n * 0x165667B19E3779F9L);
        h ^= h >>> 33; h *= 0xFF51AFD7ED558CCDL; h ^= h >>> 33;
        h *= 0xC4CEB9FE1A85EC53L; h ^= h >>> 33;
        // The top 53 bits become a double in [0, 1), scaled to one full turn.
        return ((h >>> 11) / (double) (1L << 53)) * Math.PI * 2;
    }

    /**
     * Road/river waviness: two sine octaves with seeded phases along the line, the
     * second at 0.57 of RAID_CURVE_LENGTH, scaled by amp.
     */
    private static int curve(Session s, int idx, int kind, int t, double amp) {
        if (amp <= 0) return 0;
        double len = PointConfig.RAID_CURVE_LENGTH.get();
        // The weights sum to 1, so the offset stays within ±amp. t is measured from the session
        // centre, so the shape does not depend on where the run sits.
        double a = 0.65 * Math.sin(2 * Math.PI * t / len + phase(s.seed, idx, kind, 1))
                + 0.35 * Math.sin(2 * Math.PI * t / (len * 0.57) + phase(s.seed, idx, kind, 2));
        return (int) Math.round(a * amp);
    }

    /** Centreline Z of the E/W road serving cell j at column x (cell center line + wave). */
    private static int ewCenterZ(Session s, int cj, int x) {
        return cellZ0(s, cj) + CELL / 2 + curve(s, cj, 0, x - s.cx, PointConfig.RAID_CURVE.get());
    }

    /** Centreline X of the N/S road serving cell i at row z. */
    private static int nsCenterX(Session s, int ci, int z) {
        return cellX0(s, ci) + CELL / 2 + curve(s, ci, 1, z - s.cz, PointConfig.RAID_CURVE.get());
    }

    /** Centreline X of the river running through cell i's column line at row z. */
    private static int riverCenterX(Session s, int ci, int z) {
        return cellX0(s, ci) + CELL / 2 + curve(s, ci, 2, z - s.cz, PointConfig.RAID_RIVER_CURVE.get());
    }

    private static boolean isWaterAt(Session s, int ci, int cj, int x, int z) {
        // bay water under the bridges
        if (!s.bridges.isEmpty() && oceanAt(s, x, z)) return true;
        // The water spans |x - centre| ≤ width / 2. A width of 9 gives 9 columns.
        if (riverCol(ci) && Math.abs(x - riverCenterX(s, ci, z)) <= PointConfig.RAID_RIVER_WIDTH.get() / 2
                // rivers stop inside bridge zones
                && (s.bridges.isEmpty() || !inBridgeZone(s, x, z, 0))) return true;
        int[] lk = s.lakes.get(key(ci, cj));
        if (lk != null) {
            // Lakes are ellipses {x, z, rx, rz}; inside means the normalised distance is at most
            // 1.
            double dx = (x - lk[0]) / (double) lk[2], dz = (z - lk[1]) / (double) lk[3];
            return dx * dx + dz * dz <= 1.0;
        }
        return false;
    }

    private static int terrain(Session s, int ci, int cj, int x, int z) {
        // Precedence: bay, then road or deck, then kerb or rail, then water, then bank, then
        // grass.
        if (!s.bridges.isEmpty() && oceanAt(s, x, z)) return T_OCEAN;
        int hd = roadHalf();
        boolean band, kerb, mark;
        if (s.net != null) {
            int cls = s.net.classify(x - s.cx, z - s.cz);
            // Net classes: 1 kerb, 2 road band, 3 band with a centre mark.
            band = cls >= RoadNet.ROAD; kerb = cls == RoadNet.KERB; mark = cls == RoadNet.LINE;
        } else {
            int dz = z - ewCenterZ(s, cj, x);
            // The band covers 2·hd columns, [-hd, hd), with kerbs just outside. With hd = 3 the
            // band is -3..2 and the kerbs are -4 and 3.
            boolean ewBand = dz >= -hd && dz < hd;
            boolean ewKerb = dz == -hd - 1 || dz == hd;
            boolean nsBand = false, nsKerb = false;
            int dx = 0;
            if (nsRoad(ci)) {
                dx = x - nsCenterX(s, ci, z);
                nsBand = dx >= -hd && dx < hd;
                nsKerb = dx == -hd - 1 || dx == hd;
            }
            band = ewBand || nsBand;
            kerb = ewKerb || nsKerb;
            // dashed centre line, left out at crossings
            mark = ewBand && !nsBand && dz == 0 && (x & 3) < 2
                    || nsBand && !ewBand && dx == 0 && (z & 3) < 2;
        }
        boolean water = isWaterAt(s, ci, cj, x, z);
        if (band) {
            if (water) return T_DECK;
            return mark ? T_LINE : T_ROAD;
        }
        if (kerb) return water ? T_RAIL : T_KERB;
        if (water) return T_WATER;
        // dry column next to water: bank
        if (isWaterAt(s, ci, cj, x + 1, z) || isWaterAt(s, ci, cj, x - 1, z)
                || isWaterAt(s, ci, cj, x, z + 1) || isWaterAt(s, ci, cj, x, z - 1)) return T_BANK;
        return T_GRASS;
    }

    /** Smoothstep 0..1. */
    private static double smooth(double t) {
        t = Math.max(0, Math.min(1, t));
        return t * t * (3 - 2 * t);
    }

    private static int cellI(Session s, int x) {
        // Inverse of cellX0: cellI(s, cellX0(s, i)) is i.
        return Math.floorDiv(x - s.cx + CELL / 2, CELL);
    }

    private static int cellJ(Session s, int z) {
        return Math.floorDiv(z - s.cz + CELL / 2, CELL);
    }

    /** Seeds the four long terrain waves (direction, phase and amplitude per wave). */
    private static void terrainInit(Session s) {
        // Four waves of {kx, kz, phase, amplitude}.
        s.tw = new double[4 * 4];
        double[] amp = {0.40, 0.30, 0.20, 0.10};
        double wl = PointConfig.RAID_TERRAIN_SIZE.get();
        for (int k = 0; k < 4; k++) {
            double ang = phase(s.seed, k, 7, 1);
            // a different wavelength per wave
            double per = wl * (0.6 + 0.35 * k);
            s.tw[k * 4] = Math.cos(ang) * 2.0 * Math.PI / per;
            s.tw[k * 4 + 1] = Math.sin(ang) * 2.0 * Math.PI / per;
            s.tw[k * 4 + 2] = phase(s.seed, k, 8, 2);
            s.tw[k * 4 + 3] = amp[k];
        }
    }

    /** Raw height field (blocks): the four waves summed, flattened near spawn and water. */
    private static double baseH(Session s, int x, int z) {
        int amp = PointConfig.RAID_TERRAIN.get();
        if (amp <= 0) return 0;
        // The waves are seeded on first use.
        if (s.tw == null) terrainInit(s);
        double rx = x - s.cx, rz = z - s.cz;
        double v = 0;
        for (int k = 0; k < 4; k++) {
            v += s.tw[k * 4 + 3] * Math.sin(rx * s.tw[k * 4] + rz * s.tw[k * 4 + 1] + s.tw[k * 4 + 2]);
        }
        // the area around spawn stays flat
        double f = smooth((Math.sqrt(rx * rx + rz * rz) - 30.0) / 40.0);
        // flatten towards rivers and lakes so the water sits at ground level
        int ci = cellI(s, x), cj = cellJ(s, z);
        if (f > 0 && riverCol(ci)) {
            double dr = Math.abs(x - riverCenterX(s, ci, z)) - PointConfig.RAID_RIVER_WIDTH.get() / 2.0;
            // Full height returns 12 blocks beyond the river edge.
            f *= smooth(dr / 12.0);
        }
        int[] lk = s.lakes.get(key(ci, cj));
        if (f > 0 && lk != null) {
            double nx = (x - lk[0]) / (double) lk[2], nz = (z - lk[1]) / (double) lk[3];
            // dl is roughly the distance outside the ellipse in blocks, scaled by its smaller
            // radius; full height returns 3 blocks out.
            double dl = (Math.sqrt(nx * nx + nz * nz) - 1.0) * Math.min(lk[2], lk[3]);
            f *= smooth(dl / 3.0);
        }
        // and towards the bays
        if (f > 0 && !s.bridges.isEmpty()) f *= smooth(oceanRectDist(s, x, z) / 20.0);
        // The result is relative to Y and lies within ±RAID_TERRAIN.
        return v * amp * f;
    }

    /** Distance to the nearest road centreline and that point: {distance, x, z}. */
    private static double[] roadRef(Session s, int ci, int cj, int x, int z) {
        if (s.net != null) {
            double[] np = s.net.nearestPoint(x - s.cx + 0.5, z - s.cz + 0.5);
            // nearestPoint gives {x, z, distance} relative to the centre; here it becomes
            // {distance, world x, world z}.
            return new double[]{np[2], np[0] + s.cx, np[1] + s.cz};
        }
        double ewz = ewCenterZ(s, cj, x);
        double[] best = {Math.abs((z + 0.5) - ewz), x, ewz};
        if (nsRoad(ci)) {
            double nsx = nsCenterX(s, ci, z);
            double d2 = Math.abs((x + 0.5) - nsx);
            if (d2 < best[0]) best = new double[]{d2, nsx, z};
        }
        return best;
    }

    /** Final ground height (blocks above Y) at one column. */
    private static int ghAt(Session s, int x, int z) {
        if (PointConfig.RAID_TERRAIN.get() <= 0) return 0;
        double h = baseH(s, x, z);
        int ci = cellI(s, x), cj = cellJ(s, z);
        int hd = roadHalf();
        // road corridor: blend to the height at the road's centreline
        double[] rr = roadRef(s, ci, cj, x, z);
        // Columns within hd + 1 of the centreline take the road height exactly, and the blend
        // fades out over the next 6 blocks. With hd = 3, distance 4 is fully road height and
        // distance 10 is untouched.
        if (rr[0] < hd + 7) {
            // a bridge ramp lifts the road: blend to its lift too
            double hc = baseH(s, (int) Math.round(rr[1]), (int) Math.round(rr[2]))
                    + (s.bridges.isEmpty() ? 0 : brLift(s, rr[1], rr[2]));
            h += (hc - h) * (1.0 - smooth((rr[0] - (hd + 1)) / 6.0));
        }
        // flat platforms blend in over 3 blocks
        List<int[]> fl = s.flats.get(key(ci, cj));
        if (fl != null) {
            for (int[] f : fl) {
                double dd;
                if (f[0] == 0) {
                    // Rectangle pads use the Chebyshev distance outside the box; circle pads use
                    // the radial distance minus the radius.
                    double dx = Math.max(0, Math.max(f[1] - x, x - f[3]));
                    double dz = Math.max(0, Math.max(f[2] - z, z - f[4]));
                    dd = Math.max(dx, dz);
                } else {
                    dd = Math.sqrt((double) (x - f[1]) * (x - f[1]) + (double) (z - f[2]) * (z - f[2])) - f[3];
                }
                // Inside a pad dd ≤ 0, so the height becomes the pad level exactly. Later pads
                // override earlier ones where they overlap.
                h += (f[5] - h) * (1.0 - smooth(dd / 3.0));
            }
        }
        return (int) Math.round(h);
    }

    /** Registers a flat platform for the cell. */
    private static void addFlat(Session s, int ci, int cj, int[] flat) {
        s.flats.computeIfAbsent(key(ci, cj), k -> new ArrayList<>()).add(flat);
    }

    private static boolean wet(int t) {
        return t == T_WATER || t == T_DECK || t == T_RAIL || t == T_OCEAN;
    }

    /**
     * Builds one cell's ground: grass with plants and trees, hills, roads with kerb lamps,
     * water with its bed and banks, then highways and bridges crossing the cell.
     */
    private static void groundCell(Session s, int ci, int cj, List<Building> blds, Feat feat, BlockBatch b, Random rnd) {
        int x0 = cellX0(s, ci), z0 = cellZ0(s, cj);
        int hd = roadHalf();
        int mapR = PointConfig.RAID_MAP_RADIUS.get();
        // Only cells with a river or lake need the bed check beside water.
        boolean rc = riverCol(ci) || s.lakes.containsKey(key(ci, cj));
        boolean town = s.townCells.contains(key(ci, cj));
        // (x + z) & 7 lights every 8th diagonal; & 15 lights every 16th.
        int kerbMask = town ? 7 : 15; // denser kerb lamps in towns
        boolean ns = nsRoad(ci);
        BlockState grass = Blocks.f_50440_.m_49966_();
        BlockState dirt = Blocks.f_50546_.m_49966_();
        BlockState tall = Blocks.f_50034_.m_49966_();
        BlockState asphalt = Blocks.f_50505_.m_49966_();
        BlockState worn = Blocks.f_50497_.m_49966_();
        BlockState line = Blocks.f_50494_.m_49966_();
        BlockState kerb = Blocks.f_50334_.m_49966_();
        BlockState air = Blocks.f_50016_.m_49966_();
        BlockState water = Blocks.f_49990_.m_49966_();
        BlockState clay = Blocks.f_50129_.m_49966_();
        BlockState barrier = Blocks.f_50375_.m_49966_();
        BlockState stone = Blocks.f_50069_.m_49966_();
        Block[] flowers = {Blocks.f_50111_, Blocks.f_50112_, Blocks.f_50121_, Blocks.f_50120_};
        double pTall = PointConfig.RAID_GRASS.get();
        double pFlower = PointConfig.RAID_FLOWERS.get();
        double pTree = PointConfig.RAID_TREES.get();
        int rw = PointConfig.RAID_RIVER_WIDTH.get();
        boolean tOn = PointConfig.RAID_TERRAIN.get() > 0;
        // ground heights with a one-block margin for the neighbour checks
        int[][] hg = new int[CELL + 2][CELL + 2];
        if (tOn) {
            for (int xi = 0; xi < CELL + 2; xi++) {
                for (int zi = 0; zi < CELL + 2; zi++) hg[xi][zi] = ghAt(s, x0 - 1 + xi, z0 - 1 + zi);
            }
        }
        for (int x = x0; x < x0 + CELL; x++) {
            for (int z = z0; z < z0 + CELL; z++) {
                int xi = x - x0 + 1, zi = z - z0 + 1;
                int hy = hg[xi][zi];
                int gy = Y + hy;
                int t = terrain(s, ci, cj, x, z);
                if (t == T_OCEAN) continue; // bays are dug by bridgePass
                if (tOn && !wet(t)) {
                    // fill down to the lowest neighbour so slopes show no gaps
                    int lo = Math.min(Math.min(hg[xi - 1][zi], hg[xi + 1][zi]),
                            Math.min(hg[xi][zi - 1], hg[xi][zi + 1]));
                    // Fills from below the lowest neighbour (at least one block under the surface)
                    // up to the surface, so steps show no holes.
                    for (int y = Y + Math.min(lo, hy - 1); y < gy; y++) b.add(x, y, z, Blocks.f_50493_.m_49966_());
                }
                if (t == T_WATER || t == T_DECK || t == T_RAIL) {
                    // Water on the cell's north and south border rows is not poured yet; it
                    // becomes barrier, or stone on the outer map edge. trySeam pours it once the
                    // neighbouring cell exists.
                    boolean seam = z == z0 || z == z0 + CELL - 1;
                    boolean outer = cj == -mapR && z == z0 || cj == mapR && z == z0 + CELL - 1;
                    b.add(x, Y - 2, z, clay);
                    if (t == T_WATER) {
                        // water on the z border is held by barrier until trySeam refills it;
                        // the outer map border gets stone
                        BlockState fill = seam ? (outer ? stone : barrier) : water;
                        b.add(x, Y - 1, z, fill);
                        b.add(x, Y, z, fill);
                    } else {
                        b.add(x, Y - 1, z, water);
                        if (t == T_DECK) {
                            b.add(x, Y, z, asphalt);
                        } else {
                            b.add(x, Y, z, kerb);
                            b.add(x, Y + 1, z, Blocks.f_50609_.m_49966_());
                            if (((x + z) & 7) == 0) b.add(x, Y + 2, z, Blocks.f_50681_.m_49966_());
                        }
                    }
                    // Wet columns get no plants, kerbs or hills.
                    continue;
                }
                // firm bed under dry columns beside water
                if (rc && (wet(terrain(s, ci, cj, x + 1, z)) || wet(terrain(s, ci, cj, x - 1, z))
                        || wet(terrain(s, ci, cj, x, z + 1)) || wet(terrain(s, ci, cj, x, z - 1)))) {
                    b.add(x, Y - 1, z, Blocks.f_50493_.m_49966_());
                }
                if (t == T_ROAD || t == T_LINE) {
                    b.add(x, gy, z, t == T_LINE ? line : rnd.nextInt(9) == 0 ? worn : asphalt);
                    for (int h = 1; h <= 4; h++) b.add(x, gy + h, z, air);
                } else if (t == T_KERB) {
                    b.add(x, gy, z, kerb);
                    if (((x + z) & kerbMask) == 0) {
                        b.add(x, gy + 1, z, Blocks.f_50274_.m_49966_());
                        b.add(x, gy + 2, z, Blocks.f_50274_.m_49966_());
                        b.add(x, gy + 3, z, Blocks.f_50681_.m_49966_());
                    }
                } else if (t == T_BANK) {
                    b.add(x, gy, z, Blocks.f_50471_.m_49966_());
                } else {
                    int hh = feat == null ? 0 : hillHeight(feat, x, z);
                    if (hh > 0) {
                        for (int y = 0; y < hh; y++) b.add(x, gy + y, z, Blocks.f_50493_.m_49966_());
                        b.add(x, gy + hh, z, grass);
                        continue;
                    }
                    b.add(x, gy, z, rnd.nextInt(12) == 0 ? dirt : grass);
                    // no plants around buildings or on the spawn plaza
                    boolean keep = false;
                    for (Building c : blds) {
                        if (x >= c.cx - 6 && x <= c.cx + c.w + 5 && z >= c.cz - 6 && z <= c.cz + c.d + 5) keep = true;
                    }
                    int dxs = x - s.cx, dzs = z - s.cz;
                    // 256 is 16², so no plants grow within 16 blocks of the plaza centre.
                    if (keep || dxs * dxs + dzs * dzs < 256) continue;
                    boolean nearRoad = (s.net != null
                            ? s.net.dist(x - s.cx + 0.5, z - s.cz + 0.5) <= hd + 6
                            : Math.abs(z - ewCenterZ(s, cj, x)) <= hd + 6
                                    || ns && Math.abs(x - nsCenterX(s, ci, z)) <= hd + 6)
                            || riverCol(ci) && Math.abs(x - riverCenterX(s, ci, z)) <= rw / 2 + 6;
                    double roll = rnd.nextDouble();
                    if (roll < pTall) {
                        b.add(x, gy + 1, z, tall);
                    } else if (roll < pTall + pFlower) {
                        b.add(x, gy + 1, z, flowers[rnd.nextInt(flowers.length)].m_49966_());
                    } else if (roll < pTall + pFlower + pTree && !nearRoad
                            && x > x0 + 3 && x < x0 + CELL - 4 && z > z0 + 3 && z < z0 + CELL - 4) {
                        tree(b, x, gy, z, rnd);
                    }
                }
            }
        }
        // Order matters: highways, then river bridges, then the bay pass, whose water and bridge
        // overwrite what came before.
        if (s.net != null && s.net.hasHighway(ci, cj)) highway(s, ci, cj, x0, z0, hg, tOn, b);
        if (s.net != null && riverCol(ci)
                && (s.bridges.isEmpty() || !inBridgeZone(s, x0 + CELL / 2, z0 + CELL / 2, 60))) {
            suspensionBridges(s, ci, cj, b);
        }
        if (!s.bridges.isEmpty()) bridgePass(s, ci, cj, b);
    }

    /** World point in a bridge's frame: {along the road, across it}. */
    private static double[] brLocal(Session s, double[] br, double wx, double wz) {
        double rx = wx - s.cx - br[0], rz = wz - s.cz - br[1];
        // Rotates into the bridge frame using the unit tangent {tx, tz}: index 0 runs along the
        // road and index 1 across it.
        return new double[]{rx * br[2] + rz * br[3], -rx * br[3] + rz * br[2]};
    }

    /** Bay water: a wavy band BR_L long and about 2 * BR_OW wide under each bridge. */
    private static boolean oceanAt(Session s, int x, int z) {
        for (double[] br : s.bridges) {
            double[] l = brLocal(s, br, x + 0.5, z + 0.5);
            // The shore line wobbles by up to ±8 blocks along the road.
            double u = l[0] + 8.0 * Math.sin(l[1] * 0.06 + 1.3);
            // The half-width varies between 99 and 131 around BR_OW.
            double w = BR_OW + 10.0 * Math.sin(l[0] * 0.045) + 6.0 * Math.sin(l[0] * 0.11 + 2.0);
            if (u >= 0 && u <= BR_L && Math.abs(l[1]) <= w) return true;
        }
        return false;
    }

    /** Distance from the rectangle bounding the nearest bay. */
    private static double oceanRectDist(Session s, int x, int z) {
        double best = 1E9;
        for (double[] br : s.bridges) {
            double[] l = brLocal(s, br, x + 0.5, z + 0.5);
            // The rectangle spans -10..530 along and ±133 across, enough to contain the wobbling
            // bay above.
            double du = Math.max(0, Math.max(-10.0 - l[0], l[0] - 530.0));
            double dv = Math.max(0, Math.abs(l[1]) - 133.0);
            best = Math.min(best, Math.hypot(du, dv));
        }
        return best;
    }

    /** Road lift at a point: full deck height over the bay, eased ramps on both ends. */
    private static double brLift(Session s, double wx, double wz) {
        double best = 0;
        for (double[] br : s.bridges) {
            double[] l = brLocal(s, br, wx, wz);
            // Only points within 10 blocks of the bridge line are lifted.
            if (Math.abs(l[1]) > 10.0) continue;
            double u = l[0];
            double lift = 0;
            if (u >= -BR_END && u <= BR_L + BR_END) {
                lift = BR_H;
            } else if (u < -BR_END && u > -BR_END - BR_R) {
                // Halfway up a ramp (u = -BR_END - 65), smooth(0.5) gives half of BR_H, 9 blocks.
                lift = BR_H * smooth((u + BR_END + BR_R) / BR_R);
            } else if (u > BR_L + BR_END && u < BR_L + BR_END + BR_R) {
                lift = BR_H * smooth((BR_L + BR_END + BR_R - u) / BR_R);
            }
            best = Math.max(best, lift);
        }
        return best;
    }

    /** Whether a point lies in a bridge's area (bay plus ramps), widened by margin. */
    private static boolean inBridgeZone(Session s, double wx, double wz, double margin) {
        for (double[] br : s.bridges) {
            double[] l = brLocal(s, br, wx, wz);
            // The base half-width of 137 is the widest bay (131) plus 6.
            if (l[0] > -BR_END - BR_R - margin && l[0] < BR_L + BR_END + BR_R + margin
                    && Math.abs(l[1]) < 137.0 + margin) return true;
        }
        return false;
    }

    private static boolean unloaded(ServerLevel arena, int x, int z) {
        return arena.m_7726_().m_7131_(x >> 4, z >> 4) == null;
    }

    /** Replaces the barriers that held bay water at the borders to already built neighbours. */
    private static void oceanSeams(ServerLevel arena, Session s, int ci, int cj) {
        BlockState water = Blocks.f_49990_.m_49966_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int x0 = cellX0(s, ci), z0 = cellZ0(s, cj);
        int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        for (int[] d : dirs) {
            // Only borders toward cells that are already built are opened.
            if (!s.doneCells.contains(key(ci + d[0], cj + d[1]))) continue;
            for (int k = 0; k < CELL; k++) {
                for (int side = 0; side < 2; side++) {
                    int x, z;
                    if (d[0] != 0) {
                        // side 0 is this cell's border column and side 1 the neighbour's.
                        x = d[0] > 0 ? x0 + CELL - 1 + side : x0 - side;
                        z = z0 + k;
                    } else {
                        x = x0 + k;
                        z = d[1] > 0 ? z0 + CELL - 1 + side : z0 - side;
                    }
                    if (!oceanAt(s, x, z) || unloaded(arena, x, z)) continue;
                    for (int y = Y - BR_OD + 1; y <= Y; y++) {
                        if (arena.m_8055_(pos.m_122178_(x, y, z)).m_60713_(Blocks.f_50375_)) {
                            arena.m_7731_(pos, water, 2);
                        }
                    }
                }
            }
        }
    }

    /** Adds a block only if it lies inside the cell. */
    private static void put(BlockBatch b, int x0, int z0, int x, int y, int z, BlockState st) {
        if (x >= x0 && x < x0 + CELL && z >= z0 && z < z0 + CELL) b.add(x, y, z, st);
    }

    /** Digs the bay part of this cell (walled off towards unbuilt cells) and builds the bridges over it. */
    private static void bridgePass(Session s, int ci, int cj, BlockBatch b) {
        int x0 = cellX0(s, ci), z0 = cellZ0(s, cj);
        // Cells farther than 64 blocks outside every bridge zone are skipped.
        if (!inBridgeZone(s, x0 + CELL / 2.0, z0 + CELL / 2.0, 64.0)) return;
        BlockState water = Blocks.f_49990_.m_49966_();
        BlockState barrier = Blocks.f_50375_.m_49966_();
        BlockState clay = Blocks.f_50129_.m_49966_();
        BlockState dirt = Blocks.f_50493_.m_49966_();
        int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        for (int x = x0; x < x0 + CELL; x++) {
            for (int z = z0; z < z0 + CELL; z++) {
                if (!oceanAt(s, x, z)) continue;
                boolean wall = false;
                for (int[] d : dirs) {
                    int nx = x + d[0], nz = z + d[1];
                    if (!oceanAt(s, nx, nz)) {
                        // shore: solid ground down to the seabed
                        for (int y = Y - BR_OD; y < Y; y++) b.add(nx, y, nz, dirt);
                    } else if ((nx < x0 || nx >= x0 + CELL || nz < z0 || nz >= z0 + CELL)
                            && !s.doneCells.contains(key(cellI(s, nx), cellJ(s, nz)))) {
                        wall = true;
                    }
                }
                b.add(x, Y - BR_OD, z, clay);
                for (int y = Y - BR_OD + 1; y <= Y; y++) b.add(x, y, z, wall ? barrier : water);
            }
        }
        for (double[] br : s.bridges) bridgeStructure(s, br, x0, z0, b);
    }

    /** The part of one suspension bridge inside this cell: deck, rails, piers, towers and cables. */
    private static void bridgeStructure(Session s, double[] br, int x0, int z0, BlockBatch b) {
        int hd = roadHalf();
        double tx = br[2], tz = br[3];
        int deck = Y + BR_H;
        int gl = hd + 5;
        double lat = hd + 3.0;
        BlockState asphalt = Blocks.f_50505_.m_49966_();
        BlockState line = Blocks.f_50494_.m_49966_();
        BlockState steel = Blocks.f_50497_.m_49966_();
        BlockState white = Blocks.f_50542_.m_49966_();
        BlockState red = Blocks.f_50504_.m_49966_();
        BlockState kerb = Blocks.f_50334_.m_49966_();
        BlockState wallB = Blocks.f_50609_.m_49966_();
        BlockState stone = Blocks.f_50222_.m_49966_();
        BlockState lantern = Blocks.f_50681_.m_49966_();
        BlockState cable = Blocks.f_50498_.m_49966_();
        BlockState bars = Blocks.f_50183_.m_49966_();
        for (int x = x0; x < x0 + CELL; x++) {
            for (int z = z0; z < z0 + CELL; z++) {
                double[] l = brLocal(s, br, x + 0.5, z + 0.5);
                double u = l[0];
                double av = Math.abs(l[1]);
                if (u < -BR_END || u > BR_L + BR_END || av > gl) continue;
                if (av < hd) {
                    // The centre line dashes in 3-block steps.
                    boolean mark = av < 0.6 && ((int) Math.floor(u / 3.0) & 1) == 0;
                    b.add(x, deck, z, mark ? line : asphalt);
                } else if (av < hd + 1) {
                    b.add(x, deck, z, kerb);
                    b.add(x, deck + 1, z, wallB);
                } else {
                    b.add(x, deck, z, steel);
                    if (av >= gl - 1) {
                        b.add(x, deck + 1, z, wallB);
                        b.add(x, deck + 2, z, wallB);
                        if ((int) Math.floor(u) % 8 == 0) b.add(x, deck + 3, z, lantern);
                    }
                }
                b.add(x, deck - 1, z, steel);
                if ((int) Math.floor(u) % 12 == 0) {
                    b.add(x, deck - 2, z, white);
                    b.add(x, deck - 3, z, white);
                }
                // solid piers at both ends
                if (u < -4.0 || u > BR_L + 4.0) {
                    for (int y = Y - BR_OD + 1; y < deck - 1; y++) b.add(x, y, z, stone);
                }
            }
        }
        // two towers at 26% and 74% of the span
        double u1 = BR_L * 0.26, u2 = BR_L * 0.74;
        int top = deck + BR_TOWER;
        for (double ut : new double[]{u1, u2}) {
            for (int side = -1; side <= 1; side += 2) {
                int px = (int) Math.round(s.cx + br[0] + tx * ut - tz * lat * side);
                int pz = (int) Math.round(s.cz + br[1] + tz * ut + tx * lat * side);
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        // Tower and cable points are computed over the whole bridge, so put keeps
                        // only those inside this cell.
                        for (int y = Y - BR_OD + 1; y <= top; y++) put(b, x0, z0, px + dx, y, pz + dz, red);
                    }
                }
                put(b, x0, z0, px, top + 1, pz, lantern);
            }
            // cross beams between the two legs
            for (int by : new int[]{deck + 16, deck + 38, top - 2}) {
                for (double k = -lat; k <= lat; k += 0.5) {
                    for (int du = -1; du <= 1; du++) {
                        int bx = (int) Math.round(s.cx + br[0] + tx * (ut + du) - tz * k);
                        int bz = (int) Math.round(s.cz + br[1] + tz * (ut + du) + tx * k);
                        put(b, x0, z0, bx, by, bz, white);
                        put(b, x0, z0, bx, by + 1, bz, white);
                    }
                }
            }
        }
        for (int side = -1; side <= 1; side += 2) {
            // main cable
            for (double u = -BR_END; u <= BR_L + BR_END; u += 0.5) {
                int cy = (int) Math.round(cableY(u, u1, u2, deck, top));
                int cx = (int) Math.round(s.cx + br[0] + tx * u - tz * lat * side);
                int cz = (int) Math.round(s.cz + br[1] + tz * u + tx * lat * side);
                put(b, x0, z0, cx, cy, cz, cable);
                put(b, x0, z0, cx, cy - 1, cz, cable);
            }
            // hangers every 6 blocks, except at the towers
            for (double u = -6.0; u <= BR_L + 6.0; u += 6.0) {
                if (Math.abs(u - u1) < 4.0 || Math.abs(u - u2) < 4.0) continue;
                int cx = (int) Math.round(s.cx + br[0] + tx * u - tz * lat * side);
                int cz = (int) Math.round(s.cz + br[1] + tz * u + tx * lat * side);
                int cy = (int) Math.round(cableY(u, u1, u2, deck, top));
                for (int y = deck + 3; y < cy - 1; y++) put(b, x0, z0, cx, y, cz, bars);
            }
        }
    }

    /** Main cable height at u: a parabola between the towers, straight down to the deck outside them. */
    private static double cableY(double u, double u1, double u2, int deck, int top) {
        if (u >= u1 && u <= u2) {
            double t = (u - u1) / (u2 - u1);
            // At midspan t = 0.5 the cable sags to deck + 7; at the towers it is at the top.
            return top - (top - (deck + 7)) * 4.0 * t * (1.0 - t);
        }
        if (u < u1) {
            // Outside the towers the cable drops in a straight line to deck + 3 at the deck end.
            double t = (u1 - u) / (u1 + BR_END);
            return top - (top - (deck + 3)) * Math.min(1.0, t);
        }
        double t = (u - u2) / (BR_L + BR_END - u2);
        return top - (top - (deck + 3)) * Math.min(1.0, t);
    }

    /** Small suspension bridges where net roads in this cell cross river or lake water. */
    private static void suspensionBridges(Session s, int ci, int cj, BlockBatch b) {
        int hd = roadHalf();
        int x0 = cellX0(s, ci), z0 = cellZ0(s, cj);
        // wet arc positions per path
        Map<Integer, List<Double>> wetArcs = new TreeMap<>();
        // Each piece is {x0, z0, x1, z1, path index, arc start, length}, relative to the centre.
        for (double[] sg : s.net.pieces(ci, cj)) {
            double len = Math.max(1e-6, sg[6]);
            for (double u = 0; u < len; u += 1.0) {
                double t = u / len;
                int wx = (int) Math.round(s.cx + sg[0] + (sg[2] - sg[0]) * t);
                int wz = (int) Math.round(s.cz + sg[1] + (sg[3] - sg[1]) * t);
                if (wx >= x0 && wx < x0 + CELL && wz >= z0 && wz < z0 + CELL && isWaterAt(s, ci, cj, wx, wz)) {
                    wetArcs.computeIfAbsent((int) sg[4], k -> new ArrayList<>()).add(sg[5] + u);
                }
            }
        }
        BlockState red = Blocks.f_50504_.m_49966_();
        BlockState cable = Blocks.f_50498_.m_49966_();
        BlockState bars = Blocks.f_50183_.m_49966_();
        BlockState beam = Blocks.f_50542_.m_49966_();
        for (Map.Entry<Integer, List<Double>> en : wetArcs.entrySet()) {
            RoadNet.Path path = s.net.paths.get(en.getKey());
            // Highways are not given river bridges.
            if (path.high) continue;
            List<Double> arcs = en.getValue();
            Collections.sort(arcs);
            int from = 0;
            for (int i = 1; i <= arcs.size(); i++) {
                // a crossing ends at a dry gap over 12 blocks or at the last arc
                if (i < arcs.size() && arcs.get(i) - arcs.get(i - 1) <= 12.0) continue;
                double aStart = arcs.get(from) - 7.0;
                double aEnd = arcs.get(i - 1) + 7.0;
                from = i;
                // Crossings shorter than 14 blocks after padding get no bridge.
                if (aEnd - aStart < 14.0) continue;
                double span = aEnd - aStart;
                // The tower height is clamped to 18..34. A span of 24 gives 14 + 14.4, so 28.
                int height = (int) Math.max(18.0, Math.min(34.0, 14.0 + span * 0.6));
                double[] pa = s.net.pointAt(path, aStart);
                double[] pb = s.net.pointAt(path, aEnd);
                int deckY = Y;
                int top = deckY + height;
                double lat = hd + 1.6;
                for (int side = -1; side <= 1; side += 2) {
                    // main cable with hangers every 4 blocks
                    for (double a = aStart; a <= aEnd; a += 0.5) {
                        double[] q = s.net.pointAt(path, a);
                        double u = (a - aStart) / span;
                        // The cable sags from the tower tops to deck + 5 at midspan.
                        int cy = (int) Math.round(top - (top - (deckY + 5)) * 4.0 * u * (1.0 - u));
                        int cx = (int) Math.round(s.cx + q[0] - q[3] * lat * side);
                        int cz = (int) Math.round(s.cz + q[1] + q[2] * lat * side);
                        b.add(cx, cy, cz, cable);
                        if ((int) Math.round(a - aStart) % 4 == 0) {
                            for (int y = deckY + 2; y < cy; y++) b.add(cx, y, cz, bars);
                        }
                    }
                    // back stays down to the road beyond both towers
                    for (int dir = 0; dir < 2; dir++) {
                        double base = dir == 0 ? aStart : aEnd;
                        double sgn = dir == 0 ? -1.0 : 1.0;
                        for (double k = 0; k <= 16.0; k += 0.5) {
                            double[] q = s.net.pointAt(path, base + sgn * k);
                            int cy = (int) Math.round(top - (top - (deckY + 2)) * (k / 16.0));
                            int cx = (int) Math.round(s.cx + q[0] - q[3] * lat * side);
                            int cz = (int) Math.round(s.cz + q[1] + q[2] * lat * side);
                            b.add(cx, cy, cz, cable);
                        }
                    }
                }
                // towers at both ends
                for (int end = 0; end < 2; end++) {
                    double[] q = end == 0 ? pa : pb;
                    int[][] foot = new int[2][];
                    for (int side = -1; side <= 1; side += 2) {
                        int px = (int) Math.round(s.cx + q[0] - q[3] * lat * side);
                        int pz = (int) Math.round(s.cz + q[1] + q[2] * lat * side);
                        foot[side == -1 ? 0 : 1] = new int[]{px, pz};
                        for (int dx = 0; dx < 2; dx++) {
                            for (int dz = 0; dz < 2; dz++) {
                                for (int y = deckY - 2; y <= top; y++) b.add(px + dx, y, pz + dz, red);
                            }
                        }
                    }
                    for (int y : new int[]{top - 2, deckY + height * 2 / 3, deckY + height / 3 + 2}) {
                        for (double k = 0; k <= 2.0 * lat; k += 0.5) {
                            int bx = (int) Math.round(foot[0][0] + (foot[1][0] - foot[0][0]) * (k / (2.0 * lat)));
                            int bz = (int) Math.round(foot[0][1] + (foot[1][1] - foot[0][1]) * (k / (2.0 * lat)));
                            b.add(bx, y, bz, beam);
                            b.add(bx + 1, y, bz + 1, beam);
                        }
                    }
                    b.add(foot[0][0], top + 1, foot[0][1], Blocks.f_50681_.m_49966_());
                    b.add(foot[1][0], top + 1, foot[1][1], Blocks.f_50681_.m_49966_());
                }
            }
        }
    }

    /** Raised highway in this cell: ramps up to RAID_HIGHWAY_HEIGHT, walled, on earth or beams. */
    private static void highway(Session s, int ci, int cj, int x0, int z0, int[][] hg, boolean tOn, BlockBatch b) {
        int hd = roadHalf();
        int rise = PointConfig.RAID_HIGHWAY_HEIGHT.get();
        // The ramp is 14 blocks long per block of height; height 8 gives 112 blocks.
        double ramp = rise * 14.0;
        BlockState asphalt = Blocks.f_50505_.m_49966_();
        BlockState line = Blocks.f_50494_.m_49966_();
        BlockState beam = Blocks.f_50497_.m_49966_();
        BlockState kerb = Blocks.f_50334_.m_49966_();
        BlockState air = Blocks.f_50016_.m_49966_();
        BlockState dirt = Blocks.f_50493_.m_49966_();
        for (int x = x0; x < x0 + CELL; x++) {
            for (int z = z0; z < z0 + CELL; z++) {
                double[] hn = s.net.highNearest(x - s.cx + 0.5, z - s.cz + 0.5);
                if (hn == null) continue;
                int cy = Y + (int) Math.round(baseH(s, (int) Math.round(hn[3]) + s.cx,
                        (int) Math.round(hn[4]) + s.cz) + rise * smooth(hn[2] / ramp));
                boolean deck = hn[0] < hd;
                if (deck) {
                    boolean mark = hn[0] < 0.75 && ((int) (hn[2] / 3.0) & 1) == 0;
                    b.add(x, cy, z, mark ? line : asphalt);
                    for (int h = 1; h <= 5; h++) b.add(x, cy + h, z, air);
                } else {
                    b.add(x, cy, z, kerb);
                    b.add(x, cy + 1, z, Blocks.f_50609_.m_49966_());
                    b.add(x, cy + 2, z, Blocks.f_50609_.m_49966_());
                    if (((x + z) & 7) == 0) b.add(x, cy + 3, z, Blocks.f_50681_.m_49966_());
                }
                // Over water the supports reach down to the bed at Y - 2.
                int low = isWaterAt(s, ci, cj, x, z) ? Y - 2 : Y + (tOn ? hg[x - x0 + 1][z - z0 + 1] : 0);
                int gap = cy - low;
                if (gap < 2) continue;
                if (gap <= 4) {
                    // low sections sit on an earth bank
                    for (int y = low + 1; y < cy; y++) b.add(x, y, z, dirt);
                } else {
                    // high sections: a beam every 12 blocks, with a pillar at the centre
                    boolean beamRow = (int) Math.floor(hn[2]) % 12 < 2;
                    if (beamRow) {
                        b.add(x, cy - 1, z, beam);
                        // Pillars go only under the middle of the deck.
                        if (hn[0] < 1.6) {
                            for (int y = low + 1; y < cy - 1; y++) b.add(x, y, z, beam);
                        }
                    }
                }
            }
        }
    }

    /** Natural features of one cell: a lake, up to two hills and maybe a tunnel. */
    private static final class Feat {
        int[] lake; // x, z, rx, rz
        /** {cx, cz, radius, height} */
        final List<int[]> hills = new ArrayList<>();
        /** Index of the hill with a tunnel (-1 = none) and the tunnel's z line. */
        int tunnel = -1, tunnelZ;
    }

    /** Height of the highest cos² hill dome at this column. */
    private static int hillHeight(Feat f, int x, int z) {
        int best = 0;
        for (int[] h : f.hills) {
            double dx = x - h[0], dz = z - h[1];
            double d = Math.sqrt(dx * dx + dz * dz);
            if (d < h[2]) {
                // Dome profile: h at the centre, h/2 at half the radius, 0 at the edge.
                double c = Math.cos(Math.PI / 2 * d / h[2]);
                best = Math.max(best, (int) Math.round(h[3] * c * c));
            }
        }
        return best;
    }

    /** Room enough for a new feature without painting over a building or the cell edge. */
    private static boolean featureFree(Session s, int ci, int cj, int cx, int cz, int rad, List<Building> blds) {
        int x0 = cellX0(s, ci), z0 = cellZ0(s, cj);
        // A feature keeps 3 blocks from the cell edge and 7 from any building.
        if (cx - rad - 3 < x0 || cx + rad + 3 > x0 + CELL - 1
                || cz - rad - 3 < z0 || cz + rad + 3 > z0 + CELL - 1) return false;
        for (Building o : blds) {
            if (cx + rad + 7 > o.cx && cx - rad - 7 < o.cx + o.w
                    && cz + rad + 7 > o.cz && cz - rad - 7 < o.cz + o.d) return false;
        }
        return true;
    }

    /** Pond placement must not narrow a road: trace a ring around it. */
    private static boolean lakeClear(Session s, int ci, int cj, int cx, int cz, int rx, int rz) {
        int hd = roadHalf();
        for (int k = 0; k < 12; k++) {
            double a = k * Math.PI / 6;
            // Twelve points 30° apart on a ring 4 blocks outside the radii, plus the centre, must
            // all stay hd + 3 from a road.
            int px = (int) (cx + Math.cos(a) * (rx + 4)), pz = (int) (cz + Math.sin(a) * (rz + 4));
            if (roadRef(s, ci, cj, px, pz)[0] < hd + 3) return false;
        }
        return roadRef(s, ci, cj, cx, cz)[0] >= hd + 3;
    }

    /**
     * Rolls this cell's features: maybe an oval lake, up to two hill domes, and a tunnel
     * through a big hill. Nothing on river columns, near spawn or near bridges.
     */
    private static Feat makeFeat(Session s, int i, int j, List<Building> blds, Random rnd) {
        Feat f = new Feat();
        // Returns null (no features) on river columns, inside the safe radius and near bridges.
        if (riverCol(i) || Math.max(Math.abs(i), Math.abs(j)) <= PointConfig.RAID_SPAWN_SAFE.get()
                || (!s.bridges.isEmpty()
                    && inBridgeZone(s, cellX0(s, i) + CELL / 2, cellZ0(s, j) + CELL / 2, 50))) return null;
        int x0 = cellX0(s, i), z0 = cellZ0(s, j);

        if (rnd.nextDouble() < PointConfig.RAID_LAKE_CHANCE.get()) {
            int maxR = PointConfig.RAID_LAKE_RADIUS.get();
            for (int a = 0; a < 8 && f.lake == null; a++) {
                // The base radius is 5..maxR; maxR = 12 gives 5 to 12. rx adds 0..3 and rz removes
                // 0..2, with at least 4.
                int rad = 5 + rnd.nextInt(Math.max(1, maxR - 4));
                int rx = rad + rnd.nextInt(4);
                int rz = Math.max(4, rad - rnd.nextInt(3));
                // keep a margin from the cell edge
                int big = Math.max(rx, rz);
                int cx = x0 + big + 4 + rnd.nextInt(Math.max(1, CELL - 2 * big - 8));
                int cz = z0 + big + 4 + rnd.nextInt(Math.max(1, CELL - 2 * big - 8));
                if (featureFree(s, i, j, cx, cz, big, blds) && lakeClear(s, i, j, cx, cz, rx, rz)) {
                    f.lake = new int[]{cx, cz, rx, rz};
                }
            }
        }
        int maxH = PointConfig.RAID_HILL_HEIGHT.get();
        // up to two hills, clear of the lake and of each other
        for (int n = 0; n < 2; n++) {
            if (rnd.nextDouble() >= PointConfig.RAID_HILL_CHANCE.get()) continue;
            for (int a = 0; a < 8; a++) {
                // Hill radius 8..17 and height 3..RAID_HILL_HEIGHT.
                int rad = 8 + rnd.nextInt(10);
                int h = 3 + rnd.nextInt(Math.max(1, maxH - 2));
                int cx = x0 + rad + 4 + rnd.nextInt(Math.max(1, CELL - 2 * rad - 8));
                int cz = z0 + rad + 4 + rnd.nextInt(Math.max(1, CELL - 2 * rad - 8));
                if (!featureFree(s, i, j, cx, cz, rad, blds)) continue;
                boolean clash = false;
                if (f.lake != null) {
                    double dx = cx - f.lake[0], dz = cz - f.lake[1];
                    clash = Math.sqrt(dx * dx + dz * dz) < rad + Math.max(f.lake[2], f.lake[3]) + 3;
                }
                for (int[] o : f.hills) {
                    double dx = cx - o[0], dz = cz - o[1];
                    // Hills may touch but not overlap.
                    clash |= Math.sqrt(dx * dx + dz * dz) < rad + o[2];
                }
                if (!clash) { f.hills.add(new int[]{cx, cz, rad, h}); break; }
            }
        }
        // a tall, wide hill may get a tunnel along X
        int hd = roadHalf();
        for (int k = 0; k < f.hills.size() && f.tunnel < 0; k++) {
            int[] h = f.hills.get(k);
            // Only hills at least 7 high and 11 wide may hold a tunnel.
            if (h[3] < 7 || h[2] < 11
                    || rnd.nextDouble() >= PointConfig.RAID_TUNNEL_CHANCE.get()) continue;
            // try the dome's centre line, then a few Z offsets clear of any road
            for (int off : new int[]{0, -4, 4, -6, 6}) {
                int tz = h[1] + off;
                boolean ok = true;
                for (int x = h[0] - h[2]; x <= h[0] + h[2]; x += 2) {
                    if (s.net != null ? s.net.dist(x - s.cx, tz - s.cz) <= hd + 5
                            : Math.abs(ewCenterZ(s, j, x) - tz) <= hd + 5) ok = false;
                }
                if (ok) { f.tunnel = k; f.tunnelZ = tz; break; }
            }
        }
        // flatten the ground under the tunneled hill to level 0
        if (f.tunnel >= 0) {
            int[] th = f.hills.get(f.tunnel);
            // The tunnelled hill gets a round flat pad at level 0 so the tunnel floor at Y lines
            // up with the ground. makeFeat runs before groundCell, so the ground heights already
            // include this pad.
            addFlat(s, i, j, new int[]{1, th[0], th[1], th[2], 0, 0});
        }

        if (f.lake != null) s.lakes.put(key(i, j), f.lake);
        return f;
    }

    /** Carves the tunnel through its hill and returns it as a small building with a chest and two guards. */
    private static Building carveTunnel(Feat f, BlockBatch b, int ci, int cj, Session s) {
        int[] hl = f.hills.get(f.tunnel);
        int tz = f.tunnelZ;
        BlockState air = Blocks.f_50016_.m_49966_(), brick = Blocks.f_50222_.m_49966_(),
                lining = Blocks.f_50652_.m_49966_(),
                beam = Blocks.f_50741_.m_49966_(),
                log = Blocks.f_50000_.m_49966_(),
                lantern = Blocks.f_50681_.m_49966_().m_61124_(LanternBlock.f_153459_, true);
        int start = hl[0] - hl[2];
        for (int x = start; x <= hl[0] + hl[2]; x++) {
            for (int dz = -3; dz <= 3; dz++) {
                int z = tz + dz;
                // only inside the hill, on plain ground
                int hh = hillHeight(f, x, z);
                // Only ground inside the hill and on plain grass is carved.
                if (hh < 1 || terrain(s, ci, cj, x, z) != T_GRASS) continue;
                if (Math.abs(dz) <= 2) {
                    // floor and a clear passage, with beams and hanging lanterns where the hill is high
                    b.add(x, Y, z, brick);
                    for (int y = 1; y <= 4; y++) b.add(x, Y + y, z, air);
                    if ((x - start) % 6 == 0 && hh >= 5) b.add(x, Y + 4, z, beam);
                    if ((x - start) % 6 == 3 && dz == 0 && hh >= 5) b.add(x, Y + 4, z, lantern);
                } else {
                    for (int y = 1; y <= 4 && y <= hh; y++) {
                        b.add(x, Y + y, z, (x - start) % 6 == 0 && y <= 3 ? log : lining);
                    }
                }
            }
        }
        // The tunnel becomes a tier-1 building of type 15 with a 12 × 5 footprint around its
        // centre.
        Building c = new Building();
        c.type = 15;
        c.tier = 1;
        c.cx = hl[0] - 6;
        c.cz = tz - 2;
        c.w = 12;
        c.d = 5;
        c.chests.add(new int[]{hl[0], Y + 1, tz});
        c.spots.add(new int[]{hl[0] - 4, Y + 1, tz});
        c.spots.add(new int[]{hl[0] + 4, Y + 1, tz});
        b.add(hl[0], Y + 1, tz, Blocks.f_50087_.m_49966_()
                .m_61124_(ChestBlock.f_51478_, Direction.NORTH));
        return c;
    }

    private static void tree(BlockBatch b, int x, int gy, int z, Random rnd) {
        int h = 4 + rnd.nextInt(3);
        BlockState log = Blocks.f_49999_.m_49966_();
        BlockState leaves = Blocks.f_50050_.m_49966_()
                .m_61124_(LeavesBlock.f_54419_, Boolean.TRUE);
        for (int y = 1; y <= h; y++) b.add(x, gy + y, z, log);
        for (int dy = h - 2; dy <= h + 1; dy++) {
            int r = dy >= h ? 1 : 2;
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.abs(dx) == r && Math.abs(dz) == r && (r == 2 || dy > h)) continue; // round corners
                    if (dx == 0 && dz == 0 && dy <= h) continue; // the trunk
                    b.add(x + dx, gy + dy, z + dz, leaves);
                }
            }
        }
    }

    /** Hard map boundary: a tall wall along the outer edge, local to this cell. */
    private static void edges(Session s, int ci, int cj, BlockBatch b) {
        int r = PointConfig.RAID_MAP_RADIUS.get();
        int x0 = cellX0(s, ci), z0 = cellZ0(s, cj);
        BlockState wall = Blocks.f_50375_.m_49966_();
        // The wall is 44 blocks high and built only on the outermost cells.
        for (int k = 0; k < CELL; k++) {
            for (int h = 1; h <= 44; h++) {
                if (ci == -r) b.add(x0, Y + h, z0 + k, wall);
                if (ci == r) b.add(x0 + CELL - 1, Y + h, z0 + k, wall);
                if (cj == -r) b.add(x0 + k, Y + h, z0, wall);
                if (cj == r) b.add(x0 + k, Y + h, z0 + CELL - 1, wall);
            }
        }
    }

    /**
     * Places a building beside the cell's E/W grid road (south of it when south), clear of
     * the N/S road, the river and other buildings. fixedCx >= 0 pins its x. Null if nothing fits.
     */
    private static Building tryPlace(Session s, int ci, int cj, int type, boolean south, Random rnd,
                                     List<Building> placed, int fixedCx) {
        int[] dim = RaidBuildings.dims(type);
        int w = dim[0], d = dim[1];
        int x0 = cellX0(s, ci), z0 = cellZ0(s, cj);
        int hd = roadHalf();
        int rw = PointConfig.RAID_RIVER_WIDTH.get();
        for (int attempt = 0; attempt < 10; attempt++) {
            // 7 blocks of margin on both sides of the cell; no room means no building.
            int lo = x0 + 7, hi = x0 + CELL - 7 - w;
            if (hi < lo) return null;
            int cx = fixedCx >= 0 ? fixedCx : lo + rnd.nextInt(hi - lo + 1);
            // A pinned x that does not fit fails at once.
            if (cx < lo || cx > hi) return null;
            // the road's z range along the footprint
            int zmin = Integer.MAX_VALUE, zmax = Integer.MIN_VALUE;
            for (int x = cx - 6; x <= cx + w + 6; x += 2) {
                int zc = ewCenterZ(s, cj, x);
                zmin = Math.min(zmin, zc);
                zmax = Math.max(zmax, zc);
            }
            // The building stands hd + 6..8 blocks past the road's extreme z along its footprint,
            // on the requested side.
            int cz = south ? zmax + hd + 6 + rnd.nextInt(3) : zmin - hd - 6 - d - rnd.nextInt(3);
            if (cz < z0 + 7 || cz + d + 6 > z0 + CELL - 1) continue;
            boolean bad = false;
            if (nsRoad(ci)) {
                for (int z = cz - 5; z <= cz + d + 5 && !bad; z += 3) {
                    int xc = nsCenterX(s, ci, z);
                    // Keeps 5 blocks plus the kerb clear of the N/S road.
                    if (cx + w + 5 >= xc - hd - 2 && cx - 5 <= xc + hd + 1) bad = true;
                }
            }
            if (riverCol(ci)) {
                for (int z = cz - 5; z <= cz + d + 5 && !bad; z += 3) {
                    int xr = riverCenterX(s, ci, z);
                    if (cx + w + 5 >= xr - rw / 2 - 3 && cx - 5 <= xr + rw / 2 + 3) bad = true;
                }
            }
            for (Building o : placed) {
                // 6 blocks of margin on every side keeps buildings at least 12 blocks apart.
                if (cx - 6 < o.cx + o.w + 6 && cx + w + 6 > o.cx - 6
                        && cz - 6 < o.cz + o.d + 6 && cz + d + 6 > o.cz - 6) bad = true;
            }
            if (bad) continue;
            Building c = new Building();
            c.type = type;
            c.w = w;
            c.d = d;
            c.tier = RaidBuildings.tierOf(type);
            c.flip = south;
            c.cx = cx;
            c.cz = cz;
            return c;
        }
        return null;
    }

    /**
     * Places a building on the given side of a random road segment of the net, clear of
     * roads, highways, water, bridges and other buildings. Huge buildings get a random spot
     * in the cell near a road instead. Null if nothing fits.
     */
    private static Building tryPlaceNet(Session s, int ci, int cj, int type, int side, Random rnd,
                                        List<Building> placed, List<double[]> segs) {
        int[] dim = RaidBuildings.dims(type);
        int w = dim[0], d = dim[1];
        int x0 = cellX0(s, ci), z0 = cellZ0(s, cj);
        int hd = roadHalf();
        // Buildings larger than 600 blocks in area get 60 attempts.
        for (int attempt = 0; attempt < (w * d > 600 ? 60 : 14); attempt++) {
            double[] sg = segs.get(rnd.nextInt(segs.size()));
            double t = rnd.nextDouble();
            double px = sg[0] + (sg[2] - sg[0]) * t;
            double pz = sg[1] + (sg[3] - sg[1]) * t;
            double dx = sg[2] - sg[0], dz = sg[3] - sg[1];
            double len = Math.max(1e-6, Math.hypot(dx, dz));
            double nx = -dz / len * side, nz = dx / len * side; // perpendicular
            // The offset is hd + 7 plus half the footprint measured along the normal. For a road
            // along X that is hd + 7 + d/2.
            double off = hd + 7 + Math.abs(nx) * w / 2 + Math.abs(nz) * d / 2 + rnd.nextInt(3);
            int cx = (int) Math.round(s.cx + px + nx * off - w / 2.0);
            int cz = (int) Math.round(s.cz + pz + nz * off - d / 2.0);
            boolean huge = w * d > 600;
            if (huge) {
                // random spot inside the cell, but its centre must stay close to a road
                int rx = 50 - w, rz = 56 - d - 6;
                if (rx < 0 || rz < 0) return null;
                cx = x0 + 7 + (rx == 0 ? 0 : rnd.nextInt(rx + 1));
                cz = z0 + 7 + (rz == 0 ? 0 : rnd.nextInt(rz + 1));
                double near = s.net.dist(cx + w / 2.0 - s.cx, cz + d / 2.0 - s.cz);
                if (near > hd + 36.0 + Math.max(w, d) / 2.0) continue;
            }
            if (cx < x0 + 7 || cx > x0 + CELL - 7 - w || cz < z0 + 7 || cz + d + 6 > z0 + CELL - 1) continue;
            // stay away from bridges
            boolean bad = !s.bridges.isEmpty() && inBridgeZone(s, cx + w / 2.0, cz + d / 2.0, 30.0 + Math.max(w, d));
            int xlo = cx - 4, xhi = cx + w + 4, zlo = cz - 4, zhi = cz + d + 4;
            // Sampled every 3 blocks, clamped so the far edge is sampled too.
            for (int x = xlo; x <= xhi + 2 && !bad; x += 3) {
                int xx = Math.min(x, xhi);
                for (int z = zlo; z <= zhi + 2 && !bad; z += 3) {
                    int zz = Math.min(z, zhi);
                    if (s.net.dist(xx - s.cx + 0.5, zz - s.cz + 0.5) < hd + 1.8
                            || s.net.highDist(xx - s.cx + 0.5, zz - s.cz + 0.5) < hd + 5
                            || isWaterAt(s, ci, cj, xx, zz)) bad = true;
                }
            }
            for (Building o : placed) {
                if (cx - 6 < o.cx + o.w + 6 && cx + w + 6 > o.cx - 6
                        && cz - 6 < o.cz + o.d + 6 && cz + d + 6 > o.cz - 6) bad = true;
            }
            if (bad) continue;
            Building c = new Building();
            c.type = type;
            c.w = w;
            c.d = d;
            c.tier = RaidBuildings.tierOf(type);
            c.cx = cx;
            c.cz = cz;
            // Front face: toward the road point NEAREST the footprint.
            double[] np = s.net.nearestPoint(cx + w / 2.0 - s.cx, cz + d / 2.0 - s.cz);
            // flip puts the front on the north side when the nearest road point lies north of the
            // centre.
            c.flip = np[1] + s.cz < cz + d / 2.0;
            return c;
        }
        return null;
    }

    /**
     * Plans the main road's specials: a barricade every RAID_BARRICADE_EVERY blocks (more
     * guards the further along, capped by RAID_BARRICADE_MAX) and an outpost after every
     * RAID_OUTPOST_EVERY blocks, beside the road and facing it.
     */
    private static void planSpecials(Session s) {
        RoadNet net = s.net;
        RoadNet.Path main = net.paths.get(0);
        double len = main.length();
        int hd = roadHalf();
        int every = PointConfig.RAID_BARRICADE_EVERY.get();
        int perKm = PointConfig.RAID_BARRICADE_UNITS.get();
        int cap = PointConfig.RAID_BARRICADE_MAX.get();
        // A barricade slot every RAID_BARRICADE_EVERY blocks, up to 80 blocks before the road end.
        for (int k = 1; k * (double) every < len - 80; k++) {
            // search outward from the nominal spot in 5 block steps, alternating sides
            for (int step = 0; step <= 80; step++) {
                // Search offsets run 0, -5, +5, -10, +10 and so on, up to ±400 blocks.
                double arc = k * (double) every + (((step + 1) / 2) * 5.0) * (step % 2 == 1 ? -1 : 1);
                if (arc < 80 || arc > len - 60) continue;
                double[] q = net.pointAt(main, arc);
                int wx = (int) Math.round(s.cx + q[0]), wz = (int) Math.round(s.cz + q[1]);
                int ci = cellI(s, wx), cj = cellJ(s, wz);
                int x0 = cellX0(s, ci), z0 = cellZ0(s, cj);
                // Each spot needs 15 blocks from the cell edges, no river and no nearby highway or
                // bridge.
                if (wx < x0 + 15 || wx > x0 + CELL - 16 || wz < z0 + 15
                        || wz > z0 + CELL - 16 || riverCol(ci)
                        || net.highDist(q[0], q[1]) < hd + 12
                        || inBridgeZone(s, wx, wz, 40)) continue;
                // The guard count grows with the slot number. For example, 3 per slot at slot 4
                // gives 12, then the cap applies.
                int units = perKm * k;
                if (cap > 0) units = Math.min(units, cap);
                // Layout {k, x, z, tx, tz, ci, cj, arc, units}; queueCell reads this order.
                s.barricades.add(new double[]{k, wx, wz, q[2], q[3], ci, cj, arc, units});
                break;
            }
        }
        int oe = PointConfig.RAID_OUTPOST_EVERY.get();
        int[] dim = RaidBuildings.dims(23);
        int w = dim[0], d = dim[1];
        // Each outpost is searched from 90 to 500 blocks past k·RAID_OUTPOST_EVERY.
        for (int k = 1; oe > 0 && k * (double) oe + 90 < len - 40; k++) {
            boolean found = false;
            for (int off = 90; off <= 500 && !found; off += 10) {
                double arc = k * (double) oe + off;
                if (arc > len - 40) break;
                double[] q = net.pointAt(main, arc);
                for (int side : new int[]{1, -1}) {
                    double nx = -q[3] * side, nz = q[2] * side;
                    double o = hd + 7 + Math.abs(nx) * w / 2 + Math.abs(nz) * d / 2;
                    int cx = (int) Math.round(s.cx + q[0] + nx * o - w / 2.0);
                    int cz = (int) Math.round(s.cz + q[1] + nz * o - d / 2.0);
                    int ci = cellI(s, cx + w / 2), cj = cellJ(s, cz + d / 2);
                    int x0 = cellX0(s, ci), z0 = cellZ0(s, cj);
                    if (cx < x0 + 7 || cx > x0 + CELL - 7 - w || cz < z0 + 7
                            || cz + d + 6 > z0 + CELL - 1 || riverCol(ci)
                            || inBridgeZone(s, cx + w / 2.0, cz + d / 2.0, 40)) continue;
                    boolean bad = false;
                    for (double[] bc : s.barricades) {
                        // Outposts never share a cell with a barricade.
                        bad |= (int) bc[5] == ci && (int) bc[6] == cj;
                    }
                    for (int x = cx - 4; x <= cx + w + 4 && !bad; x += 3) for (int z = cz - 4; z <= cz + d + 4 && !bad; z += 3) {
                        bad = net.dist(x - s.cx + 0.5, z - s.cz + 0.5) < hd + 1.8
                                || net.highDist(x - s.cx + 0.5, z - s.cz + 0.5) < hd + 5;
                    }
                    if (bad) continue;
                    double[] np = net.nearestPoint(cx + w / 2.0 - s.cx, cz + d / 2.0 - s.cz);
                    boolean flip = np[1] + s.cz < cz + d / 2.0; // front faces the road
                    // Layout {ci, cj, x, z, flip, arc, k}; outpostAt and the status line read this
                    // order.
                    s.outposts.add(new double[]{ci, cj, cx, cz, flip ? 1 : 0, arc, k});
                    found = true;
                    break;
                }
            }
        }
    }

    private static double[] outpostAt(Session s, int i, int j) {
        // The first match wins.
        for (double[] o : s.outposts) if ((int) o[0] == i && (int) o[1] == j) return o;
        return null;
    }

    private static double[] barricadeAt(Session s, int i, int j) {
        for (double[] o : s.barricades) if ((int) o[5] == i && (int) o[6] == j) return o;
        return null;
    }

    /**
     * Builds a barricade across the road from the cell's stored spec: a wall with a gap
     * above head height on one side, iron-bar fences beyond it, a gravel strip in front,
     * a chest behind it and staggered guard spots.
     */
    private static void buildBarricade(Session s, Building c, BlockBatch b, Random rnd) {
        int hd = roadHalf();
        // tangent (tx, tz); perpendicular = (-tz, tx)
        double nx = -c.tz, nz = c.tx;
        BlockState wall = Blocks.f_50498_.m_49966_();
        BlockState stripe = Blocks.f_50494_.m_49966_();
        BlockState sand = Blocks.f_50471_.m_49966_();
        int gapU = hd + 3;     // column with the low gap
        int wide = hd + 20;    // wall half-width across the road
        // Wall columns span ±wide, with 8 extra fence columns on each side.
        for (int u = -(wide + 8); u <= wide + 8; u++) {
            // beyond the wall: fences only
            boolean fenceOnly = Math.abs(u) > wide;
            for (int v = 0; v <= 2; v++) {
                if (fenceOnly && v != 1) continue;
                // u runs across the road and v along it.
                int x = (int) Math.round(c.px + nx * u + c.tx * v);
                int z = (int) Math.round(c.pz + nz * u + c.tz * v);
                int gy = Y + ghAt(s, x, z);
                int top = fenceOnly ? 3 : 6;
                boolean gap = u == gapU && !fenceOnly;
                for (int h = 1; h <= top; h++) {
                    // The three lowest blocks of column gapU stay empty.
                    if (gap && h <= 3) continue;
                    BlockState st = fenceOnly ? Blocks.f_50183_.m_49966_()
                            : h == 2 && (u & 1) == 0 ? stripe
                            : h == 5 ? Blocks.f_50497_.m_49966_() : wall;
                    b.add(x, gy + h, z, st);
                }
                // Buried skirt so no sampled ghAt() edge leaves the barricade floating.
                for (int h = 0; h >= -3; h--) b.add(x, gy + h, z, Blocks.f_50222_.m_49966_());
                if (!fenceOnly && v == 1 && (u & 3) == 0) {
                    b.add(x, gy + 7, z, Blocks.f_50681_.m_49966_());
                }
            }
            // dotted strip across the road in front of the wall
            int x = (int) Math.round(c.px + nx * u + c.tx * -3);
            int z = (int) Math.round(c.pz + nz * u + c.tz * -3);
            if (Math.abs(u) <= hd + 1 && (u & 1) == 0) b.add(x, Y + ghAt(s, x, z) + 1, z, sand);
        }
        // the reward: a chest behind the wall
        int cxp = (int) Math.round(c.px + c.tx * 7), czp = (int) Math.round(c.pz + c.tz * 7);
        int cgy = Y + ghAt(s, cxp, czp);
        Direction face = Math.abs(c.tx) > Math.abs(c.tz)
                ? (c.tx > 0 ? Direction.WEST : Direction.EAST)
                : (c.tz > 0 ? Direction.NORTH : Direction.SOUTH);
        b.add(cxp, cgy + 1, czp, Blocks.f_50087_.m_49966_()
                .m_61124_(ChestBlock.f_51478_, face));
        c.chests.add(new int[]{cxp, cgy + 1, czp});
        // guard spots: rows of 8 in front of the wall, at most 24
        int spots = Math.min(c.fixedUnits, 24);
        double span = 2.0 * (hd + 6);
        for (int idx = 0; idx < spots; idx++) {
            int row = idx / 8, col = idx % 8;
            // Spots are spread over hd + 6 blocks on each side of the road centre.
            double u = -(hd + 6) + (col + 0.5) * span / 8.0;
            double v = -(5.0 + row * 3.0 + (col & 1)); // every other spot one block further out
            int x = (int) Math.round(c.px + nx * u + c.tx * v);
            int z = (int) Math.round(c.pz + nz * u + c.tz * v);
            c.spots.add(new int[]{x, Y + ghAt(s, x, z) + 1, z});
        }
    }

    /**
     * Plans one grid cell (specials, town or scattered buildings, features, ground) into a
     * block batch and queues it for writing. Runs once per cell inside the map radius.
     */
    private static void queueCell(Session s, int i, int j) {
        int r = PointConfig.RAID_MAP_RADIUS.get();
        // queued.add fails on repeats, so each cell inside the map is planned once.
        if (Math.abs(i) > r || Math.abs(j) > r || !s.queued.add(key(i, j))) return;
        // Seeded per cell, so a cell comes out the same whatever order cells are built in.
        Random rnd = new Random(s.seed ^ (i * 341873128712L) ^ (j * 132897987541L));
        BlockBatch b = new BlockBatch();
        int hd = roadHalf();
        List<Building> blds = new ArrayList<>();
        boolean outsideSpawn = Math.max(Math.abs(i), Math.abs(j)) > PointConfig.RAID_SPAWN_SAFE.get();
        // Outposts / barricades planned along the main road.
        double[] osite = s.net == null ? null : outpostAt(s, i, j);
        double[] bsite = s.net == null ? null : barricadeAt(s, i, j);
        if (osite != null) {
            Building oc = new Building();
            oc.type = 23;
            int[] od = RaidBuildings.dims(23);
            oc.w = od[0];
            oc.d = od[1];
            oc.tier = 1;
            oc.cx = (int) osite[2];
            oc.cz = (int) osite[3];
            oc.flip = osite[4] > 0;
            oc.safe = true; // outposts never spawn guards
            blds.add(oc);
        }
        if (bsite != null) {
            Building bc = new Building();
            bc.type = 24;
            // The 28 × 28 footprint is centred on the road point.
            bc.w = 28;
            bc.d = 28;
            bc.tier = 2;
            // footprint centred on the road point
            bc.cx = (int) bsite[1] - 14;
            bc.cz = (int) bsite[2] - 14;
            bc.px = bsite[1];
            bc.pz = bsite[2];
            bc.tx = bsite[3];
            bc.tz = bsite[4];
            bc.fixedUnits = (int) bsite[8];
            blds.add(bc);
        }
        // Towns: several buildings along the cell's roads; fewer than three is no town.
        boolean special = osite != null || bsite != null; // outpost/barricade own the cell
        boolean town = !special && outsideSpawn && !riverCol(i)
                && (s.net == null || s.net.hasRoad(i, j))
                && rnd.nextDouble() < PointConfig.RAID_TOWN_CHANCE.get();
        if (town) {
            int x0 = cellX0(s, i);
            int[] townTypes = {0, 0, 0, 4, 6, 7, 9, 10, 11, 12, 13, 16, 16, 17, 17, 18,
                    25, 26, 27, 29, 30, 32, 33, 34};
            if (s.net != null) {
                List<double[]> segs = s.net.inside(i, j);
                // At most 18 tries and 6 buildings.
                for (int k = 0; k < 18 && blds.size() < 6 && !segs.isEmpty(); k++) {
                    Building c = tryPlaceNet(s, i, j, townTypes[rnd.nextInt(townTypes.length)],
                            (k & 1) == 0 ? 1 : -1,
                            rnd, blds, segs);
                    if (c != null) blds.add(c);
                }
            }
            for (int side = 0; side < 2 && s.net == null; side++) {
                int cursor = x0 + 7;
                while (cursor + 11 <= x0 + CELL - 7) {
                    int type = townTypes[rnd.nextInt(townTypes.length)];
                    // Types too wide for the rest of the row fall back to type 0.
                    if (RaidBuildings.dims(type)[0] > x0 + CELL - 7 - cursor) type = 0;
                    Building c = tryPlace(s, i, j, type, side == 1, rnd, blds, cursor);
                    if (c != null) {
                        blds.add(c);
                        // Each placed building advances the row by its width plus 4..6 blocks.
                        cursor += c.w + 4 + rnd.nextInt(3);
                    } else {
                        cursor += 8;
                    }
                }
            }
            if (blds.size() >= 3) {
                long tk = key(i, j);
                s.townCells.add(tk);
                for (Building c : blds) c.town = tk;
                s.towns.put(tk, blds);
            } else {
                blds.clear();
                town = false;
            }
        }
        // Otherwise up to two scattered buildings, never near spawn or beside an outpost.
        if (!town && outsideSpawn && osite == null) {
            // Repeated entries are rolled more often, for example type 0 in 3 of 59 entries. Types
            // 15, 23 and 24 (tunnel, outpost, barricade) never come from this roll.
            int[] roll = {0, 0, 0,
                    1, 1,
                    2,
                    3, 3,
                    4, 4, 4,
                    5, 6, 6, 7, 7, 8, 9, 9,
                    10, 10, 11, 12, 13, 14, 14,
                    16, 16, 16, 17, 17, 18, 18,
                    19, 20,
                    21, 21, 22, 22,
                    25, 26, 27, 28, 29, 30, 31, 32, 33, 34,
                    35, 36, 37, 38, 39, 40, 41, 42, 43, 44};
            for (int side = 0; side < 2; side++) {
                if (rnd.nextDouble() >= PointConfig.RAID_BUILDING_CHANCE.get()) continue;
                Building c;
                if (s.net != null) {
                    List<double[]> segs = s.net.inside(i, j);
                    c = segs.isEmpty() ? null
                            : tryPlaceNet(s, i, j, roll[rnd.nextInt(roll.length)],
                            side == 1 ? 1 : -1, rnd, blds, segs);
                } else {
                    c = tryPlace(s, i, j, roll[rnd.nextInt(roll.length)], side == 1, rnd, blds, -1);
                }
                if (c != null) blds.add(c);
            }
        }
        // Each building's floor level is sampled at its centre, then registered as a flat pad 3
        // blocks wider than the footprint. This has to happen before groundCell, which reads the
        // flats through ghAt.
        for (Building c : blds) { // floor level, and a flat pad around the footprint
            if (c.type == 24) continue; // barricades follow the ground
            c.gy = ghAt(s, c.cx + c.w / 2, c.cz + c.d / 2);
            addFlat(s, i, j, new int[]{0, c.cx - 3, c.cz - 3, c.cx + c.w + 2, c.cz + c.d + 2, c.gy});
        }
        // Town cells get no lake, hills or tunnel.
        Feat feat = town ? null : makeFeat(s, i, j, blds, rnd);
        groundCell(s, i, j, blds, feat, b, rnd);
        edges(s, i, j, b);
        for (Building c : blds) {
            if (c.type == 24) {
                buildBarricade(s, c, b, rnd);
                s.blds.add(c);
                continue;
            }
            // paved apron around the footprint
            BlockState pave = Blocks.f_50652_.m_49966_();
            int by = Y + c.gy;
            for (int x = c.cx - 3; x < c.cx + c.w + 3; x++) {
                for (int z = c.cz - 3; z < c.cz + c.d + 3; z++) {
                    if (x >= c.cx && x < c.cx + c.w && z >= c.cz && z < c.cz + c.d) continue;
                    b.add(x, by, z, rnd.nextInt(3) == 0
                            ? Blocks.f_50079_.m_49966_() : pave);
                }
            }
            int dxc = c.cx + c.w / 2;
            // a 3-wide path from the front of the building to the nearest road
            if (s.net != null) {
                // The front is north of the footprint when flipped, otherwise south of it.
                int za = c.flip ? c.cz - 4 : c.cz + c.d + 3;
                double[] np = s.net.nearestPoint(dxc - s.cx, za - s.cz);
                double tx = np[0] + s.cx, tz = np[1] + s.cz;
                // walk the straight line; stop once on the road
                int n = (int) Math.ceil(Math.max(Math.abs(tx - dxc), Math.abs(tz - za)));
                for (int k = 0; k <= n; k++) {
                    double fx = dxc + (tx - dxc) * k / Math.max(1, n);
                    double fz = za + (tz - za) * k / Math.max(1, n);
                    if (s.net.dist(fx - s.cx, fz - s.cz) < hd + 1.4) break;
                    for (int ox = -1; ox <= 1; ox++) {
                        for (int oz = -1; oz <= 1; oz++) {
                            int dxp = (int) Math.floor(fx) + ox, dzp = (int) Math.floor(fz) + oz;
                            b.add(dxp, Y + ghAt(s, dxp, dzp),
                                    dzp, Blocks.f_50069_.m_49966_());
                        }
                    }
                }
            } else {
                int zc = ewCenterZ(s, j, dxc);
                int za = c.flip ? c.cz - 4 : c.cz + c.d + 3;
                // The path ends at the near edge of the road band.
                int zb = c.flip ? zc + hd : zc - hd - 1;
                for (int z = Math.min(za, zb); z <= Math.max(za, zb); z++) {
                    for (int x = dxc - 1; x <= dxc + 1; x++) b.add(x, Y + ghAt(s, x, z), z, Blocks.f_50069_.m_49966_());
                }
            }
            Plan plan = new Plan(b, rnd, c.cx, Y + c.gy, c.cz, c.tier);
            plan.flip = c.flip;
            plan.depth = c.d;
            RaidBuildings.build(c.type, plan, c.w, c.d);
            // The plan's recorded positions replace the building's lists.
            c.chests = plan.chests;
            c.spots = plan.units;
            c.pumps = plan.pumps;
            c.repairs = plan.repairs;
            c.exits = plan.exits;
            s.blds.add(c);
        }
        // The tunnel counts as a building too (guards and a chest).
        List<Building> all = new ArrayList<>(blds);
        if (feat != null && feat.tunnel >= 0) {
            Building tun = carveTunnel(feat, b, i, j, s);
            all.add(tun);
            s.blds.add(tun);
        }
        b.connectPanes();
        // Mod structures only on empty cells away from bridges, roads, rivers, features and spawn.
        Gen gen = new Gen(i, j, all, b);
        gen.structOk = PointConfig.RAID_MOD_STRUCTURES.get() && s.net != null
                && !inBridgeZone(s, cellX0(s, i) + CELL / 2, cellZ0(s, j) + CELL / 2, 60)
                && !s.net.touched(i, j)
                && all.isEmpty()
                && Math.max(Math.abs(i), Math.abs(j)) > PointConfig.RAID_SPAWN_SAFE.get()
                && !riverCol(i)
                && (feat == null || (feat.lake == null && feat.hills.isEmpty()));
        gen.cxMin = Math.floorDiv(cellX0(s, i), 16) - 1;
        // The chunk range takes one chunk of margin. For x0 = -32 that is chunks -3 to 2.
        gen.cxMax = Math.floorDiv(cellX0(s, i) + CELL - 1, 16) + 1;
        gen.czMin = Math.floorDiv(cellZ0(s, j), 16) - 1;
        gen.czMax = Math.floorDiv(cellZ0(s, j) + CELL - 1, 16) + 1;
        s.queue.add(gen);
    }

    /**
     * Once cell (ci, cj) and the cell south of it (cj + 1) are both built, refills the river
     * water on their shared border rows, which each cell held back with barrier.
     */
    private static void trySeam(ServerLevel arena, Session s, int ci, int cj) {
        long k = key(ci, cj);
        // Each seam is keyed by its northern cell, so it is poured once.
        if (s.seams.contains(k)
                || !s.doneCells.contains(key(ci, cj)) || !s.doneCells.contains(key(ci, cj + 1))) return;
        s.seams.add(k);
        int x0 = cellX0(s, ci);
        int z1 = cellZ0(s, cj) + CELL - 1; // the shared border row
        BlockState water = Blocks.f_49990_.m_49966_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int z = z1; z <= z1 + 1; z++) {
            int row = z == z1 ? cj : cj + 1;
            // Four columns at each end of the row are left as they are.
            for (int x = x0 + 4; x < x0 + CELL - 4; x++) {
                if (terrain(s, ci, row, x, z) != T_WATER) continue;
                arena.m_7731_(pos.m_122178_(x, Y - 1, z), water, 2);
                arena.m_7731_(pos.m_122178_(x, Y, z), water, 2);
            }
        }
    }

    /*
     * ---- background generation: region tickets keep a queued cell's chunks loaded until
     * its blocks are written.
     */

    private static final TicketType<ChunkPos> TICKET =
            TicketType.m_9462_("tps_raid", Comparator.comparingLong(ChunkPos::m_45588_));

    /** Adds region tickets for the cell's chunks (counted per chunk in the session). */
    private static void ticket(ServerLevel arena, Session s, Gen g) {
        if (g.ticketed) return;
        g.ticketed = true;
        for (int cx = g.cxMin; cx <= g.cxMax; cx++) {
            for (int cz = g.czMin; cz <= g.czMax; cz++) {
                ChunkPos cp = new ChunkPos(cx, cz);
                // Tickets are counted per chunk because neighbouring cells share margin chunks.
                // Only the first holder adds the real ticket, and release removes it only when the
                // count reaches zero.
                if (s.tickets.merge(cp.m_45588_(), 1, Integer::sum) == 1) {
                    arena.m_7726_().m_8387_(TICKET, cp, 0, cp);
                }
            }
        }
    }

    /** Whether every chunk of this cell's range is loaded right now. */
    private static boolean ready(ServerLevel arena, Gen g) {
        for (int cx = g.cxMin; cx <= g.cxMax; cx++) {
            for (int cz = g.czMin; cz <= g.czMax; cz++) {
                if (arena.m_7726_().m_7131_(cx, cz) == null) return false;
            }
        }
        return true;
    }

    /** Drops this cell's tickets (removing those no other cell still holds). */
    private static void release(ServerLevel arena, Session s, Gen g) {
        if (!g.ticketed) return;
        for (int cx = g.cxMin; cx <= g.cxMax; cx++) {
            for (int cz = g.czMin; cz <= g.czMax; cz++) {
                ChunkPos cp = new ChunkPos(cx, cz);
                Integer n = s.tickets.get(cp.m_45588_());
                if (n == null) continue;
                if (n <= 1) {
                    s.tickets.remove(cp.m_45588_());
                    arena.m_7726_().m_8438_(TICKET, cp, 0, cp);
                } else s.tickets.put(cp.m_45588_(), n - 1);
            }
        }
        g.ticketed = false;
    }

    private static void releaseAll(ServerLevel arena, Session s) {
        // Removes every ticket still held, whatever cell it belonged to.
        for (Long k : new ArrayList<>(s.tickets.keySet())) {
            ChunkPos cp = new ChunkPos(k);
            arena.m_7726_().m_8438_(TICKET, cp, 0, cp);
        }
        s.tickets.clear();
    }

    /** Tickets the first 12 queued cells so their chunks load before they are written. */
    private static void prepareQueue(ServerLevel arena, Session s) {
        int n = 0;
        for (Gen q : s.queue) {
            // Only the first 12 queued cells hold tickets at a time.
            if (n++ >= 12) break;
            ticket(arena, s, q);
        }
    }

    /** Pregenerate loop: writes cells up to the time budget, updating the bossbar. */
    private static void tickPregen(ServerLevel arena, Session s, List<ServerPlayer> players) {
        long deadline = System.nanoTime() + PointConfig.RAID_PREGEN_MS.get() * 1_000_000L;
        while (System.nanoTime() < deadline) {
            // keep up to 14 cells queued
            while (s.queue.size() < 14 && s.orderIdx < s.order.size()) {
                int[] c = s.order.get(s.orderIdx++);
                queueCell(s, c[0], c[1]);
            }
            prepareQueue(arena, s);
            // First loaded cell wins, don't wait behind an unloaded head
            Gen g = null;
            for (Gen q : s.queue) {
                if (q.ticketed && ready(arena, q)) {
                    g = q;
                    break;
                }
            }
            if (g == null) {
                // After more than 40 ticks without a ready cell, missing chunks of the head cell
                // are loaded directly, up to 6 per tick.
                if (++s.stall > 40 && !s.queue.isEmpty()) {
                    // stuck: force-load a few of the head cell's missing chunks
                    Gen h = s.queue.peek();
                    int forced = 0;
                    for (int cx = h.cxMin; cx <= h.cxMax && forced < 6; cx++) {
                        for (int cz = h.czMin; cz <= h.czMax && forced < 6; cz++) {
                            if (arena.m_7726_().m_7131_(cx, cz) == null) {
                                arena.m_6325_(cx, cz); // forced load + generate
                                forced++;
                            }
                        }
                    }
                    // No chunk was missing, so the head cell is flagged as ticketed and the ready
                    // check above can pick it on the next pass.
                    if (forced == 0) h.ticketed = true;
                }
                break; // nothing loaded yet: try again next tick
            }
            s.stall = 0;
            // A false result means the time budget ran out mid-batch. The cell stays queued and is
            // tried again on a later tick.
            if (!g.batch.apply(arena, deadline)) break;
            s.queue.remove(g);
            completeGen(arena, s, g);
            release(arena, s, g);
        }
        int total = s.order.size(), done = s.doneCells.size();
        float frac = Math.min(1f, done / (float) total);
        if (s.bar != null) s.bar.m_142711_(frac);
        if (s.ticks % 10 == 0) {
            for (ServerPlayer p : players) {
                p.m_5661_(Component.m_237113_("Generating the map... "
                        + Math.min(99, (int) (frac * 100)) + "% (" + done + "/" + total + " areas)"), true);
            }
        }
        if (s.orderIdx >= s.order.size() && s.queue.isEmpty()) {
            s.pregen = false;
            if (s.bar != null) {
                s.bar.m_7706_();
                s.bar = null;
            }
            for (ServerPlayer p : players) {
                p.m_213846_(Component.m_237113_("The map is ready. Take your vehicle and explore!"));
            }
        }
    }

    /** Main loop: queue the cells around every player and write the head cell once loaded. */
    private static void tickWorld(ServerLevel arena, Session s, List<ServerPlayer> players) {
        // Once a second, each player queues the (2·RAID_GEN_RADIUS + 1)² cells around them;
        // repeats and cells off the map are ignored.
        if (s.ticks % 20 == 0) {
            for (ServerPlayer p : players) {
                int pi = Math.floorDiv((int) Math.floor(p.m_20185_()) - s.cx + CELL / 2, CELL);
                int pj = Math.floorDiv((int) Math.floor(p.m_20189_()) - s.cz + CELL / 2, CELL);
                int gr = PointConfig.RAID_GEN_RADIUS.get();
                for (int di = -gr; di <= gr; di++) {
                    for (int dj = -gr; dj <= gr; dj++) queueCell(s, pi + di, pj + dj);
                }
            }
        }
        prepareQueue(arena, s);
        // Only the head cell is written, once all its chunks are loaded.
        Gen g = s.queue.peek();
        if (g != null && ready(arena, g)) {
            long deadline = System.nanoTime() + 12_000_000L; // ~12 ms worth of block writes per tick
            if (g.batch.apply(arena, deadline)) {
                s.queue.poll();
                completeGen(arena, s, g);
                release(arena, s, g);
            }
        }
    }

    /** Runs once a cell is fully written: structure, water seams, chests and stations. */
    private static void completeGen(ServerLevel arena, Session s, Gen g) {
        // Marking the cell done first lets trySeam and oceanSeams below treat it as built.
        s.doneCells.add(key(g.ci, g.cj));
        // maybe a mod structure on an empty cell
        if (g.structOk) {
            // Seeded per cell, so a structure roll repeats for the same seed.
            Random sr = new Random(s.seed ^ (g.ci * 73856093L) ^ (g.cj * 19349663L));
            if (sr.nextDouble() < PointConfig.RAID_STRUCTURE_CHANCE.get()) {
                int gx = cellX0(s, g.ci), gz = cellZ0(s, g.cj);
                ModStructures.place(arena, s.seed, gx, gz, CELL, Y + ghAt(s, gx + CELL / 2, gz + CELL / 2) + 1, sr);
            }
        }
        // open the bay water towards already built neighbours
        if (!s.bridges.isEmpty()) oceanSeams(arena, s, g.ci, g.cj);
        if (riverCol(g.ci)) {
            trySeam(arena, s, g.ci, g.cj - 1); // border with the cell to the north
            trySeam(arena, s, g.ci, g.cj);     // border with the cell to the south
        }
        // chests, stations and exits need the written blocks
        Random rnd = new Random(s.seed ^ g.batch.size());
        for (Building bl : g.blds) {
            // Only done buildings are considered by tickBuildings and the status hint.
            bl.done = true;
            for (int[] c : bl.chests) fillChest(arena, s, c, bl.tier, rnd);
            for (int[] c : bl.pumps) s.pumpSet.add(BlockPos.m_121882_(c[0], c[1], c[2]));
            for (int[] c : bl.repairs) s.repairSet.add(BlockPos.m_121882_(c[0], c[1], c[2]));
            for (int[] c : bl.exits) s.exits.add(new double[]{c[0] + 0.5, c[1], c[2] + 0.5});
        }
    }

    /** Spawns the building's guards on its spots (faction units, or zombies without the mod). */
    private static void spawnUnits(ServerLevel arena, Session s, Building c) {
        EntityType<?> type = EntityType.f_20501_;
        if (s.faction != null) {
            ResourceLocation id = new ResourceLocation("simpleenemymod", s.faction);
            if (ForgeRegistries.ENTITY_TYPES.containsKey(id)) type = ForgeRegistries.ENTITY_TYPES.getValue(id);
        }
        // The count scales with tier and difficulty; barricades use their fixed count.
        double tierMult = c.tier == 1 ? 0.75 : c.tier == 2 ? 1.0 : 1.4;
        int n = c.fixedUnits > 0 ? c.fixedUnits
                : (int) Math.max(1, Math.round(PointConfig.RAID_UNITS.get() * tierMult * s.diff.units));
        List<int[]> spots = new ArrayList<>(c.spots);
        Collections.shuffle(spots, new Random());
        for (int k = 0; k < n && !spots.isEmpty(); k++) {
            // When there are more guards than spots, the spots are reused in order.
            int[] sp = spots.get(k % spots.size());
            try {
                Entity e = type.m_20615_(arena);
                if (e instanceof Mob mob) {
                    // units beyond the spot count stand slightly offset
                    double ox = k >= spots.size() ? 0.7 : 0.0;
                    mob.m_7678_(sp[0] + 0.5 + ox, sp[1], sp[2] + 0.5, arena.f_46441_.m_188501_() * 360, 0);
                    mob.m_6518_(arena, arena.m_6436_(mob.m_20183_()),
                            MobSpawnType.EVENT, null, null);
                    mob.m_21530_(); // never despawn
                    mob.m_21446_(new BlockPos(sp[0], sp[1], sp[2]), 12);
                    mob.m_20049_(TAG);
                    mob.m_20049_(s.tag);
                    // Only guards that entered the world are tracked for the clear check.
                    if (arena.m_7967_(mob)) c.units.add(mob.m_20148_());
                }
            } catch (RuntimeException ex) {
                PointShopMod.LOGGER.warn("Raid: could not spawn a unit: {}", ex.toString());
            }
        }
        c.spawned = true;
    }

    /** Horizontal distance from the player to a point. */
    private static double flat(ServerPlayer p, double x, double z) {
        double dx = p.m_20185_() - x, dz = p.m_20189_() - z;
        return Math.sqrt(dx * dx + dz * dz);
    }

    /* ---------- logic ---------- */

    /**
     * Activation + clear checks: a building's guards spawn when a player gets within
     * RAID_ACTIVATE. Once none of them is alive, every player gets the clear bonus (scaled
     * by tier), plus the town bonus once every building of its town is cleared.
     */
    private static void tickBuildings(ServerLevel arena, Session s, List<ServerPlayer> players) {
        for (Building c : s.blds) {
            // Outposts (safe), cleared buildings and buildings not yet written are skipped.
            if (!c.done || c.cleared || c.safe) continue;
            double mx = c.cx + c.w / 2.0, mz = c.cz + c.d / 2.0;
            double near = Double.MAX_VALUE;
            ServerPlayer nearest = null;
            for (ServerPlayer p : players) {
                double d = flat(p, mx, mz);
                if (d < near) { near = d; nearest = p; }
            }
            if (nearest == null) continue;
            if (!c.spawned && near < PointConfig.RAID_ACTIVATE.get()) {
                spawnUnits(arena, s, c);
            } else if (c.spawned && near < 60) {
                boolean any = false;
                for (UUID u : c.units) {
                    Entity e = arena.m_8791_(u);
                    if (e != null && e.m_6084_()) { any = true; break; }
                }
                if (!any) {
                    c.cleared = true;
                    s.cleared++;
                    // For example, 20 bonus × tier 2 × EASY pay 0.75 = 30, paid to every player.
                    int pts = (int) Math.round(PointConfig.RAID_CLEAR_BONUS.get() * c.tier * s.diff.pay);
                    for (ServerPlayer p : players) {
                        if (pts > 0) s.pending.merge(p.m_20148_(), pts, Integer::sum);
                        p.m_213846_(Component.m_237113_("BUILDING CLEARED: "
                                + RaidBuildings.nameOf(c.type)
                                + (pts > 0 ? " (+" + pts + " loot points)" : "") + ". Loot the chests inside!"));
                    }
                    // Whole town cleared: one extra bonus.
                    List<Building> group = c.town != 0 ? s.towns.get(c.town) : null;
                    // The town bonus is paid once per town, when its last building is cleared.
                    if (group != null && !s.townPaid.contains(c.town)) {
                        boolean allClear = true;
                        for (Building o : group) allClear &= o.cleared;
                        if (allClear) {
                            s.townPaid.add(c.town);
                            int bonus = (int) Math.round(PointConfig.RAID_TOWN_BONUS.get() * s.diff.pay);
                            for (ServerPlayer p : players) {
                                if (bonus > 0) s.pending.merge(p.m_20148_(), bonus, Integer::sum);
                                p.m_213846_(Component.m_237113_("TOWN CLEARED!"
                                        + (bonus > 0 ? " (+" + bonus + " loot points)" : "")));
                            }
                        }
                    }
                }
            }
        }
    }

    /* ---------- patrols ---------- */

    /** Lane centre across a grid road at t, on the side matching the travel direction. */
    private static double lane(Session s, Patrol pt, double t) {
        // Traffic keeps to the right. An E/W patrol heading +X drives on the +Z half, and an N/S
        // patrol heading +Z drives on the -X half, a quarter road width off the centreline.
        double off = roadHalf() / 2.0;
        int tt = (int) Math.floor(t);
        if (pt.eastWest) return ewCenterZ(s, pt.idx, tt) + (pt.dir > 0 ? off : -off);
        return nsCenterX(s, pt.idx, tt) + (pt.dir > 0 ? -off : off);
    }

    /** Travel-direction yaw on a grid road at t, looking one block ahead. */
    private static float patrolYaw(Session s, Patrol pt, double t) {
        double here = lane(s, pt, t);
        double ahead = lane(s, pt, t + pt.dir);
        double d = ahead - here;
        double vx = pt.eastWest ? pt.dir : d;
        double vz = pt.eastWest ? d : pt.dir;
        // Yaw 0 faces +Z and 90 faces -X, so atan2(-vx, vz) turns the heading vector into a yaw.
        return (float) Math.toDegrees(Math.atan2(-vx, vz));
    }

    /** Lane position {x, z, yaw} of a road-net patrol at arc. */
    private static double[] netLane(Session s, Patrol pt, double arc) {
        double[] q = s.net.pointAt(pt.path, arc);
        double dx = q[2] * pt.dir, dz = q[3] * pt.dir;
        double off = roadHalf() / 2.0;
        // The lane offset is the heading turned a quarter turn, (-dz, dx) times off. For travel
        // along +X this is +Z, the same side lane() picks on grid roads.
        return new double[]{s.cx + q[0] - dz * off, s.cz + q[1] + dx * off, Math.toDegrees(Math.atan2(-dx, dz))};
    }

    /** Removes a patrol's crew and vehicle without awarding points. */
    private static void discardPatrol(ServerLevel arena, Patrol pt) {
        Entity v = arena.m_8791_(pt.vehicle);
        for (UUID u : pt.units) {
            Entity e = arena.m_8791_(u);
            if (e != null) e.m_146870_();
        }
        if (v != null) v.m_146870_();
    }

    private static double nearestPlayer(List<ServerPlayer> players, double x, double z) {
        double best = Double.MAX_VALUE;
        for (ServerPlayer p : players) best = Math.min(best, flat(p, x, z));
        return best;
    }

    /** Surface height at a column (same formula as the ground). */
    private static int surf(Session s, double x, double z) {
        return Y + ghAt(s, (int) Math.floor(x), (int) Math.floor(z));
    }

    /** Whether the block at y is road surface (and its chunk is loaded). */
    private static boolean isRoad(ServerLevel arena, int y, double x, double z) {
        BlockPos pos = new BlockPos((int) Math.floor(x), y, (int) Math.floor(z));
        if (!arena.m_46805_(pos)) return false;
        Block b = arena.m_8055_(pos).m_60734_();
        return b == Blocks.f_50505_ || b == Blocks.f_50497_
                || b == Blocks.f_50494_;
    }

    /** A roaming Superb Warfare patrol: one vehicle + a crew from {@code simpleenemymod}. */
    private static void trySpawnPatrol(ServerLevel arena, Session s, List<ServerPlayer> players) {
        // Patrols need a faction entity type; without one none spawn.
        if (s.faction == null) return; // no Simple Enemy faction to man a patrol
        ResourceLocation unitId = new ResourceLocation("simpleenemymod", s.faction);
        if (!ForgeRegistries.ENTITY_TYPES.containsKey(unitId)) return;
        Random rnd = new Random();
        ResourceLocation vid = pickVehicle(rnd, PointConfig.RAID_PATROL_VEHICLES.get());
        if (vid == null) return;

        // A cell next to a random player, then a road spot there within the distance limits.
        ServerPlayer target = players.get(rnd.nextInt(players.size()));
        // A cell next to or under a random player, within the map.
        int ci = Math.floorDiv((int) Math.floor(target.m_20185_()) - s.cx + CELL / 2, CELL) + rnd.nextInt(3) - 1;
        int cj = Math.floorDiv((int) Math.floor(target.m_20189_()) - s.cz + CELL / 2, CELL) + rnd.nextInt(3) - 1;
        int r = PointConfig.RAID_MAP_RADIUS.get();
        if (Math.abs(ci) > r || Math.abs(cj) > r) return;
        Patrol pt = new Patrol();
        boolean ew = true;
        double sx, sz;
        float yaw;
        if (s.net != null) {
            // a random spot on a road segment of the cell, heading towards the player
            List<double[]> segs = s.net.inside(ci, cj);
            if (segs.isEmpty()) return;
            double[] sg = segs.get(rnd.nextInt(segs.size()));
            pt.path = s.net.paths.get((int) sg[4]);
            pt.arc = sg[5] + rnd.nextDouble() * sg[6];
            double[] q = s.net.pointAt(pt.path, pt.arc);
            // The sign of the projection onto the tangent sets the direction toward the player.
            double along = (target.m_20185_() - (s.cx + q[0])) * q[2] + (target.m_20189_() - (s.cz + q[1])) * q[3];
            pt.dir = along >= 0 ? 1 : -1;
            double[] pos = netLane(s, pt, pt.arc);
            sx = pos[0];
            sz = pos[1];
            yaw = (float) pos[2];
        } else {
            // a grid road of the cell, heading towards the player
            ew = nsRoad(ci) ? rnd.nextBoolean() : true;
            double x0 = cellX0(s, ci), z0 = cellZ0(s, cj);
            pt.eastWest = ew;
            pt.idx = ew ? cj : ci;
            // The spot lies 8..55 blocks into the cell along the road.
            sx = ew ? x0 + 8.0 + rnd.nextInt(48) : 0.0;
            sz = ew ? 0.0 : z0 + 8.0 + rnd.nextInt(48);
            double towards = ew ? target.m_20185_() - sx : target.m_20189_() - sz;
            pt.dir = towards >= 0 ? 1 : -1;
            if (ew) sz = lane(s, pt, sx);
            else sx = lane(s, pt, sz);
            yaw = patrolYaw(s, pt, ew ? sx : sz);
        }
        double near = nearestPlayer(players, sx, sz);
        // The spot must lie within the configured distance window of every player and on a loaded
        // road block.
        if (near < PointConfig.RAID_PATROL_MIN.get() || near > PointConfig.RAID_PATROL_MAX_DIST.get()
                || !isRoad(arena, surf(s, sx, sz), sx, sz)) return;
        Entity v = SwCatalog.spawnDirect(arena, vid, sx, surf(s, sx, sz) + 1.0, sz, yaw);
        if (v == null) return;
        v.m_20049_(TAG);
        v.m_20049_(s.tag);
        SwCatalog.fillFuel(v);
        pt.vehicle = v.m_20148_();
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(unitId);
        int want = PointConfig.RAID_PATROL_UNITS.get();
        int i = 0;
        while (i < want) {
            try {
                Entity e = type.m_20615_(arena);
                if (e instanceof Mob mob) {
                    mob.m_7678_(sx, surf(s, sx, sz) + 1.0, sz, yaw, 0);
                    mob.m_6518_(arena, arena.m_6436_(mob.m_20183_()),
                            MobSpawnType.EVENT, null, null);
                    mob.m_21530_();
                    mob.m_20049_(TAG);
                    mob.m_20049_(s.tag);
                    if (arena.m_7967_(mob)) {
                        if (mob.m_7998_(v, true)) {
                            pt.units.add(mob.m_20148_());
                            i++;
                            continue;
                        }
                        mob.m_146870_(); // couldn't seat it: don't leave a stray on the map
                    }
                }
            } catch (RuntimeException ex) {
                PointShopMod.LOGGER.warn("Wasteland: could not seat a patrol soldier: {}", ex.toString());
            }
            // The first soldier that cannot be seated ends the crew.
            break; // stop at the first soldier that couldn't be seated
        }
        if (pt.units.isEmpty()) { v.m_146870_(); return; } // no crew: drop the empty vehicle
        s.patrols.add(pt);
        for (ServerPlayer p : players) p.m_5661_(Component.m_237113_(
                "An enemy patrol is on the road nearby!"), true);
    }

    /**
     * Drives every patrol: spawns on a timer, pays for destroyed ones, removes those too far
     * away or too old, and holds still while a player is within RAID_PATROL_STOP.
     */
    private static void tickPatrols(ServerLevel arena, Session s, List<ServerPlayer> players) {
        if (!PointConfig.RAID_PATROLS.get() || players.isEmpty()) return;
        // Counts down in ticks; the first spawn comes after 400 ticks.
        if (s.patrolTimer-- <= 0) {
            s.patrolTimer = PointConfig.RAID_PATROL_INTERVAL.get() * 20;
            if (s.patrols.size() < PointConfig.RAID_PATROL_MAX.get()) trySpawnPatrol(arena, s, players);
        }
        double speed = PointConfig.RAID_PATROL_SPEED.get();
        Iterator<Patrol> it = s.patrols.iterator();
        while (it.hasNext()) {
            Patrol pt = it.next();
            pt.age++;
            Entity v = arena.m_8791_(pt.vehicle);
            if (v == null) { // vehicle gone: drop the crew too
                discardPatrol(arena, pt);
                it.remove();
                continue;
            }
            boolean anyAlive = false;
            for (UUID u : pt.units) {
                Entity e = arena.m_8791_(u);
                if (e != null && e.m_6084_()) { anyAlive = true; break; }
            }
            if (!anyAlive) { // whole crew down: the patrol is destroyed
                it.remove();
                v.m_146870_();
                int pts = (int) Math.round(PointConfig.RAID_PATROL_BONUS.get() * s.diff.pay);
                for (ServerPlayer p : players) {
                    if (pts > 0) s.pending.merge(p.m_20148_(), pts, Integer::sum);
                    p.m_213846_(Component.m_237113_("PATROL DESTROYED"
                            + (pts > 0 ? " (+" + pts + " loot points)" : "") + "."));
                }
                continue;
            }
            // A dying vehicle is neither moved nor stilled.
            if (!v.m_6084_()) continue; // vehicle is dying, crew still listed
            double near = nearestPlayer(players, v.m_20185_(), v.m_20189_());
            // 7200 ticks is 6 minutes; a patrol 230 blocks from every player also leaves.
            if (near > 230 || pt.age > 7200) { // too far or too old: leaves, no points
                discardPatrol(arena, pt);
                it.remove();
                continue;
            }
            if (near > PointConfig.RAID_PATROL_STOP.get() && pt.path != null) {
                // drive along the path, turning around at its ends
                pt.arc += pt.dir * speed;
                double plen = pt.path.length();
                // The patrol turns back 1 block from either end of its path.
                if (pt.arc <= 1 || pt.arc >= plen - 1) {
                    pt.dir = -pt.dir;
                    pt.arc = Math.max(1, Math.min(plen - 1, pt.arc));
                }
                double[] pos = netLane(s, pt, pt.arc);
                v.m_146922_((float) pos[2]);
                v.f_19859_ = (float) pos[2];
                // The vehicle is placed along the path each tick: speed is blocks per tick, so 0.4
                // gives 8 blocks a second.
                v.m_6034_(pos[0], surf(s, pos[0], pos[1]) + 1.0, pos[1]);
            } else if (near > PointConfig.RAID_PATROL_STOP.get()) {
                double along = (pt.eastWest ? v.m_20185_() : v.m_20189_()) + pt.dir * speed;
                double nx = pt.eastWest ? along : lane(s, pt, along),
                        nz = pt.eastWest ? lane(s, pt, along) : along;
                int lim = PointConfig.RAID_MAP_RADIUS.get() * CELL;
                if (Math.abs(nx - s.cx) > lim - 6 || Math.abs(nz - s.cz) > lim - 6) {
                    pt.dir = -pt.dir; // turn around at the map edge
                    // At the map edge the patrol only turns; it moves again next tick.
                    continue;
                }
                float yaw = patrolYaw(s, pt, along);
                v.m_146922_(yaw);
                v.f_19859_ = yaw;
                v.m_6034_(nx, surf(s, nx, nz) + 1.0, nz);
            } // else: a player is close, hold still
            // no drift from the vehicle's own physics
            v.m_20256_(Vec3.f_82478_);
            v.f_19864_ = true; // sync
            if (s.ticks % 100 == 0) SwCatalog.fillFuel(v);
        }
    }

    private static final String[] DIRS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    /** Eight-point compass bearing (-Z = N, +X = E). */
    private static String compass(double dx, double dz) {
        // Example: dx = 1, dz = -1 gives 45°, NE; dx = -1, dz = 0 gives -90°, index -2, which
        // wraps to W.
        double ang = Math.toDegrees(Math.atan2(dx, -dz)); // 0 = N, 90 = E, 180 = S, -90 = W
        int idx = (int) Math.round(ang / 45.0);
        return DIRS[((idx % 8) + 8) % 8];
    }

    /**
     * One server tick for the run: ends failed runs, generates the map, runs patrols and
     * buildings, refuels, replaces lost vehicles, handles the exit circle and the status line.
     */
    public static void tick(MinecraftServer server) {
        Session s = session;
        if (s == null) return;
        ServerLevel arena = server.m_129880_(WaveManager.ARENA);
        // Without the arena the run is dropped without cleanup.
        if (arena == null) { session = null; return; }
        s.ticks++;

        // Players who died or left end their run as failed.
        for (UUID id : new ArrayList<>(s.exiting)) {
            ServerPlayer p = server.m_6846_().m_11259_(id);
            // An offline player is dropped without being sent home.
            if (p == null) {
                s.exiting.remove(id);
                s.players.remove(id);
                continue;
            }
            finish(server, s, p, true);
            // finish may have ended the session.
            if (session != s) return;
        }
        List<ServerPlayer> players = new ArrayList<>();
        for (UUID id : s.players) {
            ServerPlayer p = server.m_6846_().m_11259_(id);
            if (p != null) players.add(p);
        }
        if (players.isEmpty()) {
            // Players still listed but offline keep the run waiting.
            if (s.players.isEmpty()) endSession(server, s);
            return;
        }

        // While pregenerating, no patrols, buildings, vehicles or exit checks run.
        if (s.pregen) {
            tickPregen(arena, s, players);
            return;
        }
        tickWorld(arena, s, players);
        tickPatrols(arena, s, players);
        if (s.ticks % 10 == 0) tickBuildings(arena, s, players);

        if (s.ticks % 20 == 0) {
            if (PointConfig.RAID_REFUEL.get()) {
                for (UUID vid : s.fleet) {
                    Entity v = arena.m_8791_(vid);
                    if (v != null) SwCatalog.fillFuel(v);
                }
            }
            // A lost personal vehicle is replaced once the player is back at the plaza.
            for (ServerPlayer p : players) {
                UUID vid = s.vehicles.get(p.m_20148_());
                Entity v = vid == null ? null : arena.m_8791_(vid);
                if (v != null && v.m_6084_()) continue;
                // A replacement comes only within 14 blocks of the plaza centre.
                if (flat(p, s.cx + 0.5, s.cz + 0.5) < 14) {
                    spawnVehicle(p, s, arena, false);
                    p.m_213846_(Component.m_237113_(
                            "A new vehicle is waiting for you by the exit circle."));
                }
            }
            // Leaving needs every player to have left the plaza once and to stand on the
            // same exit circle (spawn or a building's) for RAID_EXIT_SECONDS.
            boolean all = true;
            // -2 means no circle chosen yet and -1 means the player is not on any circle. Everyone
            // must be armed and standing on the same circle index.
            int sameCircle = -2;
            List<double[]> circles = new ArrayList<>();
            circles.add(new double[]{s.cx + 0.5, Y, s.cz + 0.5});
            circles.addAll(s.exits);
            for (ServerPlayer p : players) {
                // A player is armed after once being more than 5 blocks from the centre, so a
                // fresh spawn does not trigger an exit.
                if (flat(p, s.cx + 0.5, s.cz + 0.5) > 5) s.armed.add(p.m_20148_());
                int on = -1;
                for (int k = 0; k < circles.size(); k++) {
                    double[] e = circles.get(k);
                    // On a circle means within 3.3 blocks horizontally and from 2 below to 4 above
                    // its y.
                    if (flat(p, e[0], e[2]) <= CIRCLE_R + 0.3
                            && p.m_20186_() <= e[1] + 4 && p.m_20186_() >= e[1] - 2) { on = k; break; }
                }
                if (!s.armed.contains(p.m_20148_()) || on < 0) {
                    all = false;
                } else if (sameCircle == -2) sameCircle = on;
                else if (sameCircle != on) all = false;
            }
            if (all) {
                // This runs every 20 ticks, so leaveTicks / 20 counts whole seconds. With
                // RAID_EXIT_SECONDS = 5, players leave on the fifth check in a row.
                s.leaveTicks += 20;
                int left = PointConfig.RAID_EXIT_SECONDS.get() - s.leaveTicks / 20;
                if (left <= 0) {
                    // finish removes each player, and the last call ends the session, so this tick
                    // returns at once.
                    for (ServerPlayer p : players) finish(server, s, p, false);
                    return;
                }
                for (ServerPlayer p : players) {
                    p.m_5661_(Component.m_237113_("Leaving in " + left + "... stay on the circle"), true);
                }
            } else {
                s.leaveTicks = 0;
            }
        }
        // Status line; the distance is the furthest progress along the main road.
        if (s.ticks % 10 == 0 && s.leaveTicks == 0) for (ServerPlayer p : players) {
            double metres = s.reach.getOrDefault(p.m_20148_(), 0.0);
            if (s.net != null) {
                double[] mp = s.net.mainProgress(p.m_20185_() - s.cx, p.m_20189_() - s.cz);
                // The stored reach never decreases.
                if (mp != null && mp[1] > metres) metres = mp[1];
            } else metres = Math.max(metres, flat(p, s.cx + 0.5, s.cz + 0.5));
            s.reach.put(p.m_20148_(), metres);
            // nearest uncleared building: a hint toward the next fight
            Building best = null;
            double bd = Double.MAX_VALUE;
            for (Building c : s.blds) {
                if (c.cleared || !c.done || c.safe) continue;
                // Measured from 6 blocks into the footprint origin, not from its centre.
                double d = flat(p, c.cx + 6.0, c.cz + 6.0);
                if (d < bd) { bd = d; best = c; }
            }
            String hint = best == null ? "keep exploring" : RaidBuildings.nameOf(best.type) + " "
                    + (int) bd + "m " + compass(best.cx + 6.0 - p.m_20185_(), best.cz + 6.0 - p.m_20189_());
            double ex = flat(p, s.cx + 0.5, s.cz + 0.5);
            double exX = s.cx + 0.5, exZ = s.cz + 0.5;
            for (double[] e : s.exits) { // nearest exit circle
                double dd = flat(p, e[0], e[2]);
                if (dd < ex) { ex = dd; exX = e[0]; exZ = e[2]; }
            }
            // next outpost ahead of the progress mark
            String outpost = "";
            if (s.net != null) {
                double next = Double.MAX_VALUE;
                for (double[] o : s.outposts) if (o[5] > metres && o[5] < next) next = o[5];
                if (next < Double.MAX_VALUE) {
                    outpost = " | Outpost: " + (int) (next - metres) + "m ahead";
                }
            }
            // nearest highway start
            if (s.net != null) {
                double hb = Double.MAX_VALUE, hx = 0, hz = 0;
                for (RoadNet.Path hp : s.net.paths) if (hp.high) {
                    double dd = flat(p, s.cx + hp.x[0], s.cz + hp.z[0]);
                    if (dd < hb) { hb = dd; hx = s.cx + hp.x[0]; hz = s.cz + hp.z[0]; }
                }
                if (hb < Double.MAX_VALUE) outpost += " | Highway: " + (int) hb + "m "
                        + compass(hx - p.m_20185_(), hz - p.m_20189_());
            }
            String fuel = "";
            Entity ride = p.m_20201_();
            // Shown only while riding a vehicle; a negative percentage means unknown and is
            // hidden.
            if (ride != p && SwCatalog.isVehicle(ride)) {
                int pct = SwCatalog.fuelPercent(ride);
                if (pct >= 0) fuel = " | Fuel: " + pct + "%" + (pct < 20 ? " (LOW - find a pump)" : "");
            }
            p.m_5661_(Component.m_237113_("DISTANCE "
                    + String.format("%,d", (int) metres) + " m" + outpost + " | Loot: "
                    + s.pending.getOrDefault(p.m_20148_(), 0) + " pts | Cleared: "
                    + s.cleared + fuel + " | Nearest: " + hint
                    + " | Exit: " + (int) ex + "m " + compass(exX - p.m_20185_(), exZ - p.m_20189_())), true);
        }
    }
}
