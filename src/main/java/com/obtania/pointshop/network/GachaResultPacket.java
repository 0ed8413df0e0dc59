/*
 * Server-to-client reply describing gacha state: a price list, two flags and a won item stack. The
 * client handler hands the decoded packet to GachaScreen.receive.
 */
package com.obtania.pointshop.network;

import com.obtania.pointshop.client.gui.GachaScreen;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class GachaResultPacket {
    public final int[] prices;
    public final boolean vehicles;
    public final boolean enabled;
    public final ItemStack won;

    public GachaResultPacket(int[] prices, boolean vehicles, boolean enabled, ItemStack won) {
        this.prices = prices;
        this.vehicles = vehicles;
        this.enabled = enabled;
        this.won = won;
    }

    public static void encode(GachaResultPacket msg, FriendlyByteBuf buf) {
        // The price count is written first so decode can size the array. Example: prices {100,
        // 250} are written as 2, 100, 250, followed by the two booleans and the item.
        buf.m_130130_(msg.prices.length);
        for (int p : msg.prices) buf.m_130130_(p);
        buf.writeBoolean(msg.vehicles);
        buf.writeBoolean(msg.enabled);
        buf.m_130055_(msg.won);
    }

    public static GachaResultPacket decode(FriendlyByteBuf buf) {
        int[] prices = new int[buf.m_130242_()];
        for (int i = 0; i < prices.length; i++) prices[i] = buf.m_130242_();
        // Java evaluates arguments left to right, so the first readBoolean fills vehicles and the
        // second fills enabled, matching the write order in encode.
        return new GachaResultPacket(prices, buf.readBoolean(), buf.readBoolean(),
                buf.m_130267_());
    }

    public static void handle(GachaResultPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // DistExecutor keeps the client-only GachaScreen call from running on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> GachaScreen.receive(msg)));
        context.setPacketHandled(true);
    }
}
