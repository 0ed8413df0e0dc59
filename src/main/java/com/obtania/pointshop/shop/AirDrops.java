package com.obtania.pointshop.shop;

import com.obtania.pointshop.block.AirdropBlock;
import com.obtania.pointshop.block.AirdropBlockEntity;
import com.obtania.pointshop.block.ModBlocks;
import com.obtania.pointshop.config.PointConfig;
import com.obtania.pointshop.entity.CargoPlaneEntity;
import com.obtania.pointshop.entity.ModEntities;
import com.obtania.pointshop.particle.ModParticles;
import com.obtania.pointshop.sound.ModSounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * Server side of the Signal Flare supply drop.
 *
 * LAUNCH: the flare shows sparks and smoke at the target point, then
 * {@code SW_PLANE_DELAY} seconds later a single {@link CargoPlaneEntity} flies
 * in and unloads every order the player had queued as parachute crates
 * around the drop point.
 *
 * LANDING: each floating crate is carried by an invisible armor stand. When it
 * lands it is replaced by a placed 3x3x3 {@link AirdropBlock} structure loaded
 * with the crate's items; vehicles are spawned on the ground near the drop
 * point. Crates that cannot find 3x3x3 of free space spill their contents as
 * items instead, and vehicle orders that cannot be spawned are pushed back to
 * the player's queue for the next flare.
 */
@Mod.EventBusSubscriber(modid = "tacz_point_shop")
public final class AirDrops {
	private AirDrops() {}

	/**
	 * Player id mapped to the game time of the call. While an entry exists, a second call is
	 * refused. Entries are removed by planeGone, a failed plane spawn, the stale guard in call,
	 * and server stop.
	 */
	private static final Map<UUID, Long> IN_FLIGHT = new HashMap<>();
	/** Visible red smoke puff — dust with a deep-red tint. */
	public static final DustParticleOptions SMOKE =
			new DustParticleOptions(new Vector3f(1.0f, 0.1f, 0.05f), 2.5f);
	/**
	 * The plane starts this many blocks behind the target along its heading, so it crosses over
	 * the target point.
	 */
	private static final double APPROACH = 70.0;

	public static boolean isInFlight(UUID player) {
		return IN_FLIGHT.containsKey(player);
	}

	public static void planeGone(UUID player) {
		IN_FLIGHT.remove(player);
	}

	/** Queues a cargo plane for the given point; it spawns SW_PLANE_DELAY
	 *  seconds later. Returns false if a plane is already on its way or no
	 *  orders are waiting. */
	public static boolean call(ServerLevel level, ServerPlayer player, double x, double y, double z) {
		Long since = IN_FLIGHT.get(player.m_20148_());
		// 800 ticks is 40 seconds at 20 ticks per second. The window counts from the call, so it
		// includes the SW_PLANE_DELAY wait.
		if (since != null && level.m_46467_() - since > 800) {
			// Stale guard: a flight entity somehow lost without disposing
			// must not lock the player out of the signal forever.
			IN_FLIGHT.remove(player.m_20148_());
			since = null;
		}
		if (since != null) {
			player.m_5661_(Component.m_237113_("A cargo plane is already on its way."), true);
			return false;
		}
		if (AirOrders.count(player) == 0) {
			player.m_5661_(Component.m_237113_(
					"You have no orders waiting. Buy vehicles or equipment first."), true);
			return false;
		}
		int delay = PointConfig.SW_PLANE_DELAY.get();
		// Heading is the player's yaw plus 90 degrees. The delay is converted from seconds to
		// ticks, e.g. 10 s becomes 200 ticks.
		DELAYED.add(new Delayed(level, player.m_20148_(), x, y, z, player.m_146908_() + 90.0f, delay * 20));
		IN_FLIGHT.put(player.m_20148_(), level.m_46467_());
		player.m_5661_(Component.m_237113_("Cargo plane inbound in " + PointConfig.SW_PLANE_DELAY.get()
				+ " seconds! Orders: " + AirOrders.count(player) + ". Stay clear of the red smoke."), true);
		return true;
	}

