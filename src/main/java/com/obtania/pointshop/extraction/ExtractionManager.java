/*
 * Runs one shared extraction expedition at a time, held in the static session and advanced by
 * tick() through the BUILDING, RUNNING and EXTRACTING states. start() checks the player and
 * server, queues the clearing of leftover boxes and then the whole new build in ArenaWork, and
 * records the boxes in ExtractionData under the run id. Once the queue is idle, beginRun moves
 * everyone to the starting safe zone. Entering the next chamber spawns tagged enemies or banks
 * points, and clearing a room opens its door. Each exit path pays out cashOut and ends the session
 * once no player is left.
 */
package com.obtania.pointshop.extraction;

import com.obtania.pointshop.config.PointConfig;
import com.obtania.pointshop.data.LeaderboardData;
import com.obtania.pointshop.data.PointsData;
import com.obtania.pointshop.network.PointNetwork;
import com.obtania.pointshop.network.SyncExtractionPacket;
import com.obtania.pointshop.revive.ReviveManager;
import com.obtania.pointshop.shop.ShopCatalog;
import com.obtania.pointshop.wave.MobPool;
import com.obtania.pointshop.wave.WaveManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.Container;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Extraction runs: a chain of generated rooms in the arena dimension, built in
 * the background through ArenaWork.
 *
 * Flow:
 *  - entering a room spawns its enemies (boss rooms add a boss)
 *  - killing them opens the door to the next room
 *  - safe rooms bank the points earned so far and hold restock chests
 *  - after the last room everyone is sent back with their reward
 *
 * The built boxes are tracked in ExtractionData, so leftovers of a run that
 * did not end cleanly are cleared by the next start().
 */
public final class ExtractionManager {
    /**
     * String tag that spawnEnemy adds to every enemy it creates; aliveMobs, maintain and
     * endSession find the run's mobs by it, even outside the room box.
     */
    public static final String TAG = "tacz_point_shop_extraction";
    /**
     * Bounds used only by inRegion: x from X_MIN to X_MAX inclusive and z within Z_RANGE blocks of
     * Layout.Z0 on either side.
     */
    private static final int X_MIN = -16;
    private static final int X_MAX = 4000;
    private static final int Z_RANGE = 40;

    /**
     * The states only move forward: BUILDING until ArenaWork is idle, RUNNING until the last
     * chamber is passed, then EXTRACTING until the exit countdown hits zero.
     */
    private enum State {BUILDING, RUNNING, EXTRACTING}

    /**
     * All state of the single run. The per-player maps are keyed by UUID and are filled together
     * in addPlayer; the exit paths remove a player's entries from them together.
     */
    private static final class Session {
        /**
         * Millisecond start time used as the run's key in ExtractionData, for register in start()
         * and unregister in endSession.
         */
        final long runId = System.currentTimeMillis();
        /**
         * Insertion order is kept, so participants() and the slot numbers handed out in beginRun
         * follow join order.
         */
        final Set<UUID> players = new LinkedHashSet<>();
        /**
         * Filled by markExiting; tickSession handles these players on the next tick by sending
         * them home.
         */
        final Set<UUID> exiting = new HashSet<>();
        /**
         * Boss bonus points per player, merged in roomCleared and added to the payout by cashOut.
         */
        final Map<UUID, Integer> bonus = new HashMap<>();
        /**
         * The value of fightCleared when the player joined, so rooms fought before joining are not
         * paid to them.
         */
        final Map<UUID, Integer> joinedAt = new HashMap<>();
        // points already written to the player's balance this run (safe-room hand-ins)
        final Map<UUID, Integer> paid = new HashMap<>();
        /**
         * Chest positions from placeChests; endSession empties and removes each one.
         */
        final List<BlockPos> chests = new ArrayList<>();
        /**
         * Value of ticks at the player's last door warning, used by guardPlayers to warn at most
         * once every 60 ticks.
         */
        final Map<UUID, Integer> warnedAt = new HashMap<>();
        /**
         * Read at index 0 for the starting safe zone and at indices 1 to rooms for the rooms
         * themselves.
         */
        List<Layout.Chamber> chambers = new ArrayList<>();

        ExtractionDifficulty difficulty = ExtractionDifficulty.EASY;
        State state = State.BUILDING;
        /**
         * Number of rooms after the starting zone; currentRoom returns null once cleared reaches
         * it.
         */
        int rooms;
        /**
         * cleared counts every chamber passed, safe rooms included; fightCleared counts only rooms
         * won in a fight, and only that count earns per-room points.
         */
        int cleared = 0;
        int fightCleared = 0;
        boolean roomSpawned = false;
        boolean timerRunning = false;
        /**
         * Remaining clock in ticks, counted down once per tick only while timerRunning is true.
         */
        int timeLeft;
        /**
         * Exit countdown in ticks, set by startExtracting and counted down in the EXTRACTING
         * state.
         */
        int finishTicks = 0;
        /**
         * Session tick counter; the schedules in tickSession run on its multiples of 4, 5, 10 and
         * 20.
         */
        int ticks = 0;
        /**
         * Queue size right after start() queued its jobs, used as the denominator of the build
         * percentage; starting at 1 avoids a division by zero.
         */
        int buildJobs = 1;
        /**
         * Enemy count set by spawnRoom and refreshed every 10 ticks; the HUD and guardPlayers read
         * it instead of scanning the world.
         */
        int aliveCache = 0;
        /**
         * Bar and boss UUID are set together in spawnRoom and dropped together when the room is
         * cleared or the boss is no longer found.
         */
        ServerBossEvent bossBar = null;
        UUID bossId = null;
    }

    /**
     * The only run on the server; null means no expedition, and every entry point checks it first.
     */
    private static Session session = null;

    private ExtractionManager() {
    }

    /**
     * Drops the run without payout, teleport or block clearing, and empties the ArenaWork queue.
     */
    public static void reset() {
        session = null;
        ArenaWork.clear();
    }

    public static boolean isActive() {
        return session != null;
    }

    public static boolean isInSession(ServerPlayer player) {
        return session != null && session.players.contains(player.m_20148_());
    }

    public static boolean isExiting(ServerPlayer player) {
        return session != null && session.exiting.contains(player.m_20148_());
    }

    /** Inside the expedition's build region. */
    public static boolean inRegion(BlockPos pos) {
        // Only x and z are tested; any height counts. For example, x = 4000 is inside and x = 4001
        // is not.
        return pos.m_123341_() >= X_MIN && pos.m_123341_() <= X_MAX
                && pos.m_123343_() >= Layout.Z0 - Z_RANGE && pos.m_123343_() <= Layout.Z0 + Z_RANGE;
    }

    /**
     * Points owed to a player for this run: rooms cleared since joining times
     * the per-room reward, plus bonuses, minus what was already banked.
     */
    private static int cashOut(Session s, UUID id) {
        // A player missing from joinedAt is treated as joined at 0.
        int joined = s.joinedAt.getOrDefault(id, 0);
        // Computed in long so a large per-room value cannot overflow. Example: fightCleared 5,
        // joined at 2, 50 per room, bonus 100, paid 100 gives 3 * 50 + 100 - 100 = 150.
        long earned = (long) Math.max(0, s.fightCleared - joined)
                * PointConfig.EXTRACT_POINTS_PER_ROOM.get()
                + s.bonus.getOrDefault(id, 0)
                - s.paid.getOrDefault(id, 0);
        // Clamped into 0..Integer.MAX_VALUE, so a negative balance after banking pays nothing.
        return (int) Math.max(0, Math.min(Integer.MAX_VALUE, earned));
    }

    /** Every EXTRACT_BOSS_EVERY-th room holds a boss fight (0 disables them). */
    private static boolean isBossRoom(int room) {
        int every = PointConfig.EXTRACT_BOSS_EVERY.get();
        return every > 0 && room % every == 0;
    }

