/*
 * Carries a client's request for the shop catalog to the server: encode writes nothing, decode
 * builds an empty instance, and handle answers the sending player with the catalog.
 */
package com.obtania.pointshop.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C -> S: "send me the catalog". The request has no body.
 */
public class RequestCatalogPacket {

    public static void encode(RequestCatalogPacket msg, FriendlyByteBuf buf) {
    }

    public static RequestCatalogPacket decode(FriendlyByteBuf buf) {
        return new RequestCatalogPacket();
    }

    public static void handle(RequestCatalogPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The reply is queued for the main thread while the packet is marked handled at once; a
        // packet without a sending player gets no answer.
        context.enqueueWork(() -> {
            ServerPlayer sp = context.getSender();
            if (sp != null) PointNetwork.sendCatalog(sp);
        });
        context.setPacketHandled(true);
    }
}
