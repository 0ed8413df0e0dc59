package com.obtania.pointshop.settings;

import com.obtania.pointshop.PointShopMod;
import com.obtania.pointshop.config.PointConfig;
import com.obtania.pointshop.network.PointNetwork;
import com.obtania.pointshop.network.SyncSettingsPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

/** Server-owner operations for the server settings and the removed/fixed-price
 *  toggles: checks the permission, applies the change through the registry,
 *  then pushes fresh settings (and the catalog where it matters) to every player. */
public final class SettingsServer {
	private SettingsServer() {}

	/** The singleplayer owner, or a player with the configured permission level. */
	public static boolean canEdit(ServerPlayer player) {
		return player.f_8924_.m_7779_(player.m_36316_())
				|| player.m_20310_(PointConfig.EDIT_LEVEL.get());
	}

	public static void send(ServerPlayer player, String message) {
		PointNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
				new SyncSettingsPacket(canEdit(player), message, SettingsRegistry.snapshotServer()));
	}

	/** Toggle one item id on the removed list; only ever adds or removes whole
	 *  lines and leaves the others as they are. */
	public static void setRemoved(ServerPlayer player, String id, boolean remove) {
		// Checked before any lookup or input validation, so a player without permission always
		// gets this reply, even for an unknown or malformed id.
		if (!canEdit(player)) { send(player, "Only the server owner can change what the shops sell."); return; }
		SettingsRegistry.Entry entry = SettingsRegistry.findServer("prices.removedItems");
		// The list is stored as newline-joined lines, so a blank id or one with a newline would
		// add empty or extra entries. Such input is ignored without a reply.
		if (entry == null || id.isBlank() || id.contains("\n")) return;
		List<String> lines = new ArrayList<>();
		// Stored lines are compared trimmed, and every copy of the id is dropped. This means the
		// id ends up on exactly one line when removing and on none when adding back.
		for (String l : PointConfig.REMOVED_ITEMS.get()) if (!l.trim().equals(id)) lines.add(l);
		if (remove) lines.add(id);
		// On error only the editor is told, and nothing is broadcast.
		String err = SettingsRegistry.apply(entry, String.join("\n", lines));
		if (err != null) { send(player, err); return; }
		PointShopMod.LOGGER.info("{} {} {} the shops", player.m_36316_().getName(),
				remove ? "removed" : "added back", id);
		// A removed item changes what every shop sells, so all online players get fresh settings
		// with no message, plus a new catalog.
		for (ServerPlayer p : player.f_8924_.m_6846_().m_11314_()) {
			send(p, "");
			PointNetwork.sendCatalog(p);
		}
	}

	/** Set or clear the fixed price for one item id (price <= 0 clears it back
	 *  to the recipe price). Only whole "id=price" lines are touched. */
	public static void setFixedPrice(ServerPlayer player, String id, int price) {
		if (!canEdit(player)) { send(player, "Only the server owner can change prices."); return; }
		SettingsRegistry.Entry entry = SettingsRegistry.findServer("prices.fixedPrices");
		// '=' separates id from price, so an id containing it could match or produce lines that do
		// not parse as "id=price".
		if (entry == null || id.isBlank() || id.contains("=") || id.contains("\n")) return;
		List<String> lines = new ArrayList<>();
		for (String l : PointConfig.FIXED_PRICES.get())
			if (!l.trim().startsWith(id + "=")) lines.add(l);
		// For example, id "mod:ak" with price 500 leaves a single "mod:ak=500" line. A price of 0
		// or less leaves none.
		if (price > 0) lines.add(id + "=" + price);
		String err = SettingsRegistry.apply(entry, String.join("\n", lines));
		if (err != null) { send(player, err); return; }
		PointShopMod.LOGGER.info("{} set the fixed price of {} to {}", player.m_36316_().getName(), id,
				price > 0 ? price : "recipe price");
		for (ServerPlayer p : player.f_8924_.m_6846_().m_11314_()) {
			send(p, "");
			PointNetwork.sendCatalog(p);
		}
	}

	public static void change(ServerPlayer player, String path, String value, boolean reset) {
		if (!canEdit(player)) { send(player, "Only the server owner can change server settings."); return; }
		SettingsRegistry.Entry entry = SettingsRegistry.findServer(path);
		if (entry == null) { send(player, "Unknown setting: " + path); return; }
		// On reset the typed value is ignored and null is passed instead.
		String err = SettingsRegistry.apply(entry, reset ? null : value);
		if (err != null) { send(player, err); return; }
		PointShopMod.LOGGER.info("{} changed setting {} to {}", player.m_36316_().getName(), path,
				SettingsRegistry.serialize(entry).replace('\n', ';'));
		for (ServerPlayer p : player.f_8924_.m_6846_().m_11314_()) {
			// The editor gets a silent refresh. Everyone else is told who changed which setting.
			send(p, p == player ? "" : player.m_36316_().getName() + " changed " + entry.label);
			// Only settings in these two categories are resent with the catalog.
			if (entry.category.equals("prices") || entry.category.equals("points")) PointNetwork.sendCatalog(p);
		}
	}
}
