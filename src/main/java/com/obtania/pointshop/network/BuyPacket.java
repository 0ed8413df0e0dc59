package com.obtania.pointshop.network;

import com.obtania.pointshop.shop.ShopCatalog;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** C2S: "buy this recipe from the shop". Only the catalogue id is sent. */
public class BuyPacket implements CustomPacketPayload {

    /**
     * The namespace and path form the payload id that both sides look up. Changing it changes the
     * wire identity, so VERSION in PointNetwork has to move with it.
     */
    public static final Type<BuyPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("tacz_point_shop", "buy_packet"));
    public static final StreamCodec<RegistryFriendlyByteBuf, BuyPacket> STREAM_CODEC =
            StreamCodec.ofMember(BuyPacket::encode, BuyPacket::decode);

    private final ResourceLocation recipeId;

    public BuyPacket(ResourceLocation recipeId) {
        this.recipeId = recipeId;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Decode must read exactly what encode writes, in the same order. The id is the whole body.
     */
    public static void encode(BuyPacket msg, FriendlyByteBuf buf) {
        buf.writeResourceLocation(msg.recipeId);
    }

    public static BuyPacket decode(FriendlyByteBuf buf) {
        return new BuyPacket(buf.readResourceLocation());
    }

    public static void handle(BuyPacket msg, IPayloadContext context) {
        // Handlers are deferred to the server thread because buying touches player state. A null
        // or non-ServerPlayer context player matches no pattern, so the request is dropped.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                ShopCatalog.tryBuy(player, msg.recipeId);
            }
        });
    }
}
