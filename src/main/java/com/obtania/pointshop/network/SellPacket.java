package com.obtania.pointshop.network;

import com.obtania.pointshop.shop.ShopCatalog;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * C2S: "sell the item in this slot". Only the slot index is sent.
 */
public class SellPacket implements CustomPacketPayload {

    public static final Type<SellPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("tacz_point_shop", "sell_packet"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SellPacket> STREAM_CODEC =
            StreamCodec.ofMember(SellPacket::encode, SellPacket::decode);

    /**
     * Slot index as chosen by the client. This class passes it to trySell without any range check.
     */
    private final int slot;

    public SellPacket(int slot) {
        this.slot = slot;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void encode(SellPacket msg, FriendlyByteBuf buf) {
        // A var-int keeps small indices to one byte, while a negative value takes five.
        buf.writeVarInt(msg.slot);
    }

    public static SellPacket decode(FriendlyByteBuf buf) {
        return new SellPacket(buf.readVarInt());
    }

    public static void handle(SellPacket msg, IPayloadContext context) {
        // Deferred to the server thread. A null or non-ServerPlayer context player matches no
        // pattern and nothing is sold.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                ShopCatalog.trySell(player, msg.slot);
            }
        });
    }
}
