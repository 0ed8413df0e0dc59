package com.obtania.pointshop.client;

import com.obtania.pointshop.network.SyncWavePacket;

/** Client-side cache of the wave state pushed by the server (see {@link SyncWavePacket}). */
public final class ClientWaveState {
    private ClientWaveState() {}

    private static SyncWavePacket last = SyncWavePacket.off();
    private static long lastTime = 0;

    /** Caches the latest wave state and when it arrived. */
    public static void update(SyncWavePacket packet) {
        last = packet;
        // This is the local arrival time, read from the client clock.
        lastTime = System.currentTimeMillis();
    }

    /**
     * @return the latest wave state if it arrived within the last 3.5 s and the
     *         player is in a wave run, else {@code null}.
     */
    public static SyncWavePacket current() {
        // Stale state expires. If packets stop, the HUD hides 3.5 s after the last one even if
        // inRun was true.
        return (last.inRun && System.currentTimeMillis() - lastTime <= 3500) ? last : null;
    }
}
