package com.obtania.pointshop.network;

import com.obtania.pointshop.shop.ShopCatalog;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** C2S: "buy this recipe from the shop". Only the catalogue id is sent. */
public class BuyPacket {

    private final ResourceLocation recipeId;

    public BuyPacket(ResourceLocation recipeId) {
        this.recipeId = recipeId;
    }

    /**
     * Decode must read exactly what encode writes, in the same order. The id is the whole body.
     */
    public static void encode(BuyPacket msg, FriendlyByteBuf buf) {
        buf.m_130085_(msg.recipeId);
    }

    public static BuyPacket decode(FriendlyByteBuf buf) {
        return new BuyPacket(buf.m_130281_());
    }

    public static void handle(BuyPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Handlers are deferred to the server thread because buying touches player state. A null
        // sender means the request is dropped.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                ShopCatalog.tryBuy(player, msg.recipeId);
            }
        });
        context.setPacketHandled(true);
    }
}
