package com.obtania.pointshop.client;

/**
 * Client-side cache of the player's points. It also tracks how much was earned
 * recently so the HUD can flash a brief "+N" notification next to the total.
 */
public final class ClientPointsState {
    private ClientPointsState() {}

    private static int points = 0;
    private static int lastGain = 0;
    /**
     * Starting at 0 means the first gain is always outside the window and starts fresh.
     */
    private static long lastGainTime = 0L;
    /** Window (ms) over which consecutive gains are combined into one flash. */
    private static final long GAIN_WINDOW_MS = 1500L;

    /**
     * Silent updates and decreases set the total without touching the flash. Example: 100 -> 105,
     * then 105 -> 112 within 1500 ms gives lastGain 12; two seconds apart gives 7.
     */
    public static void update(int newPoints, boolean silent) {
        if (!silent && newPoints > points) {
            long now = System.currentTimeMillis();
            int delta = newPoints - points;
            // Fold gains that land close together into a single combined notification.
            lastGain = (now - lastGainTime < GAIN_WINDOW_MS) ? lastGain + delta : delta;
            lastGainTime = now;
        }
        points = newPoints;
    }

    public static int getPoints() { return points; }

    /** Most recently gained points (combined over a short window). */
    public static int getLastGain() { return lastGain; }

    /** System time (ms) of the most recent gain. */
    public static long getLastGainTime() { return lastGainTime; }
}
