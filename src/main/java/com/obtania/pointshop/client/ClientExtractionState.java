package com.obtania.pointshop.client;

import com.obtania.pointshop.network.SyncExtractionPacket;

/** Client-side mirror of the extraction run, pushed by SyncExtractionPacket. */
public final class ClientExtractionState {

    private static SyncExtractionPacket last = SyncExtractionPacket.off();
    private static long lastTime = 0L;

    private ClientExtractionState() {}

    public static void update(SyncExtractionPacket packet) {
        last = packet;
        // Wall-clock receive time; current() treats anything older than 3.5 s as no run.
        lastTime = System.currentTimeMillis();
    }

    /** Null when not in a run, or when the server stopped sending updates. */
    public static SyncExtractionPacket current() {
        // inRun is checked first, so an "off" packet ends the run at once.
        if (!last.inRun) return null;
        // If nothing arrived for 3.5s the run is treated as over.
        if (System.currentTimeMillis() - lastTime > 3500L) return null;
        return last;
    }
}
