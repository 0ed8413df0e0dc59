package com.obtania.pointshop.data;

import com.obtania.pointshop.network.PointNetwork;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Point balance stored in the player's persistent data (so it survives death
 * via {@link net.minecraftforge.event.entity.player.PlayerEvent.Clone}).
 * All mutations should go through {@link #set} so the HUD stays in sync.
 */
public final class PointsData {

    private static final String KEY = "tacz_point_shop_points";

    private PointsData() { }

    public static int get(Player player) {
        // A missing key reads as 0, and a negative stored value is reported as 0.
        return Math.max(0, player.getPersistentData().getInt(KEY));
    }

    public static void store(Player player, int value) {
        player.getPersistentData().putInt(KEY, Math.max(0, value));
    }

    /** Store the new balance, push it to the client and update the leaderboard. */
    public static void set(ServerPlayer player, int value, boolean silent) {
        store(player, value);
        // Passes the re-read balance rather than value, so the leaderboard sees the clamped
        // figure: a value of -5 is recorded as 0.
        LeaderboardData.get(player.f_8924_).update(player, get(player));
        PointNetwork.sync(player, silent);
    }

    public static void add(ServerPlayer player, int amount) {
        // Summed as a long so a balance near Integer.MAX_VALUE caps there instead of wrapping
        // negative.
        long sum = (long) get(player) + amount;
        set(player, (int) Math.min(sum, Integer.MAX_VALUE), false);
    }

    public static boolean spend(ServerPlayer player, int cost) {
        int current = get(player);
        // A negative cost is refused, so spend can never raise the balance.
        if (cost < 0 || current < cost) return false;
        set(player, current - cost, true);
        return true;
    }
}