    // ---------------------------------------------------------------- start

    public static String start(ServerPlayer player, ExtractionDifficulty difficulty) {
        // Returns a message for the player on refusal, or null once the run exists; all refusals
        // happen before anything in the world is changed.
        if (!PointConfig.EXTRACT_ENABLED.get()) return "Extraction mode is disabled on this server.";
        if (isInSession(player)) return "You're already in an extraction run. Use /extraction leave to go back.";
        // Joining from inside the arena dimension is refused, because the saved return spot would
        // then point into the arena itself.
        if (player.m_9236_().m_46472_().equals(WaveManager.ARENA)) {
            return "Leave the arena dimension first (/wave leave or /extraction leave).";
        }
        MinecraftServer server = player.f_8924_;
        if (server.m_129910_().m_5472_() == Difficulty.PEACEFUL) {
            return "Extraction mode doesn't work on Peaceful difficulty (hostile mobs can't exist there).";
        }
        ServerLevel arena = server.m_129880_(WaveManager.ARENA);
        if (arena == null) {
            return "The arena dimension isn't available. Is the mod installed on the server? Try restarting the world.";
        }
        // Only one expedition may exist at a time; others must join it.
        if (session != null) {
            return "An extraction run is already in progress. Join it with /extraction join <player>.";
        }

        // Two map sessions can never stack in the same dimension.
        WaveManager.endAll(server, player.m_7755_().getString()
                + " started an extraction run, so the wave arenas were closed.");
        // The wave arenas are emptied and the mob pool is prepared before the build starts in the
        // same dimension.
        WaveManager.clearArenas(server);
        MobPool.warmUp(arena);

        Session s = new Session();
        s.difficulty = difficulty;
        s.rooms = difficulty.rooms();
        // The difficulty's seconds become ticks: 600 seconds gives 12000 ticks.
        s.timeLeft = difficulty.timeSeconds() * 20;
        // A fresh Random gives each run a new layout.
        s.chambers = Layout.generate(new Random(), s.rooms, PointConfig.EXTRACT_BOSS_EVERY.get());

        // Clear any leftover from a previous run that didn't shut down cleanly,
        // then rebuild the whole expedition in the background.
        ExtractionData data = ExtractionData.get(server);
        BlockState air = Blocks.f_50016_.m_49966_();
        // Each leftover box is six ints, x1 y1 z1 x2 y2 z2, and its clearing is queued ahead of
        // the new build.
        for (int[] b : data.leftoverBoxes()) {
            ArenaWork.fill(arena, b[0], b[1], b[2], b[3], b[4], b[5], air);
        }
        // queueBuild returns every box flattened into one array, six ints per box; registering it
        // lets a later start() clear the area if this run never ends cleanly.
        int[] boxes = queueBuild(arena, s);
        data.register(s.runId, boxes);
        // This snapshot includes the leftover-clearing jobs, so the shown percentage covers them
        // too.
        s.buildJobs = Math.max(1, ArenaWork.size());
        // The session is set before addPlayer. Because the state is still BUILDING, addPlayer does
        // not teleport; beginRun moves players once the build is done.
        session = s;

        addPlayer(s, player, arena);
        player.m_213846_(Component.m_237113_(
                "Generating a new " + difficulty.id().toUpperCase() + " expedition: "
                        + s.rooms + " rooms, " + formatTime(difficulty.timeSeconds())
                        + " on the clock. Your base is untouched. Friends can join with /extraction join "
                        + player.m_7755_().getString() + "."));
        return null;
    }

    /**
     * Same contract as start(): a message on refusal, null on success.
     */
    public static String join(ServerPlayer player, ServerPlayer target) {
        if (!PointConfig.EXTRACT_ENABLED.get()) return "Extraction mode is disabled on this server.";
        if (isInSession(player)) return "You're already in an extraction run.";
        if (player.m_9236_().m_46472_().equals(WaveManager.ARENA)) return "Leave the arena dimension first.";
        Session s = session;
        if (s == null || !s.players.contains(target.m_20148_())) {
            return target.m_7755_().getString() + " isn't in an extraction run.";
        }
        // An expedition in its exit countdown can no longer be joined.
        if (s.state == State.EXTRACTING) return "That expedition is already finished.";
        ServerLevel arena = player.f_8924_.m_129880_(WaveManager.ARENA);
        if (arena == null) return "The arena dimension isn't available.";
        String name = player.m_7755_().getString();
        // The announcement goes out before the joiner is added, so they do not receive it
        // themselves.
        forEachPlayer(player.f_8924_, s, p -> p.m_213846_(Component.m_237113_(name + " joined the expedition!")));
        addPlayer(s, player, arena);
        player.m_213846_(Component.m_237113_("You joined the expedition. Use /extraction leave to go back."));
        return null;
    }

    public static String leave(ServerPlayer player) {
        Session s = session;
        if (s == null || !s.players.contains(player.m_20148_())) return "You're not in an extraction run.";
        // During BUILDING the player was never moved into the arena, so exit discards the saved
        // return spot instead of sending them home.
        exit(player.f_8924_, s, player, "You left the expedition.", s.state != State.BUILDING);
        return null;
    }

    public static String status(ServerPlayer player) {
        Session s = session;
        if (s == null || !s.players.contains(player.m_20148_())) {
            return "You're not in an extraction run. Start one with /extraction.";
        }
        if (s.state == State.BUILDING) return "Generating the rooms...";
        ServerLevel arena = player.f_8924_.m_129880_(WaveManager.ARENA);
        // Rounds ticks up to whole seconds: 21 ticks shows 2 seconds and 20 ticks shows 1 second.
        String time = formatTime((s.timeLeft + 19) / 20);
        if (s.state == State.EXTRACTING) {
            // Example: 45 ticks left shows 3s, since 45 / 20 + 1 = 3.
            return "All rooms cleared! Leaving in " + (s.finishTicks / 20 + 1) + "s | Reward: "
                    + cashOut(s, player.m_20148_()) + " points";
        }
        String enemies = "not entered yet";
        if (s.roomSpawned && arena != null) {
            // roomSpawned is only true while a room exists at cleared + 1, so this index stays in
            // range.
            enemies = String.valueOf(aliveMobs(arena, s.chambers.get(s.cleared + 1)).size());
        }
        return s.difficulty.id().toUpperCase() + " | Room " + (s.cleared + 1) + "/" + s.rooms
                + " | Time left: " + time + (s.timerRunning ? "" : " (not started)")
                + " | Enemies left: " + enemies
                + " | Reward so far: " + cashOut(s, player.m_20148_()) + " points";
    }

    /** Brings every participant home and ends the run. */
    public static void endAndClear(MinecraftServer server, String reason) {
        // Does nothing when no run exists.
        Session s = session;
        if (s != null) exitAll(server, s, reason);
    }

    // ---------------------------------------------------------------- players

    private static void addPlayer(Session s, ServerPlayer player, ServerLevel arena) {
        // Stores the spot that WaveManager.sendHome returns the player to in exit.
        WaveManager.saveReturn(player); // reuse the wave return-location storage
        UUID id = player.m_20148_();
        s.players.add(id);
        s.bonus.put(id, 0);
        // A late joiner starts counting from the current fightCleared, with no bonus and nothing
        // banked; leaving and rejoining resets all three.
        s.joinedAt.put(id, s.fightCleared);
        s.paid.put(id, 0);
        // A player joining during a boss fight is added to the boss bar.
        if (s.bossBar != null) s.bossBar.m_6543_(player);
        if (s.state != State.BUILDING) {
            // The slot is the player's position in the set, used for spacing in the safe zone.
            teleportToStart(s, player, arena, s.players.size() - 1);
        }
    }

