/*
 * Keeps a per-world record of every player's point total and last known name, stored in the
 * overworld's saved data so the leaderboard does not depend on who is online. The two maps are
 * keyed by player UUID, and the points map decides which players get saved and ranked. Updates
 * mark the data dirty only when something changed, and sorted() builds a ranked snapshot.
 */
package com.obtania.pointshop.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent registry of every player that has ever held points, so the
 * leaderboard works from saved data instead of whatever happens to be online.
 * A small map of name + points per UUID.
 */
public class LeaderboardData extends SavedData {

    /**
     * One ranked leaderboard entry. The name is "?" when no name is stored for the id.
     */
    public record Row(UUID id, String name, int points) { }

    private final Map<UUID, String> names = new HashMap<>();
    private final Map<UUID, Integer> points = new HashMap<>();

    public static LeaderboardData get(MinecraftServer server) {
        // Loads the data from the overworld storage under this key on first access, or creates an
        // empty instance, and then returns the same cached object.
        return server.overworld().getDataStorage().computeIfAbsent(
                LeaderboardData::load, LeaderboardData::new, "tacz_point_shop_leaderboard");
    }

    public static LeaderboardData load(CompoundTag tag) {
        LeaderboardData data = new LeaderboardData();
        // A missing "players" list reads as empty, so the result is a fresh, empty board.
        ListTag list = tag.getList("players", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            UUID id = entry.getUUID("id");
            data.names.put(id, entry.getString("name"));
            data.points.put(id, entry.getInt("points"));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, Integer> e : points.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("id", e.getKey());
            entry.putString("name", names.getOrDefault(e.getKey(), "?"));
            entry.putInt("points", e.getValue());
            list.add(entry);
        }
        tag.put("players", list);
        return tag;
    }

    public void update(ServerPlayer player, int value) {
        UUID id = player.getUUID();
        String name = player.getGameProfile().getName();
        Integer oldValue = points.put(id, value);
        String oldName = names.put(id, name);
        // Skips setDirty when both the value and the name are unchanged, so repeated syncs of an
        // unchanged balance cause no save.
        if (oldValue == null || oldValue != value || !name.equals(oldName)) setDirty();
    }

    public List<Row> sorted() {
        List<Row> rows = new ArrayList<>();
        for (Map.Entry<UUID, Integer> e : points.entrySet()) {
            rows.add(new Row(e.getKey(), names.getOrDefault(e.getKey(), "?"), e.getValue()));
        }
        // Orders by highest points first and breaks ties by name, ignoring case. For example, Carl
        // 80, Bob 50 and alice 50 come out as Carl, alice, Bob.
        rows.sort(Comparator.comparingInt(Row::points).reversed()
                .thenComparing(Row::name, String.CASE_INSENSITIVE_ORDER));
        return rows;
    }
}