	/** A flare waiting for its plane to arrive. */
	private static final class Delayed {
		final ServerLevel level;
		final UUID player;
		final double x, y, z;
		final float yaw;
		int ticks;
		Delayed(ServerLevel level, UUID player, double x, double y, double z, float yaw, int ticks) {
			this.level = level; this.player = player; this.x = x; this.y = y; this.z = z;
			this.yaw = yaw; this.ticks = ticks;
		}
	}

	private static final List<Delayed> DELAYED = new ArrayList<>();

	private static void spawnPlane(Delayed d) {
		ServerLevel level = d.level;
		// Unit heading from yaw: yaw 0 gives (0, 1), yaw 90 gives (-1, 0).
		double dx = -Math.sin(Math.toRadians(d.yaw)), dz = Math.cos(Math.toRadians(d.yaw));
		int maxAlt = level.m_151558_() - 12;
		// At least 45 blocks above the target, or drop height + 20 if that is more, capped 12
		// below the m_151558_ value. Example: y 64 with drop height 40 gives 124.
		double alt = Math.min(d.y + Math.max(45, PointConfig.SW_DROP_HEIGHT.get() + 20), maxAlt);
		CargoPlaneEntity plane = new CargoPlaneEntity(ModEntities.CARGO_PLANE.get(), level);
		plane.setup(d.player, d.x, d.y, d.z, dx, dz, d.yaw);
		plane.m_7678_(d.x - dx * APPROACH, alt, d.z - dz * APPROACH, d.yaw, 0.0f);
		// If the plane cannot be added, the player is unlocked so they can call again. Their
		// orders are still queued because unload never ran.
		if (!level.m_7967_(plane)) IN_FLIGHT.remove(d.player);
	}

	@SubscribeEvent
	public static void onTick(TickEvent.ServerTickEvent event) {
		// Runs once per tick, in the END phase only.
		if (event.phase != TickEvent.Phase.END || DELAYED.isEmpty()) return;
		Iterator<Delayed> it = DELAYED.iterator();
		while (it.hasNext()) {
			Delayed d = it.next();
			// Flare effect at the target point: sparks plus a column of flare
			// smoke puffs while the plane is on its way.
			d.level.m_8767_(ModParticles.FLARE_SPARK.get(), d.x, d.y + (d.ticks % 40) * 0.9, d.z,
					2, 0.15, 0.15, 0.15, 0);
			d.level.m_8767_(ModParticles.FLARE_SMOKE.get(), d.x, d.y + (d.ticks % 40) * 0.9, d.z,
					1, 0.20, 0.20, 0.20, 0);
			if (--d.ticks <= 0) {
				// Removed through the iterator before spawning, so the list is never changed by
				// anything else mid-loop.
				it.remove();
				spawnPlane(d);
			}
		}
	}

	// ---------------- unloading ----------------

	/** Number of stacks loaded into one crate. */
	private static final int DROP_CAPACITY = 27 * 30;