    /**
     * Where a joining player appears: inside a reached safe room, in the
     * starting safe zone before the first fight, otherwise just outside the
     * current room.
     */
    private static void teleportToStart(Session s, ServerPlayer player, ServerLevel arena, int slot) {
        // First case: no fight is on and the last chamber passed is a safe room. Math.min keeps
        // the index valid when cleared equals rooms.
        if (!s.roomSpawned && s.cleared >= 1
                && s.chambers.get(Math.min(s.cleared, s.rooms)).safe) {
            Layout.Chamber safeRoom = s.chambers.get(Math.min(s.cleared, s.rooms));
            player.m_8999_(arena, safeRoom.x1 + 2.5, 64, 600.5, -90, 0);
            player.f_19789_ = 0;
            return;
        }
        // Otherwise the target is the next room, capped at the last room once everything is
        // cleared.
        int idx = Math.min(s.rooms, s.cleared + 1);
        // Before the first fight, players gather in the starting zone.
        if (idx <= 1 && !s.roomSpawned) {
            teleportToSafeZone(s, player, arena, slot);
            return;
        }
        Layout.Chamber c = s.chambers.get(idx);
        // x1 - 2.5 is west of the room's west wall (at x1 - 1), so the player lands in the
        // corridor leading into the room.
        player.m_8999_(arena, c.x1 - 2.5, 64, 600.5, -90, 0);
        player.f_19789_ = 0;
    }

    private static void teleportToSafeZone(Session s, ServerPlayer player, ServerLevel arena, int slot) {
        Layout.Chamber safe = s.chambers.get(0);
        // Slots form a grid of 3 columns along x and 5 rows along z (-2..+2) that repeats after 15
        // players. Example: slot 4 gives x offset 1 and z offset (1 % 5) - 2 = -1.
        double x = safe.x1 + 2.5 + (slot % 3);
        double z = 600.5 + (((slot / 3) % 5) - 2);
        player.m_8999_(arena, x, 64, z, -90, 0);
        player.f_19789_ = 0;
    }

    private static void exit(MinecraftServer server, Session s, ServerPlayer player,
                             String lead, boolean teleportHome) {
        // Any downed state is cleared before the player's run data is removed.
        ReviveManager.clear(player); // drop any downed state
        UUID id = player.m_20148_();
        // The payout and banked totals are read before the maps below are cleared, since cashOut
        // depends on them.
        int payout = cashOut(s, id);
        int rooms = Math.max(0, s.fightCleared - s.joinedAt.getOrDefault(id, 0));
        int banked = s.paid.getOrDefault(id, 0);
        s.players.remove(id);
        s.exiting.remove(id);
        s.bonus.remove(id);
        s.joinedAt.remove(id);
        s.paid.remove(id);
        s.warnedAt.remove(id);
        if (s.bossBar != null) s.bossBar.m_6539_(player);
        // Turns off the run HUD on the client.
        PointNetwork.sendExtraction(player, SyncExtractionPacket.off());
        if (teleportHome) {
            WaveManager.sendHome(player);
        } else {
            // Not teleported: the stored return spot is no longer needed.
            player.getPersistentData().m_128473_("tacz_point_shop_return");
        }
        // Only the unbanked remainder is added; safe rooms already wrote the rest to the balance.
        if (payout > 0) PointsData.add(player, payout);
        // Example: with payout 150 and banked 100, the message reads "-> +150 points (+100 banked
        // earlier)"; with payout 0 and banked 100, it reads "(everything was already banked)".
        player.m_213846_(Component.m_237113_(lead + " Rooms cleared: " + rooms + " of " + s.rooms
                + (payout > 0 ? " -> +" + payout + " points"
                : banked > 0 ? " (everything was already banked)" : " (no points)")
                + (banked > 0 && payout > 0 ? " (+" + banked + " banked earlier)" : "")
                + ". Your items are safe."));
        // The last player to leave ends the run and starts the clearing of the area.
        if (s.players.isEmpty()) endSession(server, s);
    }

    private static void exitAll(MinecraftServer server, Session s, String lead) {
        // participants() returns a separate list, so the removals inside exit do not disturb this
        // loop. Only online players are visited.
        for (ServerPlayer p : participants(server, s)) {
            if (s.players.contains(p.m_20148_())) {
                exit(server, s, p, lead, s.state != State.BUILDING);
            }
        }
        // Offline players may still be listed after the loop, so the session is ended here unless
        // an exit already ended it.
        if (session == s) endSession(server, s);
    }

    /**
     * A run participant is about to die: they are knocked down if teammates
     * can revive them, otherwise they are sent home. Returns true = cancel the death.
     */
    public static boolean onPlayerWouldDie(ServerPlayer player) {
        // Returns false, letting the death happen normally, when no run exists, the build is still
        // running or the player is not a participant.
        Session s = session;
        if (s == null || s.state == State.BUILDING
                || !s.players.contains(player.m_20148_())) return false;
        // In a group: go down instead of dying, if anyone can still carry you.
        if (ReviveManager.tryDown(player, teammatesOf(player))) return true;
        return markExiting(player); // solo or the whole party is down
    }

    /** Online run teammates, excluding the player. */
    public static List<ServerPlayer> teammatesOf(ServerPlayer player) {
        Session s = session;
        // Returns an empty list for a non-participant; the player is left out by identity.
        List<ServerPlayer> out = new ArrayList<>();
        if (s == null || !s.players.contains(player.m_20148_())) return out;
        for (ServerPlayer p : participants(player.f_8924_, s)) {
            if (p != player) out.add(p);
        }
        return out;
    }

    /**
     * Ends the run for this player: heals them right away and sends them home
     * on the next tick.
     */
    public static boolean markExiting(ServerPlayer player) {
        Session s = session;
        if (s == null || !s.players.contains(player.m_20148_())) return false;
        // The actual exit happens in the next tickSession, which sends the player home with their
        // payout.
        s.exiting.add(player.m_20148_());
        player.m_21153_(player.m_21233_());
        player.m_21219_();
        player.m_20095_();
        player.f_19789_ = 0;
        // Returning true tells the death hook to cancel the death.
        return true;
    }

    /**
     * On logout the player is not teleported; their payout is written straight into the stored
     * balance.
     */
    public static void onLogout(ServerPlayer player) {
        Session s = session;
        if (s == null || !s.players.contains(player.m_20148_())) return;
        ReviveManager.clear(player);
        UUID id = player.m_20148_();
        int payout = cashOut(s, id);
        s.players.remove(id);
        s.exiting.remove(id);
        s.bonus.remove(id);
        s.joinedAt.remove(id);
        s.paid.remove(id);
        s.warnedAt.remove(id);
        if (s.bossBar != null) s.bossBar.m_6539_(player);
        if (payout > 0) {
            // The new balance is capped at Integer.MAX_VALUE, computed in long, before being
            // stored and pushed to the leaderboard.
            int total = (int) Math.min(Integer.MAX_VALUE, (long) PointsData.get(player) + payout);
            PointsData.store(player, total);
            LeaderboardData.get(player.f_8924_).update(player, total);
        }
        // The last participant logging out ends the run.
        if (s.players.isEmpty()) endSession(player.f_8924_, s);
    }

