package com.obtania.pointshop.shop;

import com.obtania.pointshop.item.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The per-player order queue behind the Signal Flare: purchases are stored in
 * the player's persisted data until a flare calls a cargo plane, which drops
 * the whole queue at once.
 *
 * An order is either a vehicle id or a saved item stack.
 */
public final class AirOrders {
	private AirOrders() {}

	private static final String KEY = "tps_air_orders";

	private static CompoundTag root(Player p) {
		// Forge keeps the "PlayerPersisted" sub-tag across death and respawn, so the queue follows
		// the player.
		CompoundTag data = p.getPersistentData();
		if (!data.m_128425_("PlayerPersisted", Tag.TAG_COMPOUND)) {
			data.m_128365_("PlayerPersisted", new CompoundTag());
		}
		return data.m_128469_("PlayerPersisted");
	}

	private static ListTag list(Player p) {
		CompoundTag r = root(p);
		if (!r.m_128425_(KEY, Tag.TAG_LIST)) r.m_128365_(KEY, new ListTag());
		// Every add, clear and addAll below goes through the list returned here.
		return r.m_128437_(KEY, Tag.TAG_COMPOUND);
	}

	public static void addItem(Player p, ItemStack stack) {
		CompoundTag t = new CompoundTag();
		// Order format: "k" is "item" with the stack in "s", or "veh" with the id in "id".
		t.m_128359_("k", "item");
		t.m_128365_("s", stack.m_41739_(new CompoundTag()));
		list(p).add(t);
	}

	public static void addVehicle(Player p, ResourceLocation id) {
		CompoundTag t = new CompoundTag();
		t.m_128359_("k", "veh");
		t.m_128359_("id", id.toString());
		list(p).add(t);
	}

	public static int count(Player p) {
		return list(p).size();
	}

	public static List<CompoundTag> takeAll(Player p) {
		ListTag l = list(p);
		List<CompoundTag> out = new ArrayList<>();
		for (int i = 0; i < l.size(); i++) out.add(l.m_128728_(i));
		// After this the queue is empty. Anything to keep must come back through putBack.
		l.clear();
		return out;
	}

	/** Puts orders back (e.g. vehicles that could not be dropped). */
	public static void putBack(Player p, List<CompoundTag> orders) {
		// Appended after any orders bought since the take.
		list(p).addAll(orders);
	}

	/** Gives the player a Signal Flare unless the main inventory already holds
	 *  one; drops it at the player if the inventory is full. */
	public static void ensureFlare(ServerPlayer p) {
		for (ItemStack s : p.m_150109_().f_35974_) {
			// A flare gun that carries a vehicle id does not count as a Signal Flare here.
			if (s.m_150930_(ModItems.FLARE_GUN.get()) && SwCatalog.vehicleIdOf(s) == null) return;
		}
		ItemStack flare = new ItemStack(ModItems.FLARE_GUN.get());
		flare.m_41714_(Component.m_237113_("Signal Flare")
				.m_130940_(ChatFormatting.RED));
		// With no room, the flare is dropped at the player.
		if (!p.m_150109_().m_36054_(flare)) p.m_36176_(flare, false);
	}
}
