/*
 * Client-to-server request that either asks for gacha info or pulls from a given category, and is
 * dispatched to Gacha on the server thread.
 */
package com.obtania.pointshop.network;

import com.obtania.pointshop.shop.Gacha;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class GachaPacket {
    private final int category;

    public GachaPacket(int category) {
        this.category = category;
    }

    // Category is sent shifted by one; a negative category requests gacha info.
    public static void encode(GachaPacket msg, FriendlyByteBuf buf) {
        // Example: category 0 is written as 1, and category -1 is written as 0. Decode subtracts
        // one again, so both ends must keep the same shift.
        buf.m_130130_(msg.category + 1);
    }

    public static GachaPacket decode(FriendlyByteBuf buf) {
        return new GachaPacket(buf.m_130242_() - 1);
    }

    public static void handle(GachaPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // With no sender there is no player to act for, so nothing runs.
            if (player == null) return;
            if (msg.category < 0) Gacha.sendInfo(player);
            else Gacha.pull(player, msg.category);
        });
        context.setPacketHandled(true);
    }
}