    private static void endSession(MinecraftServer server, Session s) {
        // Only clears the static field if it still points at this run, so ending an old session
        // never drops a newer one.
        if (session == s) session = null;
        if (s.bossBar != null) {
            s.bossBar.m_7706_();
            s.bossBar = null;
        }
        ServerLevel arena = server.m_129880_(WaveManager.ARENA);
        // Without the arena level the mobs, chests and blocks are left as they are; the run stays
        // registered in ExtractionData for a later start() to clear.
        if (arena == null) return;
        // Mobs left in the current room despawn.
        Layout.Chamber fighting = currentRoom(s);
        if (fighting != null) {
            // The room box grown by 40 blocks matches the area where aliveMobs and maintain look
            // for tagged mobs.
            for (Mob mob : arena.m_6443_(Mob.class, roomBox(fighting).m_82400_(40.0),
                    m -> m.m_19880_().contains(TAG))) {
                mob.m_146870_();
            }
        }
        // Empty the chests and clear every room of this run.
        BlockState air = Blocks.f_50016_.m_49966_();
        for (BlockPos chest : s.chests) {
            // Each chest is emptied before its block is set to air, so the restock items cannot be
            // left behind when the block goes.
            ArenaWork.enqueue(() -> {
                BlockEntity be = arena.m_7702_(chest);
                if (be instanceof Container container) container.m_6211_();
                arena.m_7731_(chest, air, 2);
            });
        }
        for (Layout.Chamber c : s.chambers) {
            for (int[] b : boxesOf(s, c)) {
                ArenaWork.fill(arena, b[0], b[1], b[2], b[3], b[4], b[5], air);
            }
        }
        // Untrack the run only after the clearing jobs ran, so an interrupted
        // clear is redone by the next start().
        long runId = s.runId;
        ArenaWork.enqueue(() -> ExtractionData.get(server).unregister(runId));
    }

    // ---------------------------------------------------------------- tick

    public static void tick(MinecraftServer server) {
        // The work queue runs even with no session, so the clearing queued by endSession still
        // finishes after the run ends.
        ArenaWork.tick();
        Session s = session;
        if (s == null) return;
        ServerLevel arena = server.m_129880_(WaveManager.ARENA);
        if (arena == null) return;
        tickSession(server, arena, s);
    }

    private static void tickSession(MinecraftServer server, ServerLevel arena, Session s) {
        // Handle participants that left the game or the dimension along the way.
        for (UUID id : new ArrayList<>(s.players)) {
            ServerPlayer player = server.m_6846_().m_11259_(id);
            // A participant no longer on the server is dropped here without payout; regular
            // logouts are paid in onLogout.
            if (player == null) {
                s.players.remove(id);
                s.exiting.remove(id);
                s.bonus.remove(id);
                s.joinedAt.remove(id);
                s.paid.remove(id);
                continue;
            }
            if (s.exiting.contains(id)) {
                exit(server, s, player, "You were knocked out!", true);
                continue;
            }
            // Leaving the arena dimension after the build ends the run for that player without a
            // teleport, since they are already elsewhere.
            if (s.state != State.BUILDING
                    && !player.m_9236_().m_46472_().equals(WaveManager.ARENA)) {
                exit(server, s, player, "You left the arena.", false);
            }
        }
        // An exit above may have ended this session, or a new one may have replaced it.
        if (session != s) return;
        if (s.players.isEmpty()) {
            endSession(server, s);
            return;
        }

        s.ticks++;

        if (s.state == State.BUILDING) {
            // ArenaWork.isIdle covers every queued job, including the leftover clearing, so the
            // run begins only after all of it is done.
            if (ArenaWork.isIdle()) {
                beginRun(server, arena, s);
            } else if (s.ticks % 10 == 0) {
                // Example: 200 queued jobs with 50 left gives 75%. The value shown is held between
                // 0 and 99 so it never reads 100 before beginRun.
                int percent = (int) (100.0 * (s.buildJobs - ArenaWork.size()) / s.buildJobs);
                forEachPlayer(server, s, p -> p.m_5661_(
                        Component.m_237113_("Generating rooms... " + Math.max(0, Math.min(99, percent)) + "%"), true));
                sendHud(server, arena, s);
            }
            return;
        }

        if (s.state == State.EXTRACTING) {
            s.finishTicks--;
            if (s.ticks % 10 == 0) sendHud(server, arena, s);
            // Example: an exit delay of 10 seconds gives 200 ticks, so exitAll runs 200 ticks
            // after startExtracting.
            if (s.finishTicks <= 0) exitAll(server, s, "Expedition complete!");
            return;
        }

        // RUNNING: count the clock down first.
        if (s.timerRunning) {
            // The clock counts only after the first fight has started, and startExtracting stops
            // it.
            s.timeLeft--;
            if (s.timeLeft <= 0) {
                forEachPlayer(server, s, p -> title(p, "TIME'S UP", "The expedition failed", 5, 40, 10, ChatFormatting.RED));
                exitAll(server, s, "Time ran out!");
                return;
            }
        }

        // Entry is checked every 4 ticks and clears every 5 ticks, spreading the world scans over
        // different ticks.
        if (s.ticks % 4 == 0) checkEntry(server, arena, s);
        if (s.ticks % 5 == 0) checkCleared(server, arena, s);
        // roomCleared can reach startExtracting but not endSession, yet the check also covers an
        // exit having ended the run.
        if (session != s) return; // a room clear may have ended the run

        if (s.ticks % 10 == 0) {
            Layout.Chamber current = currentRoom(s);
            // aliveCache is refreshed before guardPlayers and the HUD read it.
            s.aliveCache = (s.roomSpawned && current != null) ? aliveMobs(arena, current).size() : 0;
            guardPlayers(server, s);
            sendHud(server, arena, s);
        }
        // Once per second, tagged mobs are pulled back into the room and the boss bar is updated.
        if (s.ticks % 20 == 0) maintain(arena, s);
    }

    // ---------------------------------------------------------------- run flow

    private static void beginRun(MinecraftServer server, ServerLevel arena, Session s) {
        // Setting RUNNING first stops the BUILDING branch of tickSession from calling this again.
        s.state = State.RUNNING;
        int slot = 0;
        for (ServerPlayer p : participants(server, s)) {
            teleportToSafeZone(s, p, arena, slot++);
            p.m_213846_(Component.m_237113_("You're in the safe zone. Buy gear with H / G / K, then walk"
                    + " through the opening to room 1. The clock starts when you step in. Clear"
                    + " every room's enemies to open its door."));
            title(p, "EXTRACTION - " + s.difficulty.id().toUpperCase(),
                    s.rooms + " rooms  |  " + formatTime(s.difficulty.timeSeconds()), 10, 50, 15, ChatFormatting.GOLD);
        }
    }

    private static Layout.Chamber currentRoom(Session s) {
        // Null once cleared reaches rooms, meaning nothing is left to enter.
        int next = s.cleared + 1;
        return next <= s.rooms ? s.chambers.get(next) : null;
    }

    private static void checkEntry(MinecraftServer server, ServerLevel arena, Session s) {
        Layout.Chamber room = currentRoom(s);
        // Does nothing while a fight is already on or when no room is left.
        if (room == null || s.roomSpawned) return;
        for (ServerPlayer p : participants(server, s)) {
            // The first participant found inside triggers the chamber; the return keeps it from
            // firing twice.
            if (p.m_9236_().m_46472_().equals(WaveManager.ARENA) && insideRoom(room, p)) {
                if (room.safe) enterSafeRoom(server, arena, s, room);
                else spawnRoom(server, arena, s, room);
                return;
            }
        }
    }

    private static boolean insideRoom(Layout.Chamber c, ServerPlayer p) {
        // x covers the blocks x1..x2, z covers zMin..zMax and y runs from 62 up to one block above
        // the room's height, which is the chamber's interior.
        return p.m_20185_() >= c.x1 && p.m_20185_() < c.x2 + 1
                && p.m_20189_() >= c.zMin && p.m_20189_() < c.zMax + 1
                && p.m_20186_() >= 62 && p.m_20186_() <= Layout.Y0 + c.h + 1;
    }

