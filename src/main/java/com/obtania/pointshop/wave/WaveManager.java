package com.obtania.pointshop.wave;

import com.obtania.pointshop.config.PointConfig;
import com.obtania.pointshop.data.LeaderboardData;
import com.obtania.pointshop.data.PointsData;
import com.obtania.pointshop.event.TurretCompat;
import com.obtania.pointshop.extraction.ArenaWork;
import com.obtania.pointshop.extraction.ExtractionManager;
import com.obtania.pointshop.network.PointNetwork;
import com.obtania.pointshop.network.SyncWavePacket;
import com.obtania.pointshop.revive.ReviveManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * Wave Survival: runs in a separate arena dimension where enemy waves spawn one after another.
 * Each run gets its own plot in the arena; players can join a running session and leave (cash out)
 * at any time. Leaving, dying or logging out pays out the points earned since joining:
 * payout = cumulative(waves cleared) × difficulty multiplier (see PointConfig), minus anything
 * already paid per wave, plus boss bonuses.
 *
 * Boss waves: every {@link PointConfig#WAVE_BOSS_EVERY}-th wave (Boss Rush: every wave) spawns a
 * single boss with a boss bar. Clearing a boss wave grants +{@link PointConfig#WAVE_BOSS_BONUS}.
 *
 * All spawned enemies carry the "tacz_point_shop_wave" tag. The plot is built on the first run and
 * only repaired row by row afterwards.
 *
 * Last Stand is a second mode on the same engine: a fixed base with a wall health pool that the
 * enemies wear down; waves are started by a button.
 */
public final class WaveManager {

	/** Tag on every enemy spawned by the wave mode. */
	public static final String ZOMBIE_TAG = "tacz_point_shop_wave";
	/** The arena dimension. */
	public static final ResourceKey<Level> ARENA = ResourceKey.create(Registries.DIMENSION,
			new ResourceLocation("tacz_point_shop", "arena"));

	/** Persistent-data key holding where the player came from before entering the arena. */
	public static final String RETURN_KEY = "tacz_point_shop_return";

	// ---- arena geometry ----
	/** Half the interior side length. Symmetric around the plot origin. */
	private static final int R = 28;
	/** Wall height above the floor at origin.y; the ceiling sits one block above. */
	private static final int WALL_H = 10;
	/** Distance between arena plots along X. */
	private static final int SLOT_SPACING = 160;
	/** Extra margin around the arena box when searching for wave mobs. */
	private static final double WIDE = 40.0;

	/** Rows repaired per server tick. */
	private static final int REPAIR_ROWS_PER_TICK = 2;

	/** Maximum enemies spawned per spawn step. */
	private static final int SPAWN_BATCH = 4;

	private static final class Session {
		final int slot;
		BlockPos origin;
		/**
		 * Mode flags (both run on the same session/tick engine):
		 * - Free wave: {@code lastStand=false} — enclosed arena, waves start automatically after a countdown.
		 * - Last Stand: {@code lastStand=true} — base platform with a wall health pool; waves start via
		 *   the green button, the gold button repairs the wall.
		 * {@code openMap} (Last Stand only): open ground instead of the tunnel.
		 */
		boolean lastStand = false;
		boolean openMap = false;
		/** Half extents of the arena box around the origin on x and z. */
		int halfX = R, halfZ = R;
		/** Spawn accumulator for Last Stand burst spawning (fractional spawns per tick). */
		double spawnAcc = 0.0;
		/** Base wall health (Last Stand); 0 = game over. */
		double wallHp = 0.0;
		double wallMax = 1.0;
		ServerBossEvent wallBar;
		/** Last Stand: the wall reached 0 and the base fell. */
		boolean lsOver = false;
		/** Last Stand: enemies spawned so far in the current wave + burst duration in ticks. */
		int lsSpawned = 0;
		int lsBurstTicks = 160;
		/** Last Stand: ticks everyone has been standing on the exit circle. */
		int lsExitTicks = 0;
		/** Last Stand: cached alive wave mobs. */
		List<Mob> lsMobs = new ArrayList<>();
		final Set<UUID> players = new LinkedHashSet<>();
		/** Cleared count at the time of joining: a player's cleared waves = cleared - joinedAt. */
		final Map<UUID, Integer> joinedAt = new HashMap<>();
		/** Players that would have died; they are taken out on the next tick. */
		final Set<UUID> exiting = new HashSet<>();
		/** Per-wave payments already credited (deducted from the final payout). */
		final Map<UUID, Integer> paid = new HashMap<>();
		/** Bonus points earned (boss wave bounty), added to the payout. */
		final Map<UUID, Integer> bonus = new HashMap<>();
		ServerBossEvent bossBar;
		/** The current boss: the boss bar follows this entity. */
		UUID bossId;
		/** The current wave still has a boss to spawn. */
		boolean bossPending;

		/** Waves cleared (payout basis). */
		int cleared;
		/** Enemies of the current wave still waiting to spawn. */
		int toSpawn;
		int waveTotal;
		boolean active;
		/** Ticks until the next wave starts. */
		int countdown;
		int ticks;

		/** Difficulty of the run (chosen at start; joiners get the host's). */
		WaveDifficulty difficulty = WaveDifficulty.MEDIUM;
		/** Boss Rush: a boss every wave. */
		boolean bossRush = false;

		/** Incremental repair: row currently being processed (dx) + whether a repair run is active. */
		boolean repairing;
		int repairDx;
		int repairChanged;

		Session(int slot) {
			this.slot = slot;
			// Example: slot 2 sits at x = 320. Plots are 160 apart, well beyond the 59-block arena
			// width.
			this.origin = new BlockPos(slot * SLOT_SPACING, 63, 0);
		}
	}

	private static final List<Session> SESSIONS = new ArrayList<>();
	/** Quick access player → session. */
	private static final Map<UUID, Session> BY_PLAYER = new HashMap<>();
	private WaveManager() {}

	public static void reset() {
		SESSIONS.clear();
		BY_PLAYER.clear();
	}

	public static boolean isInSession(ServerPlayer player) {
		return BY_PLAYER.containsKey(player.getUUID());
	}

	public static boolean isExiting(ServerPlayer player) {
		Session s = BY_PLAYER.get(player.getUUID());
		return s != null && s.exiting.contains(player.getUUID());
	}

	/** Cumulative cash-out value for X completed waves (0 if the table is empty). */
	public static int payoutFor(int wavesCleared) {
		if (wavesCleared <= 0) return 0;
		List<? extends Number> table = PointConfig.WAVE_PAYOUTS.get();
		if (table.isEmpty()) return 0;
		long value = wavesCleared <= table.size()
				? table.get(wavesCleared - 1).longValue()
				: table.get(table.size() - 1).longValue()
						+ (long) (wavesCleared - table.size()) * PointConfig.WAVE_PAYOUT_EXTRA.get();
		// Example: table [10,25,45] with extra 30. Two waves give 25. Five waves give 45 + 2×30 =
		// 105. The long arithmetic plus this clamp keep large wave counts from wrapping.
		return (int) Math.max(0, Math.min(Integer.MAX_VALUE, value));
	}

	/** What this player would cash out now: waves since joining × difficulty, plus bonus, minus per-wave payments. */
	private static int cashOut(Session s, UUID id) {
		// The value is the difference of cumulative table values, so waves before joining never
		// count. Example: joined at 1 and cleared 3 with table [10,25,45] gives 45-10 = 35. Times
		// a 1.5 multiplier that is 52.5, which rounds to 53.
		long wavePoints = Math.round((payoutFor(s.cleared) - payoutFor(s.joinedAt.getOrDefault(id, 0)))
				* s.difficulty.payoutMultiplier());
		// bonus is added and per-wave payments are subtracted, then the result is clamped to 0 and
		// int range. After each per-wave payment, the next call returns only what the newer waves
		// added.
		long value = wavePoints + s.bonus.getOrDefault(id, 0) - s.paid.getOrDefault(id, 0);
		return (int) Math.max(0, Math.min(Integer.MAX_VALUE, value));
	}

	private static boolean isBossWave(Session s, int wave) {
		if (s.bossRush) return true;
		return isBossWave(wave);
	}

	private static boolean isBossWave(int wave) {
		int every = PointConfig.WAVE_BOSS_EVERY.get();
		// A non-positive interval disables boss waves. With 5, waves 5, 10 and so on are boss
		// waves.
		return every > 0 && wave % every == 0;
	}

	/** /wave — create a run; null = success, otherwise the error message. */
	public static String start(ServerPlayer player) {
		return start(player, WaveDifficulty.MEDIUM);
	}

	public static String start(ServerPlayer player, WaveDifficulty difficulty) {
		return start(player, difficulty, false);
	}

	public static String start(ServerPlayer player, WaveDifficulty difficulty, boolean bossRush) {
		if (!PointConfig.WAVE_ENABLED.get()) return "Wave mode is disabled on this server.";
		if (BY_PLAYER.containsKey(player.getUUID())) return "You're already in a wave run. Use /wave leave to cash out.";
		if (player.level().dimension().equals(ARENA)) return "Leave the arena dimension first.";
		MinecraftServer server = player.getServer();
		if (server.getWorldData().getDifficulty() == Difficulty.PEACEFUL)
			return "Wave mode doesn't work on Peaceful difficulty (zombies can't exist there).";
		ServerLevel arena = server.getLevel(ARENA);
		if (arena == null) return "The arena dimension isn't available. Is the mod installed on the server? Try restarting the world.";

		// Slot and worker checks come before closing the extraction rooms, so a refused start
		// leaves them open.
		int slot = freeSlot();
		if (slot < 0) return "All arenas are busy right now. Try again in a moment.";
		if (!ArenaWork.isIdle()) return "The arena dimension is busy generating or clearing rooms. Try again in a few seconds.";

		ExtractionManager.endAndClear(server, player.getName().getString()
				+ " started a wave run, so the extraction rooms were closed.");

		Session session = new Session(slot);
		session.difficulty = difficulty;
		session.bossRush = bossRush;
		// Converts seconds to ticks at 20 per tick-second.
		session.countdown = PointConfig.WAVE_START_DELAY.get() * 20; // first wave not immediately
		// A plot that is already built is repaired incrementally instead of rebuilt in one tick.
		if (isBuilt(arena, session.origin)) {
			// Plot still built: repair it row by row while the team is already inside.
			startRepair(session);
		} else {
			// Plot empty: build it in full right away.
			buildFully(arena, session.origin);
		}
		MobPool.warmUp(arena);
		SESSIONS.add(session);
		enter(session, player, arena);
		player.sendSystemMessage(Component.literal(bossRush ? "BOSS RUSH - entering the arena (" : "Entering the arena (")
				.append(difficulty.id().toUpperCase()).append("). Wave 1 starts soon. Your base is "
				+ "untouched. Use /wave leave to cash out."));
		return null;
	}

	/** /wave join <player> — join the run they're in; null = success, otherwise the error message. */
	public static String join(ServerPlayer player, ServerPlayer target) {
		if (!PointConfig.WAVE_ENABLED.get()) return "Wave mode is disabled on this server.";
		if (BY_PLAYER.containsKey(player.getUUID())) return "You're already in a wave run.";
		if (player.level().dimension().equals(ARENA)) return "Leave the arena dimension first.";
		Session session = BY_PLAYER.get(target.getUUID());
		if (session == null) return target.getName().getString() + " isn't in a wave run.";
		ServerLevel arena = player.getServer().getLevel(ARENA);
		if (arena == null) return "The arena dimension isn't available.";

		String name = player.getName().getString();
		forEachPlayer(player.getServer(), session, p -> p.sendSystemMessage(
				Component.literal(name + " joined the run!")));
		enter(session, player, arena);
		player.sendSystemMessage(Component.literal("You joined the run. Use /wave leave to cash out."));
		return null;
	}

	/** /wave leave — cash out: credit points, teleport home, items stay. */
	public static String leave(ServerPlayer player) {
		Session session = BY_PLAYER.get(player.getUUID());
		if (session == null) return "You're not in a wave run.";
		exit(player.getServer(), session, player, false, true);
		return null;
	}

	public static String status(ServerPlayer player) {
		Session s = BY_PLAYER.get(player.getUUID());
		if (s == null) return "You're not in a wave run. Start one with /wave.";
		ServerLevel arena = player.getServer().getLevel(ARENA);
		int alive = arena == null ? 0 : aliveMobs(arena, s).size();
		if (s.lastStand) {
			return "Last Stand | Waves cleared: " + s.cleared + " | Wall: "
					+ (int) Math.max(0, s.wallHp) + "/" + (int) s.wallMax + " | "
					+ (s.lsOver ? "base fell" : s.active ? "wave " + (s.cleared + 1) + " running" : "preparing")
					+ " | Cash-out value: " + cashOut(s, player.getUUID()) + " points | Players: " + s.players.size();
		}
		String state = s.active
				? "Wave " + (s.cleared + 1) + " in progress, enemies left: " + (s.toSpawn + alive)
				: "Next wave (" + (s.cleared + 1) + ") in " + (s.countdown / 20 + 1) + "s";
		return "Waves cleared: " + s.cleared + " | " + state + " | Cash-out value: "
				+ cashOut(s, player.getUUID()) + " points | Players: " + s.players.size();
	}

	/** End all runs: everyone is told the reason and teleported home with their payouts. */
	public static void endAll(MinecraftServer server, String reason) {
		// The list is copied because exit and destroy remove sessions during iteration.
		for (Session s : new ArrayList<>(SESSIONS)) {
			for (ServerPlayer p : participants(server, s)) {
				p.sendSystemMessage(Component.literal(reason));
				// exit removes them from s.players + (after the last player) destroys the session.
				if (SESSIONS.contains(s) && s.players.contains(p.getUUID())) {
					// The membership check matters because an earlier exit in this loop may
					// already have destroyed the session.
					exit(server, s, p, false, true);
				}
			}
			// Sessions whose players were all offline are destroyed directly.
			if (SESSIONS.contains(s)) destroy(server, s); // in case someone wasn't online
		}
	}

	/** Clears every built wave plot in the arena dimension. */
	public static void clearArenas(MinecraftServer server) {
		ServerLevel arena = server.getLevel(ARENA);
		if (arena == null) return;
		BlockState air = Blocks.AIR.defaultBlockState();
		// Only slots below the current max are checked, and only built plots are queued.
		for (int slot = 0; slot < PointConfig.WAVE_MAX_ARENAS.get(); slot++) {
			BlockPos o = new BlockPos(slot * SLOT_SPACING, 63, 0);
			if (!isBuilt(arena, o)) continue;
			// Whole plot including the walls at R+1 and the ceiling: queued via the arena worker.
			ArenaWork.fill(arena, o.getX() - R - 1, o.getY(), o.getZ() - R - 1,
					o.getX() + R + 1, o.getY() + WALL_H + 1, o.getZ() + R + 1, air);
		}
	}

	/**
	 * Returns the lowest unused index, or -1. Last Stand sessions use -1 and -2, so they never
	 * take a slot.
	 */
	private static int freeSlot() {
		for (int i = 0; i < PointConfig.WAVE_MAX_ARENAS.get(); i++) {
			boolean used = false;
			for (Session s : SESSIONS) if (s.slot == i) { used = true; break; }
			if (!used) return i;
		}
		return -1;
	}

	private static void enter(Session s, ServerPlayer player, ServerLevel arena) {
		// The return position is saved before the teleport, so it records where the player came
		// from.
		saveReturn(player);
		UUID id = player.getUUID();
		s.players.add(id);
		// Starting from the current cleared count means waves finished before joining pay nothing.
		s.joinedAt.put(id, s.cleared);
		s.paid.put(id, 0);
		s.bonus.put(id, 0);
		// A joiner mid-wave gets bars that already exist.
		if (s.bossBar != null) s.bossBar.addPlayer(player);
		if (s.wallBar != null) s.wallBar.addPlayer(player);
		BY_PLAYER.put(id, s);
		// Players land one block above the centre, on top of the centre lamp.
		player.teleportTo(arena, s.origin.getX() + 0.5, s.origin.getY() + 1, s.origin.getZ() + 0.5, 0f, 0f);
		player.f_19789_ = 0f;
	}

	/** Leave: pay out, remove from the session and clean up. {@code died} only changes the message. */
	private static void exit(MinecraftServer server, Session s, ServerPlayer player, boolean died, boolean teleportHome) {
		// Downed state ends with the run in any case.
		ReviveManager.clear(player);
		UUID id = player.getUUID();
		// The payout must be read before the maps are cleared below. Otherwise joinedAt would fall
		// back to 0 and the whole run would be paid.
		int payout = cashOut(s, id);
		int since = s.cleared - s.joinedAt.getOrDefault(id, 0);
		s.players.remove(id);
		s.exiting.remove(id);
		s.joinedAt.remove(id);
		s.paid.remove(id);
		s.bonus.remove(id);
		BY_PLAYER.remove(id);
		if (s.bossBar != null) s.bossBar.removePlayer(player);
		if (s.wallBar != null) s.wallBar.removePlayer(player);
		PointNetwork.sendWave(player, SyncWavePacket.off());
		// The saved return is removed either way, so a stale position can't be used by a later
		// exit.
		if (teleportHome) sendHome(player);
		else player.getPersistentData().remove(RETURN_KEY);

		if (payout > 0) PointsData.add(player, payout);
		player.sendSystemMessage(Component.literal(
				(died ? "You were knocked out! " : "You left the arena. ")
				+ "Waves cleared: " + since + (payout > 0 ? " -> +" + payout + " points" : " (no points)")
				+ ". Your items are safe."));

		// The last player out destroys the session, which removes its mobs and boss bars.
		if (s.players.isEmpty()) destroy(server, s); // last one out: clear the session
	}

	// ---- death / logout hooks ----

	/** Called before a player in a run would die: tries to down them for a revive, otherwise marks
	 * them as exiting. True = death canceled. */
	public static boolean onPlayerWouldDie(ServerPlayer player) {
		Session s = BY_PLAYER.get(player.getUUID());
		if (s == null) return false;
		// A revive is tried first. Only if that fails is the player marked for removal.
		if (ReviveManager.tryDown(player, teammatesOf(player))) return true;
		return markExiting(player);
	}

	/** The other session members of {@code player}; null if {@code player} isn't in a run. */
	public static List<ServerPlayer> teammatesOf(ServerPlayer player) {
		Session s = BY_PLAYER.get(player.getUUID());
		if (s == null) return null;
		List<ServerPlayer> out = new ArrayList<>();
		for (ServerPlayer p : participants(player.getServer(), s)) if (p != player) out.add(p);
		return out;
	}

	/** Marks the player as knocked out (taken out of the run on the next tick) and heals them so they
	 * don't die. Returns true if they were in a run (death canceled). */
	public static boolean markExiting(ServerPlayer player) {
		Session s = BY_PLAYER.get(player.getUUID());
		if (s == null) return false;
		s.exiting.add(player.getUUID());
		// Full heal and cleared effects stop the death. tickSession removes them on the next tick
		// through exit with died=true.
		player.setHealth(player.getMaxHealth());
		player.removeAllEffects();
		player.clearFire();
		player.f_19789_ = 0f;
		return true;
	}

	/** Player logs out: their payout is stored directly and the leaderboard updated.
	 * The run continues for the others. */
	public static void onLogout(ServerPlayer player) {
		Session s = BY_PLAYER.get(player.getUUID());
		if (s == null) return;
		ReviveManager.clear(player);
		UUID id = player.getUUID();
		int payout = cashOut(s, id);
		s.players.remove(id);
		s.exiting.remove(id);
		s.joinedAt.remove(id);
		s.paid.remove(id);
		s.bonus.remove(id);
		BY_PLAYER.remove(id);
		if (s.bossBar != null) s.bossBar.removePlayer(player);
		if (s.wallBar != null) s.wallBar.removePlayer(player);
		if (payout > 0) {
			// The sum is taken in long and clamped, so a large balance plus payout can't wrap
			// negative. The player is not teleported here.
			int total = (int) Math.min(Integer.MAX_VALUE, (long) PointsData.get(player) + payout);
			PointsData.store(player, total);
			LeaderboardData.get(player.getServer()).update(player, total);
		}
		if (s.players.isEmpty()) destroy(player.getServer(), s);
	}

	/** Session end: remove the wave mobs and boss bars, drop the session. */
	private static void destroy(MinecraftServer server, Session s) {
		ServerLevel arena = server.getLevel(ARENA);
		if (arena != null) {
			// The box is widened by WIDE, so mobs that wandered past the walls are removed too.
			for (Mob mob : arena.getEntitiesOfClass(Mob.class,
					arenaBox(s).inflate(WIDE), m -> m.getTags().contains(ZOMBIE_TAG) || isWaveMob(m))) {
				mob.discard();
			}
		}
		if (s.bossBar != null) { s.bossBar.removeAllPlayers(); s.bossBar = null; }
		if (s.wallBar != null) { s.wallBar.removeAllPlayers(); s.wallBar = null; }
		SESSIONS.remove(s);
	}

	// ---- return position ----

	public static void saveReturn(ServerPlayer player) {
		CompoundTag tag = new CompoundTag();
		tag.putString("dim", player.level().dimension().location().toString());
		tag.putDouble("x", player.getX());
		tag.putDouble("y", player.getY());
		tag.putDouble("z", player.getZ());
		tag.putFloat("yaw", player.getYRot());
		tag.putFloat("pitch", player.getXRot());
		player.getPersistentData().put(RETURN_KEY, tag);
	}

	public static void sendHome(ServerPlayer player) {
		MinecraftServer server = player.getServer();
		// A missing tag reads as empty, which falls through to the overworld spawn.
		CompoundTag tag = player.getPersistentData().getCompound(RETURN_KEY);
		ServerLevel level = null;
		double x = 0, y = 0, z = 0;
		float yaw = 0, pitch = 0;
		if (!tag.isEmpty()) {
			ResourceLocation id = ResourceLocation.tryParse(tag.getString("dim"));
			if (id != null) level = server.getLevel(ResourceKey.create(Registries.DIMENSION, id));
			x = tag.getDouble("x");
			y = tag.getDouble("y");
			z = tag.getDouble("z");
			yaw = tag.getFloat("yaw");
			pitch = tag.getFloat("pitch");
		}
		if (level == null) {
			level = server.overworld();
			// The fallback is the top motion-blocking block at world spawn, so the player lands on
			// the surface.
			BlockPos spawn = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, level.getSharedSpawnPos());
			x = spawn.getX() + 0.5;
			y = spawn.getY();
			z = spawn.getZ() + 0.5;
			yaw = 0;
			pitch = 0;
		}
		player.teleportTo(level, x, y, z, yaw, pitch);
		player.f_19789_ = 0f;
		player.getPersistentData().remove(RETURN_KEY);
	}

	// ---- tick engine ----

	public static void tick(MinecraftServer server) {
		if (SESSIONS.isEmpty()) return;
		ServerLevel arena = server.getLevel(ARENA);
		if (arena == null) return;
		// The list is copied because sessions can be destroyed during their own tick.
		for (Session s : new ArrayList<>(SESSIONS)) tickSession(server, arena, s);
	}

	private static void tickSession(MinecraftServer server, ServerLevel arena, Session s) {
		// Player checks: offline → drop silently; knocked out → exit home; left the arena → exit in place.
		for (UUID id : new ArrayList<>(s.players)) {
			ServerPlayer player = server.getPlayerList().getPlayer(id);
			if (player == null) {
				s.players.remove(id);
				s.exiting.remove(id);
				s.joinedAt.remove(id);
				s.paid.remove(id);
				s.bonus.remove(id);
				BY_PLAYER.remove(id);
				continue;
			}
			if (s.exiting.contains(id)) {
				exit(server, s, player, true, true);
			} else if (!player.level().dimension().equals(ARENA)) {
				exit(server, s, player, false, false);
			}
		}
		// An exit inside the loop may have destroyed the session already.
		if (!SESSIONS.contains(s)) return; // last player was removed in the loop → destroyed
		if (s.players.isEmpty()) { destroy(server, s); return; }

		s.ticks++;
		repairStep(server, arena, s);
		if (s.ticks % 20 == 0) sendHud(server, arena, s);

		if (s.lastStand) {
			tickLastStand(server, arena, s);
			return;
		}

		if (!s.active) {
			if (s.countdown > 0) s.countdown--;
			else startWave(server, s);
			return;
		}

		// Once per second: relocate stray mobs, retarget, glow, boss spawn, spawn the next batch, boss bar.
		if (s.ticks % 20 == 0) {
			relocateStuck(arena, s);
			List<Mob> alive = aliveMobs(arena, s);
			retarget(server, s, alive);
			if (PointConfig.WAVE_GLOW.get()) for (Mob mob : alive) applyGlow(mob);
			int spawned = 0;
			// bossPending is cleared even if no boss appeared, so the clear check below can still
			// fire.
			if (s.bossPending) {
				spawnBoss(server, arena, s);
				s.bossPending = false;
			}
			if (s.toSpawn > 0) {
				int room = PointConfig.WAVE_MAX_ALIVE.get() - alive.size();
				// Example: max alive 30, 28 alive, 10 waiting gives min(2, 10, 4) = 2. A negative
				// room becomes 0.
				spawned = Math.max(0, Math.min(Math.min(room, s.toSpawn), SPAWN_BATCH));
				List<ServerPlayer> targets = participants(server, s);
				for (int i = 0; i < spawned; i++) {
					spawnMob(arena, s, s.cleared + 1, targets, false);
					s.toSpawn--;
				}
			}
			updateBoss(arena, s);
		}
		// Wave done: nothing left to spawn, no boss pending and no wave mob alive.
		if (!s.bossPending && s.toSpawn == 0 && s.ticks % 10 == 0
				&& aliveMobs(arena, s).isEmpty()) {
			// This runs every 10 ticks. On a boss wave toSpawn is already 0, so bossPending is
			// what keeps the wave from clearing before the boss has spawned.
			waveCleared(server, s);
		}
	}

	/** Raises the follow range to at least 128 blocks. */
	private static void widenFollowRange(Mob mob) {
		AttributeInstance follow = mob.getAttribute(Attributes.FOLLOW_RANGE);
		// This only ever raises the follow range and never lowers a higher value.
		if (follow != null && follow.getBaseValue() < 128.0) {
			follow.setBaseValue(128.0);
		}
	}

	// ---- retarget (nearest participant) ----

	/** Points every wave mob at the nearest living participant that isn't exiting. A mob keeps its
	 * current target if that is a living player, or any living target within 16 blocks. */
	private static void retarget(MinecraftServer server, Session s, List<Mob> mobs) {
		List<ServerPlayer> players = new ArrayList<>();
		for (ServerPlayer p : participants(server, s)) {
			if (p.isAlive() && !s.exiting.contains(p.getUUID())) players.add(p);
		}
		if (players.isEmpty()) return;
		for (Mob mob : mobs) {
			widenFollowRange(mob);
			LivingEntity cur = mob.getTarget();
			// 256 is 16 squared. A nearby non-player target is kept so mobs don't abandon a close
			// fight.
			if (cur instanceof Player && cur.isAlive()
					|| cur != null && cur.isAlive() && mob.distanceToSqr(cur) < 256.0) continue; // fine already
			ServerPlayer best = null;
			double bestD = Double.MAX_VALUE;
			for (ServerPlayer p : players) {
				double d = mob.distanceToSqr(p);
				if (d < bestD) { bestD = d; best = p; }
			}
			mob.setTarget(best);
			// Neutral mobs also get persistent anger, so they keep attacking instead of calming
			// down.
			if (mob instanceof NeutralMob neutral && best != null) {
				neutral.setPersistentAngerTarget(best.getUUID());
				neutral.startPersistentAngerTimer();
			}
		}
	}

	// =====================================================================
	// ========================  LAST STAND  ===============================
	// =====================================================================
	//
	// A base platform in a tunnel (or on open ground) with a wall health pool. Players build on the
	// platform, the green button starts the next wave, the gold button repairs the wall for points.
	// Zombies that reach the platform edge hit the wall and drain its health; at 0 the base falls.
	// Standing on the blue circle together takes everyone home.

	/** Tunnel base origin. */
	private static final BlockPos LS_TUNNEL_ORIGIN = new BlockPos(0, 63, 1200);
	/** Open-ground base origin. */
	private static final BlockPos LS_OPEN_ORIGIN = new BlockPos(0, 63, 1500);
	private static final int LS_P = 10;             // platform half-size
	private static final int LS_BUILD_H = 12;       // build height above the platform
	private static final int LS_TUNNEL_HX = 70;     // tunnel half-length (along X)
	private static final int LS_TUNNEL_HZ = 18;     // tunnel half-width
	private static final int LS_TUNNEL_H = 14;      // tunnel ceiling height
	private static final int LS_OPEN_R = 60;        // open-ground radius
	private static final int LS_CIRCLE_DX = 15;     // exit circle offset along +X
	/** Half-extent of the wall box around the platform centre that zombies are held outside of. */
	private static final double LS_WALL_HALF = LS_BUILD_H - 1.2;

	/**
	 * Enter Last Stand; null = success, otherwise the error message. The session stays idle until
	 * the green button is pressed. {@code openMap}: open ground instead of the tunnel.
	 */
	public static String startLastStand(ServerPlayer player, boolean openMap) {
		if (!PointConfig.WAVE_ENABLED.get()) return "Wave mode is disabled on this server.";
		if (BY_PLAYER.containsKey(player.getUUID())) return "You're already in a run. Use /wave leave to cash out.";
		if (player.level().dimension().equals(ARENA)) return "Leave the arena dimension first.";
		MinecraftServer server = player.getServer();
		if (server.getWorldData().getDifficulty() == Difficulty.PEACEFUL)
			return "Last Stand doesn't work on Peaceful difficulty (zombies can't exist there).";
		ServerLevel arena = server.getLevel(ARENA);
		if (arena == null) return "The arena dimension isn't available. Is the mod installed on the server? Try restarting the world.";
		BlockPos origin = openMap ? LS_OPEN_ORIGIN : LS_TUNNEL_ORIGIN;
		// Only one session may hold each base at a time.
		for (Session other : SESSIONS) if (other.lastStand && other.origin.equals(origin))
			return "Someone is already defending this base. Use /wave join <player> to help.";
		if (!ArenaWork.isIdle()) return "The arena dimension is busy generating or clearing rooms. Try again in a few seconds.";
		ExtractionManager.endAndClear(server, player.getName().getString()
				+ " started Last Stand, so the extraction rooms were closed.");

		// A negative slot keeps Last Stand out of freeSlot's range. The sign of -1 or -2 also
		// tells the two bases apart.
		Session session = new Session(openMap ? -2 : -1);
		session.origin = origin;
		session.lastStand = true;
		session.openMap = openMap;
		// arenaBox uses these extents: 62×62 for open ground, and 70 by 18 for the tunnel.
		session.halfX = openMap ? LS_OPEN_R + 2 : LS_TUNNEL_HX;
		session.halfZ = openMap ? LS_OPEN_R + 2 : LS_TUNNEL_HZ;
		session.wallMax = PointConfig.LS_WALL_HP.get();
		session.wallHp = session.wallMax;
		session.wallBar = new ServerBossEvent(Component.literal("Base Wall"),
				BossEvent.BossBarColor.GREEN, BossEvent.BossBarOverlay.PROGRESS);

		buildLastStand(arena, origin, openMap);
		SESSIONS.add(session);
		enter(session, player, arena);
		// The wall bar is filled in after enter has added the player to it.
		updateWallBar(session);

		int first = PointConfig.LS_FIRST_WAVE.get();
		title(player, "LAST STAND", "Build your defences. Green button = start wave 1 (" + first + " zombies)");
		player.sendSystemMessage(Component.literal("LAST STAND (" + (openMap ? "open ground" : "tunnel")
				+ "): build on the platform, then press the GREEN button to start each wave. " +
				"The GOLD button repairs the wall for points. Stand on the blue circle to go home."));
		return null;
	}

	/** Wave size in Last Stand: first wave size + per-wave step × (wave - 1). */
	private static int lsWaveSize(int wave) {
		// Example: first wave 10 with +5 per wave makes wave 3 hold 20 zombies.
		return PointConfig.LS_FIRST_WAVE.get() + PointConfig.LS_PER_WAVE.get() * (wave - 1);
	}

	/**
	 * Handles the green (start) and gold (repair) buttons of the player's Last Stand session.
	 * @param act false = only check, true = trigger the action.
	 * @return true when the position is one of this session's buttons.
	 */
	public static boolean control(ServerPlayer player, BlockPos pos, boolean act) {
		Session s = BY_PLAYER.get(player.getUUID());
		if (s == null || !s.lastStand) return false;
		// Green sits at (-2,1,-2) in front of the emerald block, and gold sits at (2,1,-2) in
		// front of the gold block.
		boolean start = pos.equals(s.origin.offset(-2, 1, -2));
		boolean repair = pos.equals(s.origin.offset(2, 1, -2));
		if (!start && !repair) return false;
		// With act=false only the hit test runs, so a caller can tell that a position is a control
		// button without pressing it.
		if (!act) return true;
		MinecraftServer server = player.getServer();
		// After a game over both buttons are locked. Only the exit circle works.
		if (s.lsOver) {
			player.displayClientMessage(Component.literal("The base fell. Everyone stand on the blue circle to go home, then start again."), true);
			return true;
		}
		if (start) {
			if (s.active) {
				player.displayClientMessage(Component.literal("A wave is already running."), true);
				return true;
			}
			lsStartWave(server, s);
			return true;
		}
		// GOLD button: full repair for points (proportional to the missing health).
		double missing = s.wallMax - s.wallHp;
		// Less than 1 missing health counts as full, so no tiny repair costs a point.
		if (missing < 1.0) {
			player.displayClientMessage(Component.literal("The wall is already at full health."), true);
			return true;
		}
		// Example: 37.5 missing health at 2 points each costs ceil(75) = 75. A cost of 0 repairs
		// for free. If spending fails, nothing is repaired.
		int cost = (int) Math.ceil(missing * PointConfig.LS_REPAIR_COST.get());
		if (cost > 0 && !PointsData.spend(player, cost)) {
			player.displayClientMessage(Component.literal("Repairing the wall costs " + cost + " points."), true);
			return true;
		}
		s.wallHp = s.wallMax;
		updateWallBar(s);
		String name = player.getName().getString();
		forEachPlayer(server, s, p -> p.displayClientMessage(
				Component.literal(name + " repaired the wall" + (cost > 0 ? " (-" + cost + " points)" : "")), true));
		return true;
	}

	/**
	 * May a player change the block at this position near a Last Stand base? Only the space above the
	 * platform (offset ≤ 10, height 1..12) is allowed, except the centre column and the button
	 * blocks and their backing blocks. Positions away from both bases are not allowed either.
	 */
	public static boolean lastStandAllows(BlockPos pos) {
		BlockPos[] origins = {LS_TUNNEL_ORIGIN, LS_OPEN_ORIGIN};
		int[] reachX = {LS_TUNNEL_HX + 4, LS_OPEN_R + 4};
		int[] reachZ = {LS_TUNNEL_HZ + 4, LS_OPEN_R + 4};
		for (int i = 0; i < origins.length; i++) {
			BlockPos o = origins[i];
			int dx = pos.getX() - o.getX(), dz = pos.getZ() - o.getZ(), dy = pos.getY() - o.getY();
			// Reach boxes are 74×22 for the tunnel and 64×64 for open ground. The two origins are
			// 300 blocks apart on Z, so a position matches at most one base.
			if (Math.abs(dx) > reachX[i] || Math.abs(dz) > reachZ[i]) continue; // other base
			// Inside a base's reach but off the build space, the answer is always false. Terrain,
			// tunnel walls and ceiling can't be changed.
			if (Math.abs(dx) > LS_P || Math.abs(dz) > LS_P || dy < 1 || dy > LS_BUILD_H) return false;
			if (dx == 0 && dz == 0) return false; // centre column
			if (dy == 1 && Math.abs(dx) == 2 && (dz == -3 || dz == -2)) return false; // buttons + backing blocks
			return true;
		}
		return false; // no base nearby
	}

	private static void updateWallBar(Session s) {
		if (s.wallBar == null) return;
		// Clamped to 0..1. Green above half, yellow above a quarter, red below.
		double frac = Math.max(0.0, Math.min(1.0, s.wallHp / s.wallMax));
		s.wallBar.setProgress((float) frac);
		s.wallBar.setColor(frac > 0.5 ? BossEvent.BossBarColor.GREEN
				: frac > 0.25 ? BossEvent.BossBarColor.YELLOW : BossEvent.BossBarColor.RED);
		s.wallBar.setName(Component.literal("Base Wall  " + (int) Math.ceil(Math.max(0, s.wallHp))
				+ " / " + (int) s.wallMax));
	}

	/** Last Stand tick: spawning, wall hits, game over and wave clear while active; hints and exit circle while idle. */
	private static void tickLastStand(MinecraftServer server, ServerLevel arena, Session s) {
		if (s.active) {
			// This cache refreshes every 10 ticks. Between refreshes lsSpawnTick appends new mobs,
			// and dead ones are skipped by their isAlive checks.
			if (s.ticks % 10 == 0) s.lsMobs = new ArrayList<>(aliveMobs(arena, s));
			if (s.toSpawn > 0) lsSpawnTick(server, arena, s);
			if (s.ticks % 2 == 0) lsWallStep(arena, s);
			// Game over is checked right after the wall step and before the clear check, so a wave
			// that empties on the same tick the wall breaks still ends in defeat.
			if (s.wallHp <= 0) { lsGameOver(server, arena, s); return; }
			if (s.ticks % 5 == 0) updateWallBar(s);
			if (s.ticks % 20 == 0) retarget(server, s, s.lsMobs);
			// The clear check uses the cached list, so it can lag a kill by up to 10 ticks.
			if (s.toSpawn == 0 && s.ticks % 10 == 0 && s.lsMobs.isEmpty()) lsWaveCleared(server, s);
			// The clear check runs after the spawn and wall steps of the same tick.
			return;
		}
		// Idle: periodic hint + exit-circle check.
		if (s.ticks % 100 == 0) {
			int wave = s.cleared + 1;
			String hint = s.lsOver
					? "The base fell. Everyone stand on the blue circle to go home."
					: "GREEN button: start wave " + wave + " (" + lsWaveSize(wave)
					+ " zombies)  |  GOLD button: repair wall";
			forEachPlayer(server, s, p -> p.displayClientMessage(Component.literal(hint), true));
		}
		if (s.ticks % 10 == 0) lsExitCheck(server, s);
	}

	/** Starts the next Last Stand wave (green button). */
	private static void lsStartWave(MinecraftServer server, Session s) {
		int wave = s.cleared + 1;
		int total = lsWaveSize(wave);
		s.active = true;
		s.toSpawn = total;
		s.waveTotal = total;
		s.lsSpawned = 0;
		// The accumulator restarts at 0. The burst length set below is at least 1 tick, so the
		// per-tick rate never divides by zero.
		s.spawnAcc = 0;
		s.lsExitTicks = 0;
		s.lsMobs = new ArrayList<>();
		// The whole wave is spread over the configured burst duration.
		s.lsBurstTicks = Math.max(1, (int) Math.round(PointConfig.LS_BURST_SECONDS.get() * 20.0));
		forEachPlayer(server, s, p -> title(p, "WAVE " + wave, total + " zombies incoming"));
	}

	/**
	 * Spawns at a constant rate of waveTotal / burst ticks via the accumulator, capped by the maximum
	 * number of living zombies. While capped the accumulator is limited to 50.
	 */
	private static void lsSpawnTick(MinecraftServer server, ServerLevel arena, Session s) {
		// Example: waveTotal 40 over 160 burst ticks adds 0.25 per tick, which is one zombie every
		// 4 ticks.
		s.spawnAcc += (double) s.waveTotal / s.lsBurstTicks;
		int n = (int) Math.floor(s.spawnAcc);
		if (n <= 0) return;
		int room = PointConfig.LS_MAX_ALIVE.get() - s.lsMobs.size();
		n = Math.min(Math.min(n, s.toSpawn), Math.max(0, room));
		// When the alive cap blocks spawning, the owed amount is capped at 50. Once room frees up,
		// at most 50 can be released in one tick.
		if (n <= 0) { s.spawnAcc = Math.min(s.spawnAcc, 50.0); return; }
		s.spawnAcc -= n;
		List<ServerPlayer> targets = participants(server, s);
		for (int i = 0; i < n; i++) {
			// The index advances and toSpawn drops even when creation fails. A failed create can't
			// stall the wave, and the spread around the circle stays even.
			Mob mob = spawnLastStandZombie(arena, s, targets, s.lsSpawned++);
			if (mob != null) s.lsMobs.add(mob);
			s.toSpawn--;
		}
	}

	/**
	 * Wall step: zombies that got inside the wall box are pushed back out over the nearer plane and
	 * stopped; zombies within 0.8 blocks of the wall swing at it on their own timer and drain the wall
	 * health. At most one hit sound every 10 ticks.
	 */
	private static void lsWallStep(ServerLevel arena, Session s) {
		// The wall planes sit LS_WALL_HALF = 12 - 1.2 = 10.8 blocks from the centre of the origin
		// block on each axis, just outside the 10-block platform rim.
		double cx = s.origin.getX() + 0.5, cz = s.origin.getZ() + 0.5;
		int hitTicks = PointConfig.LS_WALL_HIT_TICKS.get();
		double damage = PointConfig.LS_WALL_DAMAGE.get();
		Mob sample = null;
		for (Mob mob : s.lsMobs) {
			if (!mob.isAlive()) continue;
			double dx = mob.getX() - cx, dz = mob.getZ() - cz;
			// Distance to the wall planes (0 = on the wall; negative = inside).
			double gapX = Math.abs(dx) - LS_WALL_HALF, gapZ = Math.abs(dz) - LS_WALL_HALF;
			// Gaps are negative inside the wall box. Mobs more than 2 blocks out on either axis
			// are ignored.
			if (gapX > 2.0 || gapZ > 2.0) continue; // not at the wall
			if (gapX < 0 && gapZ < 0) {
				// Inside: push out over the nearer plane and stop horizontal movement.
				if (gapX > gapZ) {
					// gapX > gapZ means the X plane is nearer, since both gaps are negative here.
					// The mob is set 0.02 outside it. A dx of exactly 0 is pushed to the + side.
					mob.moveTo(cx + Math.copySign(LS_WALL_HALF + 0.02, dx == 0 ? 1 : dx),
							mob.getY(), mob.getZ(), mob.getYRot(), mob.getXRot());
					// The gap is updated to match the new position so the hit distance below uses
					// the pushed-out value.
					gapX = 0.02;
				} else {
					mob.moveTo(mob.getX(), mob.getY(), cz + Math.copySign(LS_WALL_HALF + 0.02, dz == 0 ? 1 : dz),
							mob.getYRot(), mob.getXRot());
					gapZ = 0.02;
				}
				mob.setDeltaMovement(0, mob.getDeltaMovement().y, 0);
			}
			// Distance to the wall: along an axis = own gap, outside a corner = hypotenuse.
			double dist = (gapX > 0 && gapZ > 0) ? Math.hypot(gapX, gapZ) : Math.max(gapX, gapZ);
			// The mob id staggers the hits across mobs. This step runs on even ticks only, so with
			// an even hitTicks each mob lands exactly one hit per hitTicks ticks. For example, 20
			// means one hit per second per mob.
			if (dist < 0.8 && (s.ticks + mob.getId()) % hitTicks < 2) {
				mob.swing(InteractionHand.MAIN_HAND);
				s.wallHp -= damage;
				sample = mob;
			}
		}
		if (sample != null && s.ticks % 10 == 0) {
			arena.playSound(null, sample.blockPosition(), SoundEvents.ZOMBIE_ATTACK_WOODEN_DOOR,
					SoundSource.HOSTILE, 1.0f, 0.7f + arena.random.nextFloat() * 0.4f);
		}
	}

	private static void lsWaveCleared(MinecraftServer server, Session s) {
		s.cleared++;
		s.active = false;
		s.lsMobs = new ArrayList<>();
		int wave = s.cleared;
		boolean perWave = PointConfig.WAVE_PAY_PER_WAVE.get();
		forEachPlayer(server, s, p -> {
			UUID id = p.getUUID();
			String sub;
			if (perWave) {
				// Pays only what was added since the last payment, because paid holds everything
				// already credited.
				int pay = cashOut(s, id);
				if (pay > 0) {
					PointsData.add(p, pay);
					s.paid.merge(id, pay, Integer::sum);
				}
				sub = "+" + pay + " points  -  build, repair, then press the green button";
			} else {
				sub = "Cash-out value: " + cashOut(s, id)
						+ " points  -  press the green button for the next wave";
			}
			title(p, "WAVE " + wave + " CLEARED", sub);
		});
	}

	/** Wall at 0: the wave stops, all zombies are removed and the players are told to go home. */
	private static void lsGameOver(MinecraftServer server, ServerLevel arena, Session s) {
		s.lsOver = true;
		s.active = false;
		s.toSpawn = 0;
		s.wallHp = 0;
		// The second sweep also removes tagged mobs that aliveMobs skips, such as dead ones or
		// turrets.
		for (Mob mob : aliveMobs(arena, s)) mob.discard();
		// Also any tagged zombie left in the box.
		for (Mob mob : arena.getEntitiesOfClass(Mob.class,
				arenaBox(s), m -> m.getTags().contains(ZOMBIE_TAG))) {
			mob.discard();
		}
		s.lsMobs = new ArrayList<>();
		updateWallBar(s);
		// Counts the wave that was in progress when the wall broke.
		int reached = s.cleared + 1;
		forEachPlayer(server, s, p -> title(p, "BASE OVERRUN",
				"Reached wave " + reached + ". Everyone stand on the blue circle to go home"));
	}

	/** Exit circle: once ALL players have stood on it for 3 seconds, everyone goes home (cash-out). */
	private static void lsExitCheck(MinecraftServer server, Session s) {
		List<ServerPlayer> players = participants(server, s);
		if (players.isEmpty()) return;
		double cx = s.origin.getX() + LS_CIRCLE_DX + 0.5, cz = s.origin.getZ() + 0.5;
		int on = 0;
		for (ServerPlayer p : players) {
			// Radius 2.6 matches the brick circle built in buildPlatform. The height tolerance
			// accepts players standing on the circle at platform level.
			double dx = p.getX() - cx, dz = p.getZ() - cz;
			// Within radius 2.6 of the circle centre and roughly at platform height.
			if (dx * dx + dz * dz <= 2.6 * 2.6 && Math.abs(p.getY() - (s.origin.getY() + 1)) < 2.5) on++;
		}
		if (on == 0) { s.lsExitTicks = 0; return; }
		if (on < players.size()) {
			s.lsExitTicks = 0;
			for (ServerPlayer p : players) {
				p.displayClientMessage(Component.literal("Waiting for everyone on the exit circle: "
						+ on + "/" + players.size()), true);
			}
			return;
		}
		s.lsExitTicks += 10;
		// The check runs every 10 ticks, so 60 means six consecutive checks (3 seconds) with
		// everyone on the circle. Anyone stepping off resets the count.
		if (s.lsExitTicks >= 60) {
			// Each exit cashes out and sends that player home. The last one destroys the session.
			for (ServerPlayer p : players) exit(server, s, p, false, true);
			return;
		}
		// Seconds remaining, rounded up. After the first full check, (50+19)/20 = 3. At 50 ticks
		// it shows 1.
		int left = (60 - s.lsExitTicks + 19) / 20;
		for (ServerPlayer p : players) {
			p.displayClientMessage(Component.literal("Going home in " + left + "..."), true);
		}
	}

	/** Spawns a Last Stand zombie: on open ground near the edge of the field ({@code index} spreads the
	 * wave around the circle), in the tunnel near one of the two far ends. */
	private static Mob spawnLastStandZombie(ServerLevel arena, Session s, List<ServerPlayer> targets, int index) {
		Mob mob = EntityType.ZOMBIE.create(arena);
		if (mob == null) return null;
		double x, z;
		// Spread angle: index/waveTotal × 4π makes two full laps per wave. With 40 zombies, index
		// 10 lands at π. One in four zombies instead gets a uniformly random angle.
		if (s.openMap) {
			// Mostly spread evenly (two rounds per wave) with some jitter, one in four at a random angle.
			double angle = arena.random.nextInt(4) == 0
					? arena.random.nextDouble() * Math.PI * 2
					: (double) index / Math.max(1, s.waveTotal) * Math.PI * 4
							+ arena.random.nextGaussian() * 0.25;
			// The radius falls within 56.5..59 blocks of the base centre, inside the 60-block
			// field and its barrier ring.
			double radius = LS_OPEN_R - 3.5 + arena.random.nextDouble() * 2.5;
			x = s.origin.getX() + 0.5 + Math.cos(angle) * radius;
			z = s.origin.getZ() + 0.5 + Math.sin(angle) * radius;
		} else {
			boolean east = arena.random.nextBoolean();
			// Tunnel: a random end, within 10 blocks of it, anywhere across the width.
			double depth = arena.random.nextDouble() * 10;
			// x falls 58.5..68.5 blocks from the centre toward the chosen end. z spans ±16.8
			// across the 18-block half-width.
			x = s.origin.getX() + 0.5 + (east ? 1 : -1) * (LS_TUNNEL_HX - 1.5 - depth);
			z = s.origin.getZ() + 0.5 + (arena.random.nextDouble() * 2 - 1) * (LS_TUNNEL_HZ - 1.2);
		}
		mob.moveTo(x, s.origin.getY() + 1, z, arena.random.nextFloat() * 360.0F, 0f);
		mob.finalizeSpawn(arena, arena.getCurrentDifficultyAt(mob.blockPosition()),
				MobSpawnType.EVENT, null, null);
		// Remove spawn riders (e.g. chicken jockeys).
		for (Entity passenger : new ArrayList<>(mob.getPassengers())) passenger.discard();
		// Loot pickup is off and persistence is required, so zombies neither pick up items nor
		// despawn mid-wave.
		mob.setCanPickUpLoot(false);
		mob.setPersistenceRequired();
		widenFollowRange(mob);
		mob.addTag(ZOMBIE_TAG);
		if (!targets.isEmpty()) {
			mob.setTarget(targets.get(arena.random.nextInt(targets.size())));
		}
		arena.addFreshEntity(mob);
		return mob;
	}

	// ---- Last Stand building ----

	/** Deterministic hash noise in [0, 1) per cell and salt. */
	private static double noise(int x, int z, int salt) {
		// The same cell and salt always give the same value, so a rebuild reproduces identical
		// terrain. setIfDifferent then writes nothing.
		long h = x * 341873128712L + z * 132897987541L + salt * 6364136223846793005L;
		h ^= h >>> 33; h *= 0xff51afd7ed558ccdL;
		h ^= h >>> 33; h *= 0xc4ceb9fe1a85ec53L;
		h ^= h >>> 33;
		// The top 53 bits scaled by 2^-53 give a value in [0, 1).
		return (h >>> 11) * (1.0 / (1L << 53));
	}

	private static BlockState pick(BlockState[] states, double[] cumulative, double r) {
		// Cutoffs must be ascending. Each table ends at 1.01, above any noise value, so the last
		// state is reached by the loop. The return after it only guards shorter tables.
		for (int i = 0; i < cumulative.length; i++) {
			if (r < cumulative[i]) return states[i];
		}
		return states[states.length - 1];
	}

	/** Builds the Last Stand base: terrain (open ground or tunnel), then the platform on top. */
	private static void buildLastStand(ServerLevel level, BlockPos o, boolean open) {
		// Clear the space above the platform only if the base hasn't been built yet (no exit-circle lamp).
		if (!level.getBlockState(o.offset(LS_CIRCLE_DX, 0, 0)).is(Blocks.SEA_LANTERN)) {
			BlockState air = Blocks.AIR.defaultBlockState();
			// This clear runs only when the exit-circle centre lamp is missing, meaning on the
			// first build. The terrain builders also skip platform cells above the floor, so
			// player structures on a standing base survive re-entry.
			for (int dx = -LS_P; dx <= LS_P; dx++)
				for (int dz = -LS_P; dz <= LS_P; dz++)
					for (int h = 1; h <= 15; h++) {
						BlockPos p = o.offset(dx, h, dz);
						if (!level.getBlockState(p).isAir()) level.setBlock(p, air, 2);
					}
		}
		if (open) buildOpenTerrain(level, o);
		else buildTunnelTerrain(level, o);
		buildPlatform(level, o);
	}

	/** Platform floor with rim and lamps, the exit circle, and the two buttons with their backing blocks. */
	private static void buildPlatform(ServerLevel level, BlockPos o) {
		BlockState inner = Blocks.POLISHED_ANDESITE.defaultBlockState();
		BlockState rim = Blocks.ANDESITE.defaultBlockState();
		BlockState lamp = Blocks.SEA_LANTERN.defaultBlockState();
		for (int dx = -LS_P; dx <= LS_P; dx++) {
			for (int dz = -LS_P; dz <= LS_P; dz++) {
				// Lamps sit at the four (±5, ±5) cells inside the rim.
				boolean isRim = Math.max(Math.abs(dx), Math.abs(dz)) == LS_P;
				boolean isLamp = !isRim && Math.abs(dx) == 5 && Math.abs(dz) == 5;
				setIfDifferent(level, o.offset(dx, 0, dz), isLamp ? lamp : isRim ? rim : inner);
			}
		}
		for (int dx = -3; dx <= 3; dx++) {
			for (int dz = -3; dz <= 3; dz++) {
				double d = Math.sqrt(dx * dx + dz * dz);
				// Cells within 1.2 blocks (the centre and its four neighbours) become lamps. The
				// rest out to 2.6 become bricks. The centre lamp is also the built marker checked
				// in buildLastStand.
				if (d <= 2.6) {
					setIfDifferent(level, o.offset(LS_CIRCLE_DX + dx, 0, dz),
							d <= 1.2 ? lamp : Blocks.PRISMARINE_BRICKS.defaultBlockState());
				}
			}
		}
		// A wall button facing south hangs on the block to its north. That puts each backing block
		// at z-3, matching the exclusions in lastStandAllows.
		BlockState button = Blocks.STONE_BUTTON.defaultBlockState()
				.setValue(ButtonBlock.FACE, AttachFace.WALL)
				.setValue(ButtonBlock.FACING, Direction.SOUTH);
		setIfDifferent(level, o.offset(-2, 1, -3), Blocks.EMERALD_BLOCK.defaultBlockState());
		setIfDifferent(level, o.offset(2, 1, -3), Blocks.GOLD_BLOCK.defaultBlockState());
		setIfDifferent(level, o.offset(-2, 1, -2), button);
		setIfDifferent(level, o.offset(2, 1, -2), button);
	}

	/** Tunnel: noise-mixed floor, walls and ceiling, with rubble, lanterns and cobwebs inside. */
	private static void buildTunnelTerrain(ServerLevel level, BlockPos o) {
		BlockState air = Blocks.AIR.defaultBlockState();
		BlockState[] floors = {
				Blocks.STONE_BRICKS.defaultBlockState(), Blocks.CRACKED_STONE_BRICKS.defaultBlockState(),
				Blocks.MOSSY_STONE_BRICKS.defaultBlockState(), Blocks.COBBLESTONE.defaultBlockState(),
				Blocks.MOSSY_COBBLESTONE.defaultBlockState(), Blocks.COARSE_DIRT.defaultBlockState(),
				Blocks.BLACKSTONE.defaultBlockState(),
		};
		double[] floorCut = {0.25, 0.50, 0.62, 0.76, 0.86, 0.94, 1.01};
		BlockState[] walls = {
				Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState(),
				Blocks.CRACKED_POLISHED_BLACKSTONE_BRICKS.defaultBlockState(),
				Blocks.BLACKSTONE.defaultBlockState(),
				Blocks.STONE_BRICKS.defaultBlockState(), Blocks.CRACKED_STONE_BRICKS.defaultBlockState(),
				Blocks.MOSSY_STONE_BRICKS.defaultBlockState(),
		};
		double[] wallCut = {0.30, 0.50, 0.62, 0.75, 0.90, 1.01};
		BlockState pillar = Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
		BlockState[] rubble = {
				Blocks.COBBLESTONE.defaultBlockState(), Blocks.MOSSY_COBBLESTONE.defaultBlockState(),
				Blocks.COBBLESTONE_SLAB.defaultBlockState(), Blocks.STONE_BRICK_SLAB.defaultBlockState(),
				Blocks.CRACKED_STONE_BRICKS.defaultBlockState(),
		};
		double[] rubbleCut = {0.25, 0.45, 0.70, 0.85, 1.01};
		BlockState lantern = Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true);
		BlockState soul = Blocks.SOUL_LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true);
		BlockState web = Blocks.COBWEB.defaultBlockState();

		for (int dx = -LS_TUNNEL_HX - 1; dx <= LS_TUNNEL_HX + 1; dx++) {
			for (int dz = -LS_TUNNEL_HZ - 1; dz <= LS_TUNNEL_HZ + 1; dz++) {
				int x = o.getX() + dx, z = o.getZ() + dz;
				boolean edge = Math.abs(dx) == LS_TUNNEL_HX + 1 || Math.abs(dz) == LS_TUNNEL_HZ + 1;
				boolean inPlat = Math.abs(dx) <= LS_P && Math.abs(dz) <= LS_P;
				// Cells near the exit circle get no rubble, so the circle stays clear to stand on.
				boolean nearCircle = Math.abs(dx - LS_CIRCLE_DX) <= 4 && Math.abs(dz) <= 4;
				// Floor (the platform itself is built separately).
				if (!inPlat) setIfDifferent(level, new BlockPos(x, o.getY(), z),
						pick(floors, floorCut, noise(x, z, 1)));
				for (int h = 1; h <= LS_TUNNEL_H; h++) {
					if (inPlat) continue;
					BlockState want = air;
					if (edge) {
						// Side walls get a pillar every 12 blocks, the rest is a noise mix.
						boolean isPillar = Math.abs(dz) == LS_TUNNEL_HZ + 1 && dx % 12 == 0;
						// Mixing the height into the noise varies the wall material between
						// layers.
						want = isPillar ? pillar : pick(walls, wallCut, noise(x * 31 + h, z, 4));
					} else if (h == 1 && !nearCircle) {
						// Occasional rubble on the floor, more of it along the side walls.
						double near = Math.abs(dz) >= LS_TUNNEL_HZ - 2 ? 0.10 : 0.03;
						if (noise(x, z, 2) < near) want = pick(rubble, rubbleCut, noise(x, z, 5));
					} else if (h == 2 && !nearCircle && noise(x, z, 2) < 0.012) {
						want = Blocks.COBBLESTONE.defaultBlockState(); // stacked rubble
					} else if (h == LS_TUNNEL_H && dx % 10 == 0 && dz % 9 == 0) {
						// Lanterns hang from the top air layer on a grid every 10 blocks in X and
						// 9 in Z.
						want = noise(x, z, 6) < 0.5 ? lantern : soul;
					} else if (h >= LS_TUNNEL_H - 1 && Math.abs(dz) >= LS_TUNNEL_HZ - 1
							&& noise(x, z + h, 3) < 0.25) {
						want = web; // cobwebs in the upper corners
					}
					setIfDifferent(level, new BlockPos(x, o.getY() + h, z), want);
				}
				// Ceiling.
				setIfDifferent(level, new BlockPos(x, o.getY() + LS_TUNNEL_H + 1, z),
						pick(walls, wallCut, noise(x, z, 7)));
			}
		}
	}

	/** Open ground: grass field of radius LS_OPEN_R with scattered grass, a barrier ring around it,
	 * and a ring of spruces inside the field. */
	private static void buildOpenTerrain(ServerLevel level, BlockPos o) {
		BlockState grass = Blocks.GRASS_BLOCK.defaultBlockState();
		BlockState air = Blocks.AIR.defaultBlockState();
		BlockState barrier = Blocks.BARRIER.defaultBlockState();
		BlockState shortGrass = Blocks.GRASS.defaultBlockState();
		BlockState tallLow = Blocks.TALL_GRASS.defaultBlockState()
				.setValue(DoublePlantBlock.HALF, DoubleBlockHalf.LOWER);
		BlockState tallHigh = Blocks.TALL_GRASS.defaultBlockState()
				.setValue(DoublePlantBlock.HALF, DoubleBlockHalf.UPPER);
		final int ext = LS_OPEN_R + 3;
		for (int dx = -ext; dx <= ext; dx++) {
			for (int dz = -ext; dz <= ext; dz++) {
				double d = Math.sqrt(dx * dx + dz * dz);
				int x = o.getX() + dx, z = o.getZ() + dz;
				// The barrier ring covers distances just over 60 up to 61.9, and heights 1 to 12.
				boolean inside = d <= LS_OPEN_R;
				// Barrier ring just outside the field.
				boolean ring = d > LS_OPEN_R && d <= LS_OPEN_R + 1.9;
				boolean inPlat = Math.abs(dx) <= LS_P && Math.abs(dz) <= LS_P;
				boolean nearCircle = Math.abs(dx - LS_CIRCLE_DX) <= 4 && Math.abs(dz) <= 4;
				// Floor: grass inside the field, air outside.
				if (!inPlat) setIfDifferent(level, new BlockPos(x, o.getY(), z), inside ? grass : air);
				for (int h = 1; h <= LS_BUILD_H; h++) {
					if (inPlat) continue;
					BlockState want = air;
					if (ring) want = barrier;
					else if (inside && h <= 2 && !nearCircle) {
						// Same noise for both layers, so tall grass always gets its upper half.
						double r = noise(x, z, 10);
						// Both layers use the same noise value. A cell below 0.10 gets the tall
						// grass lower half here and the upper half at h = 2.
						if (h == 1) {
							if (r < 0.10) want = tallLow;
							else if (r < 0.40) want = shortGrass;
						} else {
							if (noise(x, z, 10) < 0.10) want = tallHigh;
						}
					}
					setIfDifferent(level, new BlockPos(x, o.getY() + h, z), want);
				}
			}
		}
		// Ring of 70 spruces at radius 46..50 with a little angle jitter, same layout every time.
		Random rnd = new Random(4242);
		double radius = 46.0;
		int count = 70;
		// A fixed seed gives the same trees every build. 70 trees at 46..50 blocks with at most
		// 0.05 rad jitter, 6..9 blocks tall.
		for (int i = 0; i < count; i++) {
			double a = i * Math.PI * 2 / count + rnd.nextDouble() * 0.05;
			double r = radius + rnd.nextDouble() * 4;
			buildSpruce(level, o.getX() + (int) Math.round(Math.cos(a) * r), o.getY() + 1,
					o.getZ() + (int) Math.round(Math.sin(a) * r), 6 + rnd.nextInt(4));
		}
	}

	/** Simple spruce: straight log trunk with stepped leaf layers. */
	private static void buildSpruce(ServerLevel level, int x, int y, int z, int height) {
		BlockState log = Blocks.SPRUCE_LOG.defaultBlockState();
		BlockState leaves = Blocks.SPRUCE_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true);
		for (int h = 0; h <= height; h++) level.setBlock(new BlockPos(x, y + h, z), log, 2);
		for (int h = height + 1; h >= 2; h--) {
			// Leaves widen by one every two layers down, up to 3. For height 8: a single leaf at
			// 9, radius 1 at 8 and 7, radius 2 at 6.
			int r = Math.min(3, (height + 2 - h) / 2);
			for (int lx = -r; lx <= r; lx++) {
				for (int lz = -r; lz <= r; lz++) {
					if (r >= 2 && Math.abs(lx) == r && Math.abs(lz) == r) continue; // corners cut away
					BlockPos p = new BlockPos(x + lx, y + h, z + lz);
					// Leaves never overwrite the trunk.
					if (!level.getBlockState(p).is(Blocks.SPRUCE_LOG)) level.setBlock(p, leaves, 2);
				}
			}
		}
	}

	private static void startWave(MinecraftServer server, Session s) {
		int wave = s.cleared + 1;
		// Example: base 6, +2 per wave, cap 40. Wave 5 gives 14, and a 1.5 count multiplier makes
		// that 21. The result is always at least 1.
		s.toSpawn = Math.min(PointConfig.WAVE_MAX_ZOMBIES.get(),
				PointConfig.WAVE_ZOMBIES_BASE.get() + PointConfig.WAVE_ZOMBIES_PER_WAVE.get() * (wave - 1));
		s.toSpawn = (int) Math.max(1, Math.round(s.toSpawn * s.difficulty.countMultiplier()));
		s.active = true;
		boolean boss = isBossWave(s, wave);
		// Boss waves drop the regular enemies entirely. The boss counts as the one enemy in
		// waveTotal.
		if (boss) s.toSpawn = 0; // boss wave: only the boss
		s.bossPending = boss;
		s.waveTotal = s.toSpawn + (boss ? 1 : 0);
		// Example: 5 waves per tier puts wave 7 in tier 1, so the title shows health-per-tier × 2.
		int tier = (wave - 1) / PointConfig.WAVE_WAVES_PER_TIER.get();
		String sub = (boss ? (s.bossRush ? "BOSS RUSH  |  " : "BOSS WAVE  |  ") : "")
				+ (boss ? "1 boss" : s.waveTotal + " enemies") + "  |  ~"
				+ PointConfig.WAVE_HEALTH_PER_TIER.get() * (tier + 1) + " HP class";
		forEachPlayer(server, s, p -> title(p, "WAVE " + wave + (boss ? " - BOSS" : ""), sub));
		// Spawning happens gradually in the tick.
	}

	private static void waveCleared(MinecraftServer server, Session s) {
		s.cleared++;
		s.active = false;
		startRepair(s); // the arena repairs itself row by row during the break
		s.countdown = PointConfig.WAVE_BREAK.get() * 20;
		int wave = s.cleared;
		// Clearing the wave always removes the boss bar, even if the boss entity still exists.
		if (s.bossBar != null) { s.bossBar.removeAllPlayers(); s.bossBar = null; s.bossId = null; }
		boolean bossWave = isBossWave(s, wave);
		boolean perWave = PointConfig.WAVE_PAY_PER_WAVE.get();
		int bossBonus = PointConfig.WAVE_BOSS_BONUS.get();
		forEachPlayer(server, s, p -> {
			UUID id = p.getUUID();
			// The boss bonus becomes part of the cash-out value.
			if (bossWave && bossBonus > 0) s.bonus.merge(id, bossBonus, Integer::sum);
			String sub;
			if (perWave) {
				// Pay out everything not yet paid.
				int pay = cashOut(s, id);
				// paid grows by exactly what cashOut returned, so the next cashOut starts from
				// zero again.
				if (pay > 0) {
					PointsData.add(p, pay);
					s.paid.merge(id, pay, Integer::sum);
				}
				sub = "+" + pay + " points  -  spend them in the shops (H / G / K)";
			} else {
				sub = "Cash-out value: " + cashOut(s, id) + " points";
			}
			if (bossWave && bossBonus > 0) p.sendSystemMessage(
					Component.literal("Boss defeated! Bonus: +" + bossBonus + " points"));
			title(p, "WAVE " + wave + " CLEARED", sub);
		});
	}

	// ---- enemy spawning ----

	/** Creates a mob of a type picked from the mob pool for this wave; falls back to a zombie if the
	 * type can't be created or isn't a mob. */
	private static Mob createMob(ServerLevel arena, int wave) {
		EntityType<?> type = MobPool.pick(arena, wave, arena.random);
		Entity entity;
		try {
			entity = type.create(arena);
		} catch (Exception e) {
			entity = null;
		}
		// Falls back to a zombie when creation throws, returns null, or yields a non-mob.
		return entity instanceof Mob mob ? mob : EntityType.ZOMBIE.create(arena);
	}

	/**
	 * Bosses pick their type from one tier ahead, since wave + waves-per-tier lands in the next
	 * tier.
	 */
	private static Mob spawnMob(ServerLevel arena, Session s, int wave, List<ServerPlayer> targets, boolean boss) {
		// Bosses are picked from one tier higher.
		Mob mob = createMob(arena, boss ? wave
				+ PointConfig.WAVE_WAVES_PER_TIER.get() : wave);
		if (mob == null) return null;

		double angle = arena.random.nextDouble() * Math.PI * 2;
		// Keep wide mobs clear of the walls.
		double maxRadius = Math.max(3.0, (R - 1.5) - mob.getBbWidth() / 2.0);
		// With R = 28 the outer limit is 26.5 minus half the mob width (26.2 for a width of 0.6).
		// The random radius is 14..25, and the limit never drops below 3.
		double radius = Math.min(maxRadius, 14 + arena.random.nextDouble() * 11);
		double x = s.origin.getX() + 0.5 + Math.cos(angle) * radius;
		double z = s.origin.getZ() + 0.5 + Math.sin(angle) * radius;
		mob.moveTo(x, s.origin.getY() + 1, z, arena.random.nextFloat() * 360.0F, 0.0F);
		mob.finalizeSpawn(arena, arena.getCurrentDifficultyAt(mob.blockPosition()),
				MobSpawnType.EVENT, null, null);

		// Remove spawn riders (e.g. chicken jockeys).
		for (Entity passenger : new ArrayList<>(mob.getPassengers())) {
			passenger.discard();
		}

		// Scaling: difficulty health, then health and speed per step within the tier.
		AttributeInstance diff = mob.getAttribute(Attributes.MAX_HEALTH);
		// MULTIPLY_BASE amounts add up before scaling the base. Difficulty 1.5 (+0.5) plus step 2
		// at 0.1 (+0.2) gives base × 1.7.
		if (diff != null && s.difficulty.healthMultiplier() != 1.0) {
			diff.addPermanentModifier(new AttributeModifier("tacz_point_shop_difficulty_health",
					s.difficulty.healthMultiplier() - 1.0, AttributeModifier.Operation.MULTIPLY_BASE));
		}
		// The step counts waves within a tier. With 5 per tier, waves 1, 6 and 11 get no step
		// bonus, and wave 4 gets step 3.
		int step = (wave - 1) % PointConfig.WAVE_WAVES_PER_TIER.get();
		if (step > 0) {
			AttributeInstance health = mob.getAttribute(Attributes.MAX_HEALTH);
			if (health != null) {
				health.addPermanentModifier(new AttributeModifier("tacz_point_shop_wave_health",
						PointConfig.WAVE_HEALTH_SCALE.get() * step, AttributeModifier.Operation.MULTIPLY_BASE));
			}
			AttributeInstance speed = mob.getAttribute(Attributes.MOVEMENT_SPEED);
			if (speed != null) {
				// Speed is capped at +50% whatever the step.
				speed.addPermanentModifier(new AttributeModifier("tacz_point_shop_wave_speed",
						Math.min(0.5, PointConfig.WAVE_SPEED_SCALE.get() * step),
						AttributeModifier.Operation.MULTIPLY_BASE));
			}
		}
		if (boss) {
			AttributeInstance health = mob.getAttribute(Attributes.MAX_HEALTH);
			if (health != null) health.addPermanentModifier(new AttributeModifier("tacz_point_shop_boss_health",
					PointConfig.WAVE_BOSS_HEALTH.get() - 1.0, AttributeModifier.Operation.MULTIPLY_BASE));
			mob.setCustomName(Component.literal("Wave " + wave + " Boss - ").append(mob.getType().getDescription()));
			mob.setCustomNameVisible(true);
		}
		// No zombie reinforcements.
		AttributeInstance reinforcements = mob.getAttribute(Attributes.SPAWN_REINFORCEMENTS_CHANCE);
		if (reinforcements != null) reinforcements.setBaseValue(0.0);
		// Health is refilled after all modifiers, otherwise the mob would keep its pre-scaling
		// health.
		mob.setHealth(mob.getMaxHealth());

		mob.setCanPickUpLoot(false);
		mob.setPersistenceRequired();
		widenFollowRange(mob);
		mob.addTag(ZOMBIE_TAG);
		if (!targets.isEmpty()) {
			ServerPlayer target = targets.get(arena.random.nextInt(targets.size()));
			mob.setTarget(target);
			if (mob instanceof NeutralMob neutral) {
				neutral.setPersistentAngerTarget(target.getUUID());
				neutral.startPersistentAngerTimer();
			}
		}
		arena.addFreshEntity(mob);
		if (PointConfig.WAVE_GLOW.get()) applyGlow(mob);
		return mob;
	}

	/** Spawns the wave boss and shows its boss bar to the participants. */
	private static void spawnBoss(MinecraftServer server, ServerLevel arena, Session s) {
		Mob boss = spawnMob(arena, s, s.cleared + 1, participants(server, s), true);
		if (boss == null) return;
		s.bossId = boss.getUUID();
		s.bossBar = new ServerBossEvent(boss.getDisplayName(), BossEvent.BossBarColor.RED,
				BossEvent.BossBarOverlay.NOTCHED_10);
		forEachPlayer(server, s, p -> s.bossBar.addPlayer(p));
	}

	private static void updateBoss(ServerLevel arena, Session s) {
		if (s.bossBar == null) return;
		// The bar is dropped once the boss is gone or dead, since it has nothing left to follow.
		Entity e = s.bossId == null ? null : arena.getEntity(s.bossId);
		if (e instanceof LivingEntity living && living.isAlive()) {
			s.bossBar.setProgress(Math.max(0f, Math.min(1f, living.getHealth() / living.getMaxHealth())));
		} else {
			s.bossBar.removeAllPlayers();
			s.bossBar = null;
			s.bossId = null;
		}
	}

	/** Sends the wave HUD state to every participant. */
	private static void sendHud(MinecraftServer server, ServerLevel arena, Session s) {
		// Last Stand uses the cached mob list. A waiting boss counts as one enemy.
		int left = s.lastStand ? s.toSpawn + s.lsMobs.size()
				: s.active ? s.toSpawn + (s.bossPending ? 1 : 0) + aliveMobs(arena, s).size() : 0;
		boolean perWave = PointConfig.WAVE_PAY_PER_WAVE.get();
		boolean boss = !s.lastStand && s.active && isBossWave(s, s.cleared + 1);
		for (ServerPlayer p : participants(server, s)) {
			UUID id = p.getUUID();
			// With per-wave pay the HUD shows what was credited so far. Otherwise it shows the
			// pending cash-out.
			int money = perWave ? s.paid.getOrDefault(id, 0) : cashOut(s, id);
			PointNetwork.sendWave(p, new SyncWavePacket(true, s.lastStand || s.active,
					boss, perWave,
					s.cleared + 1, left, s.waveTotal, (s.countdown + 19) / 20, s.cleared, money));
		}
	}

	private static void applyGlow(Mob mob) {
		if (!mob.hasEffect(MobEffects.GLOWING)) {
			mob.addEffect(new MobEffectInstance(MobEffects.GLOWING, -1, 0, false, false));
		}
	}

	/** The session's arena area. */
	private static AABB arenaBox(Session s) {
		BlockPos o = s.origin;
		// Example for a wave plot: x from o-29 to o+30 and y from o.y to o.y+12. The +2 on the max
		// side covers the full width of the wall block at +29. Last Stand extends 6 blocks higher.
		return new AABB(o.getX() - s.halfX - 1, o.getY(), o.getZ() - s.halfZ - 1,
				o.getX() + s.halfX + 2, o.getY() + WALL_H + 2 + (s.lastStand ? 6 : 0), o.getZ() + s.halfZ + 2);
	}

	/** A wave mob = alive, not a turret, and either tagged or any hostile mob (so stray monsters in
	 * the arena also have to be killed before the wave counts as cleared). */
	private static boolean isWaveMob(Mob mob) {
		// Untagged hostiles inside the box also count, so they too must die before a wave clears.
		// Turrets never count.
		return mob.isAlive() && !TurretCompat.isTurret(mob)
				&& (mob.getTags().contains(ZOMBIE_TAG)
				|| mob instanceof Enemy
				|| mob.getType().getCategory() == MobCategory.MONSTER);
	}

	private static List<Mob> aliveMobs(ServerLevel arena, Session s) {
		return arena.getEntitiesOfClass(Mob.class, arenaBox(s), WaveManager::isWaveMob);
	}

	/** Tagged wave mobs that ended up outside the arena box are moved back to a random spot
	 * 6..18 blocks from the centre. */
	private static void relocateStuck(ServerLevel arena, Session s) {
		AABB box = arenaBox(s);
		for (Mob mob : arena.getEntitiesOfClass(Mob.class, box.inflate(WIDE),
				m -> m.isAlive() && m.getTags().contains(ZOMBIE_TAG))) {
			// Only tagged mobs in the widened box but outside the arena box are moved. Untagged
			// strays are left where they are.
			if (box.contains(mob.position())) continue;
			double angle = arena.random.nextDouble() * Math.PI * 2;
			// Mobs are dropped 6..18 blocks from the centre, inside the walls.
			double radius = 6 + arena.random.nextDouble() * 12;
			mob.moveTo(s.origin.getX() + 0.5 + Math.cos(angle) * radius, s.origin.getY() + 1,
					s.origin.getZ() + 0.5 + Math.sin(angle) * radius, mob.getYRot(), 0f);
		}
	}

	private static List<ServerPlayer> participants(MinecraftServer server, Session s) {
		List<ServerPlayer> out = new ArrayList<>();
		for (UUID id : s.players) {
			ServerPlayer p = server.getPlayerList().getPlayer(id);
			if (p != null) out.add(p);
		}
		return out;
	}

	private static void forEachPlayer(MinecraftServer server, Session s, Consumer<ServerPlayer> action) {
		for (ServerPlayer p : participants(server, s)) action.accept(p);
	}

	private static void title(ServerPlayer player, String main, String sub) {
		// Fade in 10, stay 50, fade out 15 ticks. The subtitle is sent before the title because it
		// only shows together with the next title.
		player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 50, 15));
		player.connection.send(new ClientboundSetSubtitleTextPacket(Component.literal(sub)));
		player.connection.send(new ClientboundSetTitleTextPacket(Component.literal(main)));
	}

	// ---- arena building ----

	/** Built = centre lamp, floor, wall and ceiling are in place. */
	private static boolean isBuilt(ServerLevel level, BlockPos origin) {
		// Four probes: the centre lamp, a floor cell, the east wall at R+1, and the ceiling. All
		// must match for the plot to count as built.
		return level.getBlockState(origin).is(Blocks.SEA_LANTERN) // centre lamp
				&& level.getBlockState(origin.offset(1, 0, 1)).is(Blocks.STONE_BRICKS) // floor
				&& level.getBlockState(origin.offset(R + 1, 1, 0)).is(Blocks.POLISHED_BLACKSTONE_BRICKS) // wall
				&& level.getBlockState(origin.offset(0, WALL_H + 1, 0)).is(Blocks.POLISHED_BLACKSTONE_BRICKS); // ceiling
	}

	/** Sets a block only if it differs from the wanted state. Returns whether it changed. */
	private static boolean setIfDifferent(ServerLevel level, BlockPos pos, BlockState state) {
		// BlockStates are shared canonical instances, so an identity check is enough. Because
		// unchanged cells cost no write, repairs are cheap and their change counts stay honest.
		if (level.getBlockState(pos) != state) {
			// Flag 2 only sends the change to clients. Neighbours get no block updates, so placing
			// walls or air does not trigger physics or drops around them.
			level.setBlock(pos, state, 2); // Block.UPDATE_CLIENTS
			return true;
		}
		return false;
	}

	/**
	 * Arena row at dx: floor with lamps, walls and ceiling; only cells that differ are written.
	 * Returns the number of changed cells.
	 */
	private static int buildRow(ServerLevel level, BlockPos origin, int dx) {
		BlockState floor = Blocks.STONE_BRICKS.defaultBlockState();
		BlockState wall = Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
		BlockState lamp = Blocks.SEA_LANTERN.defaultBlockState();
		BlockState air = Blocks.AIR.defaultBlockState();
		int y0 = origin.getY();
		int changed = 0;
		for (int dz = -R - 1; dz <= R + 1; dz++) {
			int x = origin.getX() + dx, z = origin.getZ() + dz;
			boolean edge = Math.abs(dx) == R + 1 || Math.abs(dz) == R + 1;
			// Lamps sit where dx and dz are multiples of 8, a 7×7 grid from -24 to 24 that
			// includes the origin probed by isBuilt.
			boolean isLamp = !edge && dx % 8 == 0 && dz % 8 == 0;
			if (setIfDifferent(level, new BlockPos(x, y0, z), isLamp ? lamp : floor)) changed++;
			for (int h = 1; h <= WALL_H; h++) {
				// Inside cells are reset to air up to the wall height, clearing anything left from
				// the previous run.
				if (setIfDifferent(level, new BlockPos(x, y0 + h, z), edge ? wall : air)) changed++;
			}
			if (setIfDifferent(level, new BlockPos(x, y0 + WALL_H + 1, z), wall)) changed++;
		}
		return changed;
	}

	/** Builds every row of the arena at once. */
	private static void buildFully(ServerLevel level, BlockPos origin) {
		// Covers -29..29, the same rows repairStep walks.
		for (int dx = -R - 1; dx <= R + 1; dx++) {
			buildRow(level, origin, dx);
		}
	}

	/** Starts a row-by-row repair from one side of the arena to the other. */
	private static void startRepair(Session s) {
		s.repairing = true;
		s.repairDx = -R - 1;
		s.repairChanged = 0;
	}

	/** Repairs REPAIR_ROWS_PER_TICK rows per tick; when done, announces the repair if anything changed. */
	private static void repairStep(MinecraftServer server, ServerLevel arena, Session s) {
		if (!s.repairing) return;
		int i = 0;
		// Rows -29..29 make 59 rows. At 2 per tick a full repair takes 30 ticks.
		while (i < REPAIR_ROWS_PER_TICK && s.repairDx <= R + 1) {
			s.repairChanged += buildRow(arena, s.origin, s.repairDx);
			i++;
			s.repairDx++;
		}
		if (s.repairDx > R + 1) {
			s.repairing = false;
			// The message is shown only if a repair actually changed a block.
			if (s.repairChanged > 0) {
				forEachPlayer(server, s, p -> p.displayClientMessage(
						Component.literal("The arena repaired itself."), true));
			}
		}
	}

}
