/*
 * Carries shop settings to the client: points per kill, sell percent, a price map, and a map of
 * removed items with their prices. Encode and decode walk these fields in the same fixed order,
 * writing each map as a count followed by id and price pairs. The client handler passes all four
 * values to ClientCatalog.update.
 */
package com.obtania.pointshop.network;

import com.obtania.pointshop.client.ClientCatalog;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncCatalogPacket {
    private final int pointsPerKill;
    private final int sellPercent;
    private final Map<ResourceLocation, Integer> prices;
    private final Map<ResourceLocation, Integer> removed;

    public SyncCatalogPacket(int pointsPerKill, int sellPercent, Map<ResourceLocation, Integer> prices,
            Map<ResourceLocation, Integer> removed) {
        this.removed = removed;
        this.pointsPerKill = pointsPerKill;
        this.sellPercent = sellPercent;
        this.prices = prices;
    }

    public static void encode(SyncCatalogPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.pointsPerKill);
        buf.m_130130_(msg.sellPercent);
        // Example: prices {a→10, b→20} are written as 2, a, 10, b, 20. The removed map follows in
        // the same form; for non-editors it is empty, so only a count of 0 is written.
        buf.m_130130_(msg.prices.size());
        for (Map.Entry<ResourceLocation, Integer> e : msg.prices.entrySet()) {
            buf.m_130085_(e.getKey());
            buf.m_130130_(e.getValue());
        }
        buf.m_130130_(msg.removed.size());
        for (Map.Entry<ResourceLocation, Integer> e : msg.removed.entrySet()) {
            buf.m_130085_(e.getKey());
            buf.m_130130_(e.getValue());
        }
    }

    public static SyncCatalogPacket decode(FriendlyByteBuf buf) {
        int perKill = buf.m_130242_();
        int sellPercent = buf.m_130242_();
        int size = buf.m_130242_();
        // The maps are decoded into HashMaps, so the server's entry order is not kept. If the same
        // id appeared twice, the last price read would win.
        Map<ResourceLocation, Integer> prices = new HashMap<>();
        for (int i = 0; i < size; i++) {
            ResourceLocation id = buf.m_130281_();
            prices.put(id, buf.m_130242_());
        }
        int removedCount = buf.m_130242_();
        Map<ResourceLocation, Integer> removed = new HashMap<>();
        for (int i = 0; i < removedCount; i++) {
            ResourceLocation id = buf.m_130281_();
            removed.put(id, buf.m_130242_());
        }
        return new SyncCatalogPacket(perKill, sellPercent, prices, removed);
    }

    public static void handle(SyncCatalogPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // After enqueueWork moves this to the main thread, it runs only on the client dist and
        // hands all four values to ClientCatalog in one call.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientCatalog.update(msg.pointsPerKill, msg.sellPercent,
                        msg.prices, msg.removed)));
        context.setPacketHandled(true);
    }
}