    private static void spawnRoom(MinecraftServer server, ServerLevel arena, Session s, Layout.Chamber room) {
        s.roomSpawned = true;
        // firstRoom is read before timerRunning is set, so the clock message is sent only on the
        // first fight.
        boolean firstRoom = !s.timerRunning;
        s.timerRunning = true; // the clock starts with the first fight

        int tier;
        // step maps the room index onto 0..9. Example: with 11 rooms, room 6 gives 5 * 9 / 10 =
        // 4.5.
        double step = s.rooms <= 1 ? 0.0 : ((room.index - 1) * 9.0 / (s.rooms - 1));
        int tierStep = PointConfig.EXTRACT_ROOMS_PER_TIER.get();
        // Example: step 4.5 with 3 rooms per tier gives tier 1, plus the difficulty's boost.
        tier = (int) (step / tierStep) + s.difficulty.tierBoost();
        List<ServerPlayer> targets = participants(server, s);

        int normal;
        if (room.boss) {
            normal = PointConfig.EXTRACT_BOSS_ESCORTS.get();
        } else {
            // Example: base 4 + 4.5 * 1 per room + a random 0..2 extra, then multiplied by the
            // difficulty and rounded.
            double count = PointConfig.EXTRACT_ENEMIES_BASE.get()
                    + step * PointConfig.EXTRACT_ENEMIES_PER_ROOM.get()
                    + arena.f_46441_.m_188503_(PointConfig.EXTRACT_ENEMIES_RANDOM.get() + 1);
            normal = (int) Math.round(count * s.difficulty.enemyMultiplier());
        }
        // Always at least one enemy and at most EXTRACT_ENEMIES_MAX; boss rooms are further capped
        // at the escort count.
        normal = Math.max(1, Math.min(normal, PointConfig.EXTRACT_ENEMIES_MAX.get()));
        if (room.boss) normal = Math.min(normal, PointConfig.EXTRACT_BOSS_ESCORTS.get());

        int total = 0;
        for (int i = 0; i < normal; i++) {
            // total counts only mobs that spawnEnemy actually returned.
            if (spawnEnemy(arena, room, tier, false, targets) != null) total++;
        }
        if (room.boss) {
            // The boss spawns one tier above the room's regular mobs.
            Mob boss = spawnEnemy(arena, room, tier + 1, true, targets);
            if (boss != null) {
                total++;
                s.bossId = boss.m_20148_();
                // The bar takes the boss's display name, which already includes the "Room N Boss"
                // prefix set in spawnEnemy.
                s.bossBar = new ServerBossEvent(boss.m_5446_(), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.NOTCHED_10);
                forEachPlayer(server, s, p -> s.bossBar.m_6543_(p));
            }
        }
        // Seeds the cache so the HUD shows the count before the next 10-tick refresh.
        s.aliveCache = total;

        // Copied into a separate local so the lambda captures a fixed value.
        int shown = total;
        forEachPlayer(server, s, p -> {
            if (room.boss) {
                title(p, "ROOM " + room.index + " - BOSS", "Kill it to open the door", 10, 50, 15, ChatFormatting.RED);
            } else {
                title(p, "ROOM " + room.index, shown + " enemies - kill them all to open the door", 10, 50, 15, ChatFormatting.GOLD);
            }
            if (firstRoom) {
                p.m_213846_(Component.m_237113_("The clock is ticking: "
                        + formatTime((s.timeLeft + 19) / 20) + " left."));
            }
        });
    }

    private static Mob createMob(ServerLevel arena, int tier) {
        // If the picked type throws or yields something that is not a Mob, a fixed fallback type
        // is created instead.
        EntityType<?> type = MobPool.pickTier(arena, tier, arena.f_46441_);
        Entity entity;
        try {
            entity = type.m_20615_(arena);
        } catch (Exception e) {
            entity = null;
        }
        if (entity instanceof Mob mob) return mob;
        return EntityType.f_20501_.m_20615_(arena);
    }

    private static Mob spawnEnemy(ServerLevel arena, Layout.Chamber room, int tier, boolean boss, List<ServerPlayer> targets) {
        Mob mob = createMob(arena, tier);
        if (mob == null) return null;

        // Bosses use their own cell list, regular enemies the room's spawn cells.
        List<int[]> cells = boss ? room.bossCells : room.spawnCells;
        // try a few cells until one has room for the mob
        for (int attempt = 0; attempt < 12; attempt++) {
            int[] cell = cells.get(arena.f_46441_.m_188503_(cells.size()));
            mob.m_7678_(cell[0] + 0.5, 64, cell[1] + 0.5, arena.f_46441_.m_188501_() * 360f, 0);
            if (arena.m_45786_(mob)) break;
        }
        mob.m_6518_(arena, arena.m_6436_(mob.m_20183_()), MobSpawnType.EVENT, null, null);
        // remove any riders finalizeSpawn attached
        for (Entity passenger : new ArrayList<>(mob.m_20197_())) {
            passenger.m_146870_();
        }
        if (boss) {
            // MULTIPLY_BASE with EXTRACT_BOSS_HEALTH - 1 scales base health: a setting of 4.0 adds
            // 300%, for 4 times the base.
            AttributeInstance health = mob.m_21051_(Attributes.f_22276_);
            if (health != null) {
                health.m_22125_(new AttributeModifier(
                        "tacz_point_shop_extraction_boss_health",
                        PointConfig.EXTRACT_BOSS_HEALTH.get() - 1.0,
                        AttributeModifier.Operation.MULTIPLY_BASE));
            }
            mob.m_6593_(Component.m_237113_("Room " + room.index + " Boss - ").m_7220_(mob.m_6095_().m_20676_()));
            mob.m_20340_(true);
        }
        // no reinforcement calls
        AttributeInstance reinforcements = mob.m_21051_(Attributes.f_22287_);
        // The reinforcement attribute's base is set to 0 wherever the mob has one.
        if (reinforcements != null) reinforcements.m_22100_(0.0);
        // Health is filled after the boss modifier so the boss starts at its raised maximum.
        mob.m_21153_(mob.m_21233_());
        mob.m_21553_(false);
        mob.m_21530_();
        // The tag is added before the mob joins the world, so every scan after spawning sees it.
        mob.m_20049_(TAG);
        // aggro a random participant right away
        if (!targets.isEmpty()) {
            // Each mob picks its own random participant, spreading enemies over the party.
            ServerPlayer target = targets.get(arena.f_46441_.m_188503_(targets.size()));
            mob.m_6710_(target);
            if (mob instanceof NeutralMob neutral) {
                neutral.m_6925_(target.m_20148_());
                neutral.m_6825_();
            }
        }
        // The glow is applied only after the mob is in the world.
        arena.m_7967_(mob);
        if (PointConfig.EXTRACT_GLOW.get()) applyGlow(mob);
        return mob;
    }

    private static void checkCleared(MinecraftServer server, ServerLevel arena, Session s) {
        if (!s.roomSpawned) return;
        Layout.Chamber room = currentRoom(s);
        if (room == null) return;
        // aliveMobs also counts untagged hostile mobs inside the room, so those block the clear as
        // well.
        if (aliveMobs(arena, room).isEmpty()) roomCleared(server, arena, s, room);
    }

