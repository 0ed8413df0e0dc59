package com.obtania.pointshop.client;

import com.obtania.pointshop.config.ClientConfig;
import com.obtania.pointshop.network.KillFeedPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Client store for the kill feed. A points packet and a headshot packet for the
 * same victim arriving close together are merged into one line.
 */
public final class ClientKillFeed {

    /**
     * points and headshot stay mutable so a second packet for the same kill can be folded in.
     */
    public static final class Entry {
        public final Component victim;
        public int points;
        public int headshot;
        public final long born;

        Entry(Component victim, int points, int headshot, long born) {
            this.victim = victim;
            this.points = points;
            this.headshot = headshot;
            this.born = born;
        }
    }

    private static final List<Entry> ENTRIES = new ArrayList<>();

    private ClientKillFeed() {}

    /** How long an entry stays in the feed, from the client config. */
    public static long lifetimeMs() {
        // Seconds to milliseconds, e.g. the 4.5 default gives 4500 ms.
        return (long) (ClientConfig.get(ClientConfig.KILLFEED_SECONDS, 4.5) * 1000.0);
    }

    private static int max() {
        return ClientConfig.get(ClientConfig.KILLFEED_LINES, 6);
    }

    public static void add(KillFeedPacket packet) {
        long now = System.currentTimeMillis();
        String key = packet.victim.getString();
        for (Entry entry : ENTRIES) {
            // Matches by display text, so two victims with the same name within 1.5 s can share
            // one line.
            if (now - entry.born > 1500L || !entry.victim.getString().equals(key)) continue;
            // Same kill arriving as two packets - fold the second one into the existing line.
            if (packet.headshot > 0 && entry.headshot == 0 && packet.points == 0) {
                entry.headshot = packet.headshot;
                return;
            }
            if (packet.points > 0 && entry.points == 0 && entry.headshot > 0 && packet.headshot == 0) {
                entry.points = packet.points;
                return;
            }
        }
        // Newest first, trimmed from the tail; with 6 lines a 7th kill drops the oldest. A limit
        // of 0 or less removes every entry.
        ENTRIES.add(0, new Entry(packet.victim, packet.points, packet.headshot, now));
        while (ENTRIES.size() > max()) ENTRIES.remove(ENTRIES.size() - 1);
    }

    public static List<Entry> current() {
        long now = System.currentTimeMillis();
        long life = lifetimeMs();
        // Expired entries are pruned here, and the list itself is returned, not a copy.
        ENTRIES.removeIf(entry -> now - entry.born > life);
        return ENTRIES;
    }
}
