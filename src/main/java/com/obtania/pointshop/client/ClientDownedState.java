package com.obtania.pointshop.client;

import com.obtania.pointshop.network.SyncDownedPacket;

/** Client-side mirror of the local player's downed state, pushed by SyncDownedPacket. */
public final class ClientDownedState {

    private static SyncDownedPacket last = SyncDownedPacket.off();
    private static long lastTime = 0L;

    private ClientDownedState() {}

    public static void update(SyncDownedPacket packet) {
        last = packet;
        // Wall-clock receive time; current() measures staleness from it.
        lastTime = System.currentTimeMillis();
    }

    /** Null when not downed, or when the server stopped sending updates. */
    public static SyncDownedPacket current() {
        if (!last.downed) return null;
        // No packet for over 3.5 s counts as not downed, so a lost "off" packet cannot leave the
        // client stuck downed.
        if (System.currentTimeMillis() - lastTime > 3500L) return null;
        return last;
    }

    public static boolean isDowned() {
        return current() != null;
    }
}