    private static void roomCleared(MinecraftServer server, ServerLevel arena, Session s, Layout.Chamber room) {
        // Clearing roomSpawned first stops checkCleared from firing again for the same room.
        s.roomSpawned = false;
        s.cleared++;
        // fightCleared grows by one, which raises every participant's cashOut by one room's
        // points.
        s.fightCleared++;
        s.aliveCache = 0;

        if (s.bossBar != null) {
            s.bossBar.m_7706_();
            s.bossBar = null;
            s.bossId = null;
        }

        int perRoom = PointConfig.EXTRACT_POINTS_PER_ROOM.get();
        int bossBonus = room.boss ? PointConfig.EXTRACT_BOSS_BONUS.get() : 0;
        // For the last room the door stays shut, since there is no next chamber.
        boolean last = s.cleared >= s.rooms;

        if (!last) {
            // open the door into the next room
            setDoor(arena, room, Blocks.f_50016_.m_49966_());
            // The sound plays at the door's x at the corridor centre.
            arena.m_6263_(null, room.doorX() + 0.5, 65, 600.5,
                    SoundEvents.f_12056_, SoundSource.BLOCKS, 1.5f, 0.7f);
        }

        forEachPlayer(server, s, p -> {
            if (bossBonus > 0) {
                // Only online participants receive the boss bonus.
                s.bonus.merge(p.m_20148_(), bossBonus, Integer::sum);
                p.m_213846_(Component.m_237113_("Boss defeated! Bonus: +" + bossBonus + " points"));
            }
            String sub = "+" + perRoom + " points" + (last ? "" : "  |  the door is open");
            title(p, "ROOM " + room.index + " CLEARED", sub, 5, 40, 15, ChatFormatting.GREEN);
        });

        if (last) startExtracting(server, s);
    }

    private static void startExtracting(MinecraftServer server, Session s) {
        s.state = State.EXTRACTING;
        s.timerRunning = false; // stop the clock
        // The exit delay is in seconds and finishTicks in ticks, so 10 seconds gives 200 ticks.
        s.finishTicks = PointConfig.EXTRACT_EXIT_DELAY.get() * 20;
        int seconds = PointConfig.EXTRACT_EXIT_DELAY.get();
        forEachPlayer(server, s, p -> p.m_213846_(Component.m_237113_(
                "All rooms cleared! You'll be sent back in " + seconds + " seconds. Reward: "
                        + cashOut(s, p.m_20148_()) + " points.")));
    }

    // ----------------------------------------------------- safe rooms / shops

    /**
     * Reaching a safe room banks each participant's points so far straight into
     * their balance and stocks the chests. Later payouts only cover what was not
     * banked yet.
     */
    private static void enterSafeRoom(MinecraftServer server, ServerLevel arena, Session s, Layout.Chamber room) {
        // Only cleared grows, not fightCleared, so a safe room adds no per-room points;
        // roomSpawned stays false, so the next chamber can be entered right away.
        s.cleared++; // the safe room counts as cleared
        forEachPlayer(server, s, p -> {
            UUID id = p.m_20148_();
            // Banking moves everything owed so far into paid, so the next cashOut starts from
            // zero. Example: 150 owed gets paid and raises paid by 150.
            int pay = cashOut(s, id);
            if (pay > 0) {
                PointsData.add(p, pay);
                s.paid.merge(id, pay, Integer::sum);
            }
            title(p, "SAFE ZONE", pay > 0
                    ? "+" + pay + " points banked  |  restock at the chests"
                    : "Restock at the chests", 10, 60, 15, ChatFormatting.GREEN);
            if (pay > 0) {
                p.m_213846_(Component.m_237113_(
                        "Safe zone reached: " + pay + " points were added to your balance."));
            }
        });
        placeChests(server, arena, s, room);
        arena.m_6263_(null, room.x1 + 2.0, 65, 600.5,
                SoundEvents.f_276532_, SoundSource.BLOCKS, 1.5f, 1.0f);
        // A safe room in the last position ends the run directly.
        if (s.cleared >= s.rooms) startExtracting(server, s);
    }

