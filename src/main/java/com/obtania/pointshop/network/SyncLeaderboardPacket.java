package com.obtania.pointshop.network;

import com.obtania.pointshop.client.ClientLeaderboard;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Top leaderboard rows plus the receiving player's own rank and points, which may fall outside the
 * listed rows.
 */
public class SyncLeaderboardPacket implements CustomPacketPayload {
    public static final Type<SyncLeaderboardPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("tacz_point_shop", "sync_leaderboard_packet"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncLeaderboardPacket> STREAM_CODEC = StreamCodec.ofMember(SyncLeaderboardPacket::encode, SyncLeaderboardPacket::decode);

    private final List<Row> rows;
    private final int selfRank;
    private final int selfPoints;

    public SyncLeaderboardPacket(List<Row> rows, int selfRank, int selfPoints) {
        this.rows = rows;
        this.selfRank = selfRank;
        this.selfPoints = selfPoints;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Layout: row count, then name, points and self flag per row, then selfRank and selfPoints.
     * writeUtf throws if a name is longer than 64 characters.
     */
    public static void encode(SyncLeaderboardPacket msg, FriendlyByteBuf buf) {
        buf.writeVarInt(msg.rows.size());
        for (Row row : msg.rows) {
            buf.writeUtf(row.name(), 64);
            buf.writeVarInt(row.points());
            buf.writeBoolean(row.self());
        }
        buf.writeVarInt(msg.selfRank);
        buf.writeVarInt(msg.selfPoints);
    }

    public static SyncLeaderboardPacket decode(FriendlyByteBuf buf) {
        int size = buf.readVarInt();
        List<Row> rows = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            String name = buf.readUtf(64);
            int points = buf.readVarInt();
            boolean self = buf.readBoolean();
            rows.add(new Row(name, points, self));
        }
        // Arguments are evaluated left to right, so selfRank is read before selfPoints, matching
        // encode.
        return new SyncLeaderboardPacket(rows, buf.readVarInt(), buf.readVarInt());
    }

    public static void handle(SyncLeaderboardPacket msg, IPayloadContext context) {
        context.enqueueWork(() -> ClientLeaderboard.update(msg.rows, msg.selfRank, msg.selfPoints));
    }

    /**
     * self marks the row belonging to the receiving player.
     */
    public record Row(String name, int points, boolean self) {
    }
}
