/*
 * Client request that marks or unmarks a shop item id as removed. The server passes the sender,
 * the id and the flag straight to SettingsServer.setRemoved, and no check is made in this class.
 */
package com.obtania.pointshop.network;

import com.obtania.pointshop.settings.SettingsServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class RemoveItemPacket {
    public final String id;
    public final boolean remove;

    public RemoveItemPacket(String id, boolean remove) {
        this.id = id;
        this.remove = remove;
    }

    public static void encode(RemoveItemPacket m, FriendlyByteBuf buf) {
        // The same length limit of 200 is used on both write and read. The id travels as a plain
        // string and is not parsed as a ResourceLocation here.
        buf.m_130072_(m.id, 200);
        buf.writeBoolean(m.remove);
    }

    public static RemoveItemPacket decode(FriendlyByteBuf buf) {
        return new RemoveItemPacket(buf.m_130136_(200), buf.readBoolean());
    }

    public static void handle(RemoveItemPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) SettingsServer.setRemoved(player, msg.id, msg.remove);
        });
        context.setPacketHandled(true);
    }
}