    /** Storage boxes with healing + ammo, stocked for the whole party. */
    private static void placeChests(MinecraftServer server, ServerLevel arena, Session s, Layout.Chamber room) {
        int players = Math.max(1, s.players.size());
        // One more chest than players, up to 6, but never fewer than SAFE_MIN_CHESTS. Example: 2
        // players with a minimum of 2 gives 3 chests.
        int count = Math.max(PointConfig.SAFE_MIN_CHESTS.get(), Math.min(6, players + 1));
        int midX = (room.x1 + room.x2) / 2;
        int midZ = (room.zMin + room.zMax) / 2;

        List<ItemStack> allAmmo = ShopCatalog.ammoStacks(server.m_129894_(), arena.m_9598_());
        // ammo for the guns the party carries is preferred in the chests
        List<String> carried = new ArrayList<>();
        for (ServerPlayer p : participants(server, s)) {
            // Collects each distinct ammo id for the guns found in the participants' inventory
            // lists.
            for (ItemStack stack : p.m_150109_().f_35974_) {
                String gunId = ShopCatalog.gunIdOf(stack);
                String ammoId = gunId == null ? null : ShopCatalog.ammoIdOfGun(gunId);
                if (ammoId != null && !carried.contains(ammoId)) carried.add(ammoId);
            }
        }
        List<ItemStack> heal = healingOptions();

        BlockState chestState = Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, Direction.WEST);
        for (int i = 0; i < count; i++) {
            // Chests are placed 2 blocks apart along z around the centre: 3 chests sit at offsets
            // -2, 0 and +2.
            BlockPos pos = new BlockPos(midX, 64, midZ + i * 2 - (count - 1));
            arena.m_7731_(pos, chestState, 3);
            BlockEntity be = arena.m_7702_(pos);
            // A position without a container is skipped and not tracked for cleanup.
            if (!(be instanceof Container chest)) continue;
            s.chests.add(pos);

            List<Integer> slots = new ArrayList<>();
            for (int slot = 0; slot < chest.m_6643_(); slot++) slots.add(slot);
            // Shuffled slot order scatters the items; each item takes the next unused slot, so
            // nothing overwrites another.
            Collections.shuffle(slots, new Random(arena.f_46441_.m_188505_()));
            int next = 0;
            // Healing stacks are placed first, then ammo, and both stop when the chest runs out of
            // slots.
            for (int h = 0; h < PointConfig.SAFE_HEAL_STACKS.get() && !heal.isEmpty() && next < slots.size(); h++) {
                chest.m_6836_(slots.get(next++), randomHealing(arena, heal));
            }
            for (int a = 0; a < PointConfig.SAFE_AMMO_STACKS.get() && !allAmmo.isEmpty() && next < slots.size(); a++) {
                ItemStack ammo = pickAmmo(arena, allAmmo, carried);
                // An empty ammo stack does not use up a slot.
                if (!ammo.m_41619_()) chest.m_6836_(slots.get(next++), ammo);
            }
            chest.m_6596_();
        }
    }

    /**
     * Healing options from the SAFE_HEAL_ITEMS config entries:
     * "item_id,min,max,weight" (min/max = amount of items per stack).
     */
    private static List<ItemStack> healingOptions() {
        // Lines with fewer than 4 parts, unknown items or non-numeric numbers are skipped. The
        // numbers are stored in the template's tag: min at least 1, max at least min, weight at
        // least 1. Example: "id,2,1,0" becomes min 2, max 2, weight 1.
        List<ItemStack> out = new ArrayList<>();
        for (String line : PointConfig.SAFE_HEAL_ITEMS.get()) {
            String[] parts = line.split(",");
            if (parts.length < 4) continue;
            try {
                ResourceLocation id = ResourceLocation.m_135820_(parts[0].trim());
                Item item = id == null ? Items.f_41852_ : ForgeRegistries.ITEMS.getValue(id);
                if (item == null || item == Items.f_41852_) continue;
                ItemStack template = new ItemStack(item);
                int min = Integer.parseInt(parts[1].trim());
                int max = Integer.parseInt(parts[2].trim());
                int weight = Integer.parseInt(parts[3].trim());
                template.m_41784_().m_128405_("tps_min", Math.max(1, min));
                template.m_41784_().m_128405_("tps_max", Math.max(Math.max(1, min), max));
                template.m_41784_().m_128405_("tps_weight", Math.max(1, weight));
                out.add(template);
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

    private static ItemStack randomHealing(ServerLevel arena, List<ItemStack> options) {
        int total = 0;
        // Weighted pick, used only with a non-empty list. Example: weights 3 and 1 give a total of
        // 4; rolls 0..2 pick the first entry and roll 3 picks the second.
        for (ItemStack template : options) total += template.m_41783_().m_128451_("tps_weight");
        int roll = arena.f_46441_.m_188503_(Math.max(1, total));
        ItemStack chosen = options.get(0);
        for (ItemStack template : options) {
            roll -= template.m_41783_().m_128451_("tps_weight");
            if (roll < 0) {
                chosen = template;
                break;
            }
        }
        int min = chosen.m_41783_().m_128451_("tps_min");
        int max = chosen.m_41783_().m_128451_("tps_max");
        // Count is uniform in min..max, then capped at the item's maximum stack size.
        int count = min + arena.f_46441_.m_188503_(max - min + 1);
        return new ItemStack(chosen.m_41720_(), Math.min(count, chosen.m_41720_().m_41459_()));
    }

    /** Prefers ammo the party actually carries; the stack size comes from SAFE_AMMO_ROUNDS. */
    private static ItemStack pickAmmo(ServerLevel arena, List<ItemStack> allAmmo, List<String> carried) {
        ItemStack base = null;
        if (!carried.isEmpty()) {
            // A random carried ammo id is chosen; if no shop stack matches it, any ammo stack is
            // used instead.
            String wanted = carried.get(arena.f_46441_.m_188503_(carried.size()));
            for (ItemStack stack : allAmmo) {
                if (wanted.equals(ShopCatalog.ammoIdOf(stack))) {
                    base = stack;
                    break;
                }
            }
        }
        if (base == null) base = allAmmo.get(arena.f_46441_.m_188503_(allAmmo.size()));
        ItemStack out = base.m_41777_();
        // The copy's count is SAFE_AMMO_ROUNDS held between 1 and the stack's maximum size.
        out.m_41764_(Math.max(1, Math.min(PointConfig.SAFE_AMMO_ROUNDS.get(), out.m_41741_())));
        return out;
    }

    private static void setDoor(ServerLevel arena, Layout.Chamber room, BlockState state) {
        // The door is 3 blocks wide along z (Z0 - 1 to Z0 + 1) and DOOR_H blocks tall above the
        // floor, matching the opening built in buildChamber.
        for (int dz = -1; dz <= 1; dz++) {
            for (int dy = 1; dy <= Layout.DOOR_H; dy++) {
                arena.m_7731_(new BlockPos(room.doorX(), Layout.Y0 + dy, Layout.Z0 + dz), state, 3);
            }
        }
    }

    /**
     * Rescues players who fell below the rooms and keeps them from getting past
     * the door of a room that still has enemies alive.
     */
    private static void guardPlayers(MinecraftServer server, Session s) {
        Layout.Chamber room = currentRoom(s);
        for (ServerPlayer p : participants(server, s)) {
            if (!p.m_9236_().m_46472_().equals(WaveManager.ARENA)) continue;

            if (p.m_20186_() < 57) { // fell below the floor
                // During a fight a fallen player returns to the current room, otherwise to the
                // last chamber passed. Example: cleared 2 with a fight on gives room 3.
                int idx = Math.min(s.rooms, s.cleared + (s.roomSpawned ? 1 : 0));
                Layout.Chamber c = s.chambers.get(idx);
                p.m_8999_(p.m_284548_(), c.x1 + 1.5, 64, 600.5, -90, 0);
                p.f_19789_ = 0;
                continue;
            }
            // The door checks apply only while the current room still has enemies, as counted in
            // aliveCache.
            if (room == null || !s.roomSpawned || s.aliveCache <= 0) continue;

            // anyone past the locked door is put back into the room
            if (p.m_20185_() > room.x2 + 1.5 && p.m_20185_() < room.x2 + 12) {
                p.m_8999_(p.m_284548_(), room.x2 - 0.5, 64, 600.5, -90, 0);
                p.f_19789_ = 0;
            }
            // Within 1.8 blocks of the east edge and 3.5 blocks of the door's centre on z counts
            // as standing at the door.
            boolean atDoor = insideRoom(room, p)
                    && p.m_20185_() >= room.x2 + 1 - 1.8
                    && Math.abs(p.m_20189_() - 600.5) <= 3.5;
            if (atDoor) {
                // The default of -1000 makes the first warning fire at once.
                int last = s.warnedAt.getOrDefault(p.m_20148_(), -1000);
                if (s.ticks - last >= 60) {
                    s.warnedAt.put(p.m_20148_(), s.ticks);
                    title(p, "CANNOT GO IN.", "KILL ALL ENEMIES TO PROCEED.", 0, 35, 10, ChatFormatting.RED);
                }
            }
        }
    }

    /** State repair run every second. */
    private static void maintain(ServerLevel arena, Session s) {
        Layout.Chamber room = currentRoom(s);
        // The repair runs only while a fight is on.
        if (room == null || !s.roomSpawned) return; // only while a fight is on
        AABB box = roomBox(room);

        // The search box is 40 blocks wider than the room, the same area aliveMobs counts tagged
        // mobs in.
        for (Mob mob : arena.m_6443_(Mob.class, box.m_82400_(40.0),
                m -> m.m_6084_() && m.m_19880_().contains(TAG))) {
            if (PointConfig.EXTRACT_GLOW.get()) applyGlow(mob);
            // mobs that got out of the room are put back in
            if (!box.m_82390_(mob.m_20182_())) {
                int[] cell = room.spawnCells.get(arena.f_46441_.m_188503_(room.spawnCells.size()));
                mob.m_7678_(cell[0] + 0.5, 64, cell[1] + 0.5, mob.m_146908_(), 0);
            }
        }
        // boss bar health, or drop the bar once the boss is gone
        if (s.bossBar != null) {
            Entity e = s.bossId == null ? null : arena.m_8791_(s.bossId);
            if (e instanceof LivingEntity living && living.m_6084_()) {
                // The bar shows current over maximum health, held between 0 and 1.
                s.bossBar.m_142711_(Math.max(0f, Math.min(1f, living.m_21223_() / living.m_21233_())));
            } else {
                s.bossBar.m_7706_();
                s.bossBar = null;
                s.bossId = null;
            }
        }
    }

    private static void applyGlow(Mob mob) {
        // infinite glowing without particles or icon
        if (!mob.m_21023_(MobEffects.f_19619_)) {
            // The effect is added only when missing, so running this every second does not stack
            // it.
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19619_, -1, 0, false, false));
        }
    }

    // ---------------------------------------------------------------- hud

    /**
     * phase: 0 = building, 1 = clock not started yet, 2 = clock running,
     * 3 = all rooms cleared (exit countdown). left = -1 => no enemy count.
     */
    private static void sendHud(MinecraftServer server, ServerLevel arena, Session s) {
        // Phase 2 means the clock is running; phase 1 means RUNNING before the first fight.
        int phase;
        if (s.state == State.BUILDING) phase = 0;
        else if (s.state == State.EXTRACTING) phase = 3;
        else phase = s.timerRunning ? 2 : 1;
        Layout.Chamber room = currentRoom(s);
        boolean boss = room != null && room.boss;
        // safe is true between fights when the last chamber passed is a safe room, the same test
        // used by teleportToStart.
        boolean safe = s.state == State.RUNNING && !s.roomSpawned
                && s.cleared >= 1 && s.chambers.get(Math.min(s.cleared, s.rooms)).safe;
        // -1 tells the client there is no fight to show a count for.
        int left = s.roomSpawned ? s.aliveCache : -1;
        // Both timers are rounded up to whole seconds, as in status.
        int seconds = (s.timeLeft + 19) / 20;
        int countdown = (s.finishTicks + 19) / 20;
        for (ServerPlayer p : participants(server, s)) {
            PointNetwork.sendExtraction(p, new SyncExtractionPacket(true, phase,
                    Math.min(s.rooms, s.cleared + 1), s.rooms, s.cleared, left,
                    boss, seconds, cashOut(s, p.m_20148_()), countdown,
                    s.difficulty.ordinal(), safe));
        }
    }

    // ---------------------------------------------------------------- helpers

    private static List<Mob> aliveMobs(ServerLevel arena, Layout.Chamber room) {
        // First, every hostile or tagged mob inside the room box counts, including untagged
        // hostiles that wander in.
        List<Mob> out = arena.m_6443_(Mob.class, roomBox(room), ExtractionManager::isEnemy);
        // Tagged mobs that chased someone out of the room count too, until maintain() puts them back.
        out.addAll(arena.m_6443_(Mob.class, roomBox(room).m_82400_(40.0),
                m -> m.m_6084_() && m.m_19880_().contains(TAG) && !out.contains(m)));
        return out;
    }

    private static boolean isEnemy(Mob mob) {
        // A mob counts if it is alive and either carries the run tag, implements Enemy or belongs
        // to the MONSTER category.
        return mob.m_6084_() && (mob.m_19880_().contains(TAG)
                || mob instanceof Enemy
                || mob.m_6095_().m_20674_() == MobCategory.MONSTER);
    }

    private static AABB roomBox(Layout.Chamber c) {
        // Spans the walls on every side: x from x1 - 1 to x2 + 2 and up to one block above the
        // ceiling.
        return new AABB(c.x1 - 1, Layout.Y0, c.zMin - 1, c.x2 + 2, Layout.Y0 + c.h + 2, c.zMax + 2);
    }

    /** The block boxes that make up one room/corridor pair (built and cleanable). */
    private static List<int[]> boxesOf(Session s, Layout.Chamber c) {
        List<int[]> boxes = new ArrayList<>();
        // The room shell including walls, floor and ceiling; the corridor box covers z 598..602
        // and heights up to 68.
        boxes.add(new int[]{c.x1 - 1, Layout.Y0, c.zMin - 1, c.x2 + 1, Layout.Y0 + c.h + 1, c.zMax + 1});
        if (c.index < s.rooms) { // corridor to the next room / safe room
            boxes.add(new int[]{c.x2 + 2, Layout.Y0, 598, c.x2 + 1 + Layout.CORRIDOR_LEN, 68, 602});
        }
        return boxes;
    }

    /** Queues the build of the WHOLE expedition; returns every box's bounds. */
    private static int[] queueBuild(ServerLevel arena, Session s) {
        // Queues each chamber's blocks and collects its boxes, six ints each, in the order
        // ExtractionData stores them.
        List<Integer> all = new ArrayList<>();
        for (Layout.Chamber c : s.chambers) {
            buildChamber(arena, s, c);
            for (int[] b : boxesOf(s, c)) {
                for (int v : b) all.add(v);
            }
        }
        int[] out = new int[all.size()];
        for (int i = 0; i < out.length; i++) out[i] = all.get(i);
        return out;
    }

    private static void buildChamber(ServerLevel arena, Session s, Layout.Chamber c) {
        BlockState wall = c.wall.m_49966_();
        BlockState floor = c.floor.m_49966_();
        BlockState air = Blocks.f_50016_.m_49966_();
        BlockState lamp = (c.safe ? Blocks.f_220860_ : Blocks.f_50386_).m_49966_();
        int y0 = Layout.Y0;
        int top = y0 + c.h + 1;
        int zl = c.zMin - 1;
        int zh = c.zMax + 1;
        int zc = Layout.Z0;

        // Floor and ceiling span the full shell; the four walls fill the sides between them.
        ArenaWork.fill(arena, c.x1 - 1, y0, zl, c.x2 + 1, y0, zh, floor);
        ArenaWork.fill(arena, c.x1 - 1, top, zl, c.x2 + 1, top, zh, wall);
        ArenaWork.fill(arena, c.x1 - 1, y0 + 1, zl, c.x1 - 1, y0 + c.h, zh, wall); // west wall
        ArenaWork.fill(arena, c.x2 + 1, y0 + 1, zl, c.x2 + 1, y0 + c.h, zh, wall); // east wall
        ArenaWork.fill(arena, c.x1, y0 + 1, zl, c.x2, y0 + c.h, zl, wall);         // north wall
        ArenaWork.fill(arena, c.x1, y0 + 1, zh, c.x2, y0 + c.h, zh, wall);         // south wall

        // lighting grid in the floor and the ceiling
        for (int x = c.x1 + 3; x <= c.x2; x += 7) {
            for (int z = c.zMin + 3; z <= c.zMax; z += 7) {
                ArenaWork.set(arena, x, y0, z, lamp);
                ArenaWork.set(arena, x, top, z, lamp);
            }
        }

        // door leading INTO this room (from the previous one / the entrance)
        if (c.index >= 1) {
            // Every chamber from index 1 gets an opening in its west wall, 3 wide and DOOR_H tall,
            // matching the east door of the chamber before it.
            ArenaWork.fill(arena, c.x1 - 1, y0 + 1, zc - 1, c.x1 - 1, y0 + Layout.DOOR_H, zc + 1, air);
        }
        // door to the next room: open from the start zone and safe rooms,
        // blocked in fight rooms until the room is cleared
        if (c.index < s.rooms) {
            // The start zone and safe rooms leave the way on open; fight rooms fill it with a
            // blocking block until roomCleared sets it to air.
            BlockState core = (c.index == 0 || c.safe) ? air : Blocks.f_50504_.m_49966_();
            ArenaWork.fill(arena, c.x2 + 1, y0 + 1, zc - 1, c.x2 + 1, y0 + Layout.DOOR_H, zc + 1, core);

            // connecting corridor with its own little roof and lighting
            int cx1 = c.x2 + 2;
            int cx2 = c.x2 + 1 + Layout.CORRIDOR_LEN;
            ArenaWork.fill(arena, cx1, y0, zc - 2, cx2, y0, zc + 2, floor);
            ArenaWork.fill(arena, cx1, y0 + 1, zc - 2, cx2, y0 + 5, zc - 2, wall);
            ArenaWork.fill(arena, cx1, y0 + 1, zc + 2, cx2, y0 + 5, zc + 2, wall);
            ArenaWork.fill(arena, cx1, y0 + 5, zc - 1, cx2, y0 + 5, zc + 1, wall);
            ArenaWork.set(arena, cx1 + 1, y0 + 5, zc, lamp);
        }
    }

    private static List<ServerPlayer> participants(MinecraftServer server, Session s) {
        // Only participants currently online are returned, in join order.
        List<ServerPlayer> out = new ArrayList<>();
        for (UUID id : s.players) {
            ServerPlayer p = server.m_6846_().m_11259_(id);
            if (p != null) out.add(p);
        }
        return out;
    }

    private static void forEachPlayer(MinecraftServer server, Session s, Consumer<ServerPlayer> action) {
        for (ServerPlayer p : participants(server, s)) action.accept(p);
    }

    private static void title(ServerPlayer player, String main, String sub,
                              int in, int stay, int out, ChatFormatting color) {
        // Timing and subtitle are sent before the title text.
        player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(in, stay, out));
        player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_(sub)));
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
                Component.m_237113_(main).m_130944_(color, ChatFormatting.BOLD)));
    }

    private static String formatTime(int seconds) {
        // Minutes and zero-padded seconds: 125 gives "2:05".
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }
}
