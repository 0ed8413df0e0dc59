/*
 * Carries a leaderboard snapshot to the client: a list of rows (name, points, self flag) plus the
 * receiving player's own rank and points. encode writes the row count, then each row's three
 * fields, then selfRank and selfPoints; decode reads them back in exactly that order, so the two
 * methods must change together. handle queues the client update onto the main thread with
 * enqueueWork and runs it only on the client dist.
 */
package com.obtania.pointshop.network;

import com.obtania.pointshop.client.ClientLeaderboard;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncLeaderboardPacket {
    private final List<Row> rows;
    private final int selfRank;
    private final int selfPoints;

    public SyncLeaderboardPacket(List<Row> rows, int selfRank, int selfPoints) {
        this.rows = rows;
        this.selfRank = selfRank;
        this.selfPoints = selfPoints;
    }

    public static void encode(SyncLeaderboardPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.rows.size());
        for (Row row : msg.rows) {
            // The 64 passed here pairs with the 64 passed to m_130136_ in decode; keep the two
            // equal.
            buf.m_130072_(row.name(), 64);
            buf.m_130130_(row.points());
            buf.writeBoolean(row.self());
        }
        buf.m_130130_(msg.selfRank);
        buf.m_130130_(msg.selfPoints);
    }

    public static SyncLeaderboardPacket decode(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        List<Row> rows = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            String name = buf.m_130136_(64);
            int points = buf.m_130242_();
            boolean self = buf.readBoolean();
            rows.add(new Row(name, points, self));
        }
        // Java evaluates arguments left to right, so the first read after the rows becomes
        // selfRank and the second selfPoints, matching encode's order.
        return new SyncLeaderboardPacket(rows, buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(SyncLeaderboardPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientLeaderboard.update(msg.rows, msg.selfRank, msg.selfPoints)));
        context.setPacketHandled(true);
    }

    public record Row(String name, int points, boolean self) {
    }
}
