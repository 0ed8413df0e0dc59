/*
 * Asks the server to set a fixed price for the shop item named by `id`. `handle` passes `id`,
 * `price` and the sending player to `SettingsServer.setFixedPrice` on the main thread.
 */
package com.obtania.pointshop.network;

import com.obtania.pointshop.settings.SettingsServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * 상점 아이템의 고정 가격을 지정한다.
 */
public class SetFixedPricePacket {
    public final String id;
    public final int price;

    public SetFixedPricePacket(String id, int price) {
        this.id = id;
        this.price = price;
    }

    public static void encode(SetFixedPricePacket msg, FriendlyByteBuf buf) {
        // Keep this 200 equal to the `m_130136_(200)` in `decode`, and write `id` before `price`
        // as `decode` reads them.
        buf.m_130072_(msg.id, 200);
        buf.m_130130_(msg.price);
    }

    public static SetFixedPricePacket decode(FriendlyByteBuf buf) {
        return new SetFixedPricePacket(buf.m_130136_(200), buf.m_130242_());
    }

    public static void handle(SetFixedPricePacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            // A null sender means there is no player to act for, so the request is ignored.
            if (sp != null) SettingsServer.setFixedPrice(sp, msg.id, msg.price);
        });
        c.setPacketHandled(true);
    }
}
