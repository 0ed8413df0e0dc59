package com.obtania.pointshop.network;

import com.obtania.pointshop.settings.SettingsServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C -> S: "send me the settings".
 */
public class RequestSettingsPacket {

    public RequestSettingsPacket() {
    }

    /**
     * The request has no body. encode writes nothing and decode reads nothing, so the payload is
     * only its id in PointNetwork.
     */
    public static void encode(RequestSettingsPacket msg, FriendlyByteBuf buf) {
    }

    public static RequestSettingsPacket decode(FriendlyByteBuf buf) {
        return new RequestSettingsPacket();
    }

    public static void handle(RequestSettingsPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Deferred to the server thread. Only a ServerPlayer gets a reply, sent back through
        // SettingsServer.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                SettingsServer.send(player, "");
            }
        });
        context.setPacketHandled(true);
    }
}
