/*
 * Keeps the latest leaderboard snapshot in static fields: update overwrites all four together,
 * while clear only resets the loaded flag.
 */
package com.obtania.pointshop.client;

import com.obtania.pointshop.network.SyncLeaderboardPacket;

import java.util.List;

/** Client-side cache of the last {@link SyncLeaderboardPacket}. */
public final class ClientLeaderboard {
    private ClientLeaderboard() {}

    /**
     * Starts as an empty list, so getRows returns no rows rather than null before the first
     * update.
     */
    private static List<SyncLeaderboardPacket.Row> rows = List.of();
    private static int selfRank = 0;
    private static int selfPoints = 0;
    private static boolean loaded = false;

    /** Marks the cached snapshot as stale. */
    public static void clear() {
        // Old rows, rank and points stay readable; callers check isLoaded to tell whether they are
        // stale.
        loaded = false;
    }

    public static void update(List<SyncLeaderboardPacket.Row> newRows, int rank, int points) {
        rows = newRows;
        selfRank = rank;
        selfPoints = points;
        loaded = true;
    }

    public static List<SyncLeaderboardPacket.Row> getRows() { return rows; }

    public static int getSelfRank() { return selfRank; }

    public static int getSelfPoints() { return selfPoints; }

    public static boolean isLoaded() { return loaded; }
}