	public static void unload(ServerLevel level, UUID playerId, double x, double groundY, double z, float yaw) {
		ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(playerId);
		// With the owner offline the queue is left untouched for a later flare.
		if (owner == null) return;
		// The queue is emptied up front. Vehicles that fail to spawn are re-queued at the end.
		List<CompoundTag> orders = AirOrders.takeAll(owner);
		List<CompoundTag> failed = new ArrayList<>();
		double dropY = Parachutes.dropHeight(level, x, groundY, z, PointConfig.SW_DROP_HEIGHT.get());
		// Vehicles are spawned right away on a spread-out grid; items are
		// collected for the parachute crates.
		List<ItemStack> cargo = new ArrayList<>();
		int i = 0;
		for (CompoundTag o : orders) {
			double ox = x + (level.f_46441_.m_188500_() - 0.5) * 4.0;
			double oz = z + (level.f_46441_.m_188500_() - 0.5) * 4.0;
			if ("veh".equals(o.m_128461_("k"))) {
				ResourceLocation id = ResourceLocation.m_135820_(o.m_128461_("id"));
				// Vehicle grid offsets run from -6 to 6 times 0.8, i.e. ±4.8 blocks. For example,
				// i = 1 gives (0.8, 4.0). i counts item orders too.
				boolean ok = id != null && SwCatalog.spawnAt(level, id,
						x + ((i * 7) % 13 - 6) * 0.8, groundY + 0.5, z + ((i * 11) % 13 - 6) * 0.8,
						level.f_46441_.m_188501_() * 360.0f);
				if (!ok) failed.add(o);
			} else {
				ItemStack stack = ItemStack.m_41712_(o.m_128469_("s"));
				// Orders whose saved stack reads back empty are dropped.
				if (!stack.m_41619_()) cargo.add(stack);
			}
			i++;
		}
		dropCrates(level, cargo, x, groundY, z, dropY);
		if (!failed.isEmpty()) {
			AirOrders.putBack(owner, failed);
			owner.m_5661_(Component.m_237113_(failed.size()
					+ " order(s) could not be dropped and are kept for the next flare."), false);
		} else {
			owner.m_5661_(Component.m_237113_("Cargo released!"), true);
		}
		// Release on the server so it carries to every player in hearing range.
		level.m_6263_(null, x, groundY + 10.0, z, ModSounds.CARGO_RELEASE.get(),
				SoundSource.NEUTRAL, 4.0f, 0.6f);
		level.m_6263_(null, x, groundY + 10.0, z, ModSounds.CARGO_RELEASE.get(),
				SoundSource.NEUTRAL, 3.0f, 0.6f);
		// A flare is handed out only when orders were put back, so the player can call another
		// plane.
		if (!failed.isEmpty()) AirOrders.ensureFlare(owner);
	}

	/** Merges equal items into as few full stacks as possible. */
	private static List<ItemStack> merge(List<ItemStack> in) {
		List<ItemStack> out = new ArrayList<>();
		for (ItemStack s : in) {
			// Each input is worked on as a separate stack. It tops up earlier output stacks that
			// have room, and any leftover becomes a new stack. Two 40s with a max of 64 become 64
			// + 16.
			ItemStack rest = s.m_41777_();
			for (ItemStack t : out) {
				if (rest.m_41619_()) break;
				if (ItemStack.m_150942_(t, rest) && t.m_41613_() < t.m_41741_()) {
					int n = Math.min(rest.m_41613_(), t.m_41741_() - t.m_41613_());
					t.m_41769_(n);
					rest.m_41774_(n);
				}
			}
			if (!rest.m_41619_()) out.add(rest);
		}
		return out;
	}

	/** Releases one armor-stand carrier per crate over the drop point; each
	 *  carrier opens a chute that drags it down, then lands the crate. */
	private static void dropCrates(ServerLevel level, List<ItemStack> raw,
	                               double x, double groundY, double z, double dropY) {
		List<ItemStack> cargo = merge(raw);
		int crate = 0;
		// One crate per DROP_CAPACITY stacks. Crates sit on a 3x3 grid 9 blocks apart: crate 0 at
		// (-9, -9), crate 4 at the centre. Crate 9 reuses crate 0's spot.
		for (int from = 0; from < cargo.size(); from += DROP_CAPACITY, crate++) {
			List<ItemStack> load = new ArrayList<>(
					cargo.subList(from, Math.min(cargo.size(), from + DROP_CAPACITY)));
			double cx = x + ((crate % 3) - 1) * 9.0;
			double cz = z + (((crate / 3) % 3) - 1) * 9.0;
			try {
				ArmorStand carrier = EntityType.f_20529_.m_20615_(level);
				CompoundTag t = new CompoundTag();
				// The carrier's flags are set by writing its saved tag, editing it, and reading it
				// back.
				carrier.m_20240_(t);
				t.m_128379_("Small", true);
				t.m_128379_("Invisible", true);
				t.m_128379_("Invulnerable", true);
				t.m_128379_("NoBasePlate", true);
				carrier.m_20258_(t);
				carrier.m_20049_(Parachutes.PART_TAG);
				// Always released at least 5 blocks above the ground.
				carrier.m_7678_(cx, Math.max(dropY, groundY + 5.0), cz, 0.0f, 0.0f);
				level.m_7967_(carrier);
				Parachutes.start(level, carrier, "tacz_point_shop:airdrop", 3.0, e -> {
					land(level, e, load);
					e.m_146870_();
				});
			} catch (RuntimeException ex) {
				spill(level, load, cx, groundY + 1.0, cz);
			}
		}
	}

