package com.obtania.pointshop.network;

import com.obtania.pointshop.settings.SettingsServer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * C -> S: "send me the settings".
 */
public class RequestSettingsPacket implements CustomPacketPayload {

    /**
     * The id must be the same string on client and server; the body is empty.
     */
    public static final Type<RequestSettingsPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("tacz_point_shop", "request_settings_packet"));
    public static final StreamCodec<RegistryFriendlyByteBuf, RequestSettingsPacket> STREAM_CODEC =
            StreamCodec.ofMember(RequestSettingsPacket::encode, RequestSettingsPacket::decode);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public RequestSettingsPacket() {
    }

    /**
     * The request has no body. encode writes nothing and decode reads nothing, so the payload is
     * only its type id.
     */
    public static void encode(RequestSettingsPacket msg, FriendlyByteBuf buf) {
    }

    public static RequestSettingsPacket decode(FriendlyByteBuf buf) {
        return new RequestSettingsPacket();
    }

    public static void handle(RequestSettingsPacket msg, IPayloadContext context) {
        // Deferred to the server thread. Only a ServerPlayer gets a reply, sent back through
        // SettingsServer.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                SettingsServer.send(player, "");
            }
        });
    }
}
