package com.obtania.pointshop.network;

import com.obtania.pointshop.client.ClientPointsState;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sends the player's point total to the client. silent is handed unchanged to
 * ClientPointsState.update.
 */
public class SyncPointsPacket implements CustomPacketPayload {
    public static final Type<SyncPointsPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("tacz_point_shop", "sync_points_packet"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncPointsPacket> STREAM_CODEC = StreamCodec.ofMember(SyncPointsPacket::encode, SyncPointsPacket::decode);

    private final int points;
    private final boolean silent;

    public SyncPointsPacket(int points, boolean silent) {
        this.points = points;
        this.silent = silent;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void encode(SyncPointsPacket msg, FriendlyByteBuf buf) {
        // VarInt is short for small positive totals, but a negative value always takes five bytes.
        buf.writeVarInt(msg.points);
        buf.writeBoolean(msg.silent);
    }

    public static SyncPointsPacket decode(FriendlyByteBuf buf) {
        // Left-to-right argument evaluation reads points before silent, matching the order in
        // encode.
        return new SyncPointsPacket(buf.readVarInt(), buf.readBoolean());
    }

    public static void handle(SyncPointsPacket msg, IPayloadContext context) {
        context.enqueueWork(() -> ClientPointsState.update(msg.points, msg.silent));
    }
}