	private static void spill(ServerLevel level, List<ItemStack> load, double x, double y, double z) {
		for (ItemStack s : load) {
			level.m_7967_(new ItemEntity(level, x, y, z, s));
		}
	}

	private static boolean free(ServerLevel level, BlockPos p) {
		BlockState st = level.m_8055_(p);
		return st.m_60795_() || (st.m_247087_() && st.m_60819_().m_76178_() && !st.m_155947_());
	}

	private static boolean fits(ServerLevel level, BlockPos o) {
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				for (int k = 0; k < 3; k++)
					if (!free(level, o.m_7918_(i, j, k))) return false;
		// At least 6 of the 9 blocks under the footprint must pass the upward-face check.
		int solid = 0;
		for (int i = 0; i < 3; i++)
			for (int k = 0; k < 3; k++) {
				BlockPos b = o.m_7918_(i, -1, k);
				if (level.m_8055_(b).m_60783_(level, b, Direction.UP)) solid++;
			}
		return solid >= 6;
	}

	private static void land(ServerLevel level, Entity carrier, List<ItemStack> load) {
		BlockPos c = carrier.m_20183_();
		BlockPos origin = null;
		// Square rings are searched outward to radius 12, and heights from 1 above down to 3
		// below. The -1 offsets centre the 3x3 footprint on the ring cell. The first fit wins.
		find:
		for (int r = 0; r <= 12; r++)
			for (int dx = -r; dx <= r; dx++)
				for (int dz = -r; dz <= r; dz++) {
					if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
					for (int dy = 1; dy >= -3; dy--) {
						BlockPos o = c.m_7918_(dx - 1, dy, dz - 1);
						if (fits(level, o)) { origin = o; break find; }
					}
				}
		if (origin == null) {
			spill(level, load, carrier.m_20185_(), carrier.m_20186_() + 0.5, carrier.m_20189_());
			return;
		}
		Block block = ModBlocks.AIRDROP.get();
		// The centre of the cube holds the block entity that receives the items.
		BlockPos master = origin.m_7918_(1, 1, 1);
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				for (int k = 0; k < 3; k++) {
					// Each part stores its 0-2 offset within the cube on each axis.
					BlockState st = block.m_49966_()
							.m_61124_(AirdropBlock.DX, i).m_61124_(AirdropBlock.DY, j)
							.m_61124_(AirdropBlock.DZ, k);
					level.m_7731_(origin.m_7918_(i, j, k), st, 3);
				}
		if (level.m_7702_(master) instanceof AirdropBlockEntity be) {
			for (ItemStack s : load) {
				ItemStack rest = be.insert(s);
				// Whatever does not fit is dropped 2 blocks above the centre.
				if (!rest.m_41619_()) {
					level.m_7967_(new ItemEntity(level, master.m_123341_() + 0.5,
							master.m_123342_() + 2.0, master.m_123343_() + 0.5, rest));
				}
			}
		} else {
			spill(level, load, master.m_123341_() + 0.5, master.m_123342_() + 2.0, master.m_123343_() + 0.5);
		}
		level.m_5594_(null, master, ModSounds.CRATE_LAND.get(), SoundSource.NEUTRAL, 2.0f, 0.5f);
		level.m_5594_(null, master, ModSounds.CRATE_LAND.get(), SoundSource.NEUTRAL, 1.0f, 0.6f);
	}

	@SubscribeEvent
	public static void onStop(ServerStoppingEvent event) {
		// Static state would otherwise survive into the next server started in the same process.
		IN_FLIGHT.clear();
		DELAYED.clear();
	}
}
