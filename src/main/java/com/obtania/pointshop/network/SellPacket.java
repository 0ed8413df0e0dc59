package com.obtania.pointshop.network;

import com.obtania.pointshop.shop.ShopCatalog;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: "sell the item in this slot". Only the slot index is sent.
 */
public class SellPacket {

    /**
     * Slot index as chosen by the client. This class passes it to trySell without any range check.
     */
    private final int slot;

    public SellPacket(int slot) {
        this.slot = slot;
    }

    public static void encode(SellPacket msg, FriendlyByteBuf buf) {
        // A var-int keeps small indices to one byte, while a negative value takes five.
        buf.m_130130_(msg.slot);
    }

    public static SellPacket decode(FriendlyByteBuf buf) {
        return new SellPacket(buf.m_130242_());
    }

    public static void handle(SellPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Deferred to the server thread. With a null sender nothing is sold.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                ShopCatalog.trySell(player, msg.slot);
            }
        });
        context.setPacketHandled(true);
    }
}
