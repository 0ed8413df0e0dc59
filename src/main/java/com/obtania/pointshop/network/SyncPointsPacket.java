/*
 * Sends a point total and a silent flag to the client, where handle passes both to
 * ClientPointsState.update on the main thread, only on the client dist.
 */
package com.obtania.pointshop.network;

import com.obtania.pointshop.client.ClientPointsState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncPointsPacket {
    private final int points;
    private final boolean silent;

    public SyncPointsPacket(int points, boolean silent) {
        this.points = points;
        this.silent = silent;
    }

    public static void encode(SyncPointsPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.points);
        buf.writeBoolean(msg.silent);
    }

    public static SyncPointsPacket decode(FriendlyByteBuf buf) {
        // Arguments evaluate left to right, so points is read before silent, the same order encode
        // writes them.
        return new SyncPointsPacket(buf.m_130242_(), buf.readBoolean());
    }

    public static void handle(SyncPointsPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPointsState.update(msg.points, msg.silent)));
        // The packet is marked handled at once; the queued update runs later on the main thread.
        context.setPacketHandled(true);
    }
}
