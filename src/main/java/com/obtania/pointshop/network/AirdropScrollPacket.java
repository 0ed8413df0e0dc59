/*
 * Carries a row offset from client to server. On the server thread it sets that offset on the
 * sender's open menu when that menu is an AirdropMenu, then calls a method on the menu so the
 * scroll takes effect on the server side.
 */
package com.obtania.pointshop.network;

import com.obtania.pointshop.block.AirdropMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class AirdropScrollPacket {
    private final int rows;

    public AirdropScrollPacket(int rows) {
        this.rows = rows;
    }

    public static void encode(AirdropScrollPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.rows);
    }

    public static AirdropScrollPacket decode(FriendlyByteBuf buf) {
        return new AirdropScrollPacket(buf.m_130242_());
    }

    public static void handle(AirdropScrollPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The work is queued onto the main thread, and the packet is marked handled at once,
        // before that work runs. A sender whose open menu is of any other type is ignored without
        // error.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null && player.f_36096_ instanceof AirdropMenu menu) {
                menu.setOffset(msg.rows);
                menu.m_182423_();
            }
        });
        context.setPacketHandled(true);
    }
}
