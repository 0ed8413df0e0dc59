/*
 * Sends one kill-feed entry from the server to the client: the victim's name as a `Component`, the
 * points, and a headshot value held as an int rather than a flag. On the client, `handle` queues
 * `ClientKillFeed.add` on the main thread.
 */
package com.obtania.pointshop.network;

import com.obtania.pointshop.client.ClientKillFeed;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class KillFeedPacket {
    public final Component victim;
    public final int points;
    public final int headshot;

    public KillFeedPacket(Component victim, int points, int headshot) {
        this.victim = victim;
        this.points = points;
        this.headshot = headshot;
    }

    public static void encode(KillFeedPacket msg, FriendlyByteBuf buf) {
        // The order victim, points, headshot must match `decode`; both ints go out through
        // `m_130130_` and come back through `m_130242_`.
        buf.m_130083_(msg.victim);
        buf.m_130130_(msg.points);
        buf.m_130130_(msg.headshot);
    }

    public static KillFeedPacket decode(FriendlyByteBuf buf) {
        return new KillFeedPacket(buf.m_130238_(), buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(KillFeedPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // `unsafeRunWhenOn` runs the nested supplier only on `Dist.CLIENT`, so `ClientKillFeed` is
        // never reached on a dedicated server.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientKillFeed.add(msg)));
        c.setPacketHandled(true);
    }
}
