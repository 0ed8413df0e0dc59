/*
 * Carries a client's request for the points leaderboard to the server with an empty body; handle
 * queues the reply for the main thread and marks the packet handled straight away.
 */
package com.obtania.pointshop.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C -> S: "send me the leaderboard". The request has no body.
 */
public class RequestLeaderboardPacket {

    public static void encode(RequestLeaderboardPacket msg, FriendlyByteBuf buf) {
    }

    public static RequestLeaderboardPacket decode(FriendlyByteBuf buf) {
        return new RequestLeaderboardPacket();
    }

    public static void handle(RequestLeaderboardPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer sp = context.getSender();
            // Without a sender there is no one to reply to, so the request is dropped without a
            // message.
            if (sp != null) PointNetwork.sendLeaderboard(sp);
        });
        context.setPacketHandled(true);
    }
}
