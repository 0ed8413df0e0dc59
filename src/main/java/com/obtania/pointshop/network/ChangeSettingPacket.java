/*
 * Carries a settings change from a player to the server. `encode` and `decode` handle path, value
 * and reset in the same order. `handle` then applies the change through `SettingsServer.change` on
 * the main thread, for whichever player sent the packet.
 */
package com.obtania.pointshop.network;

import com.obtania.pointshop.settings.SettingsServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ChangeSettingPacket {
    public final String path;
    public final String value;
    public final boolean reset;

    public ChangeSettingPacket(String path, String value, boolean reset) {
        this.path = path;
        this.value = value;
        this.reset = reset;
    }

    public static void encode(ChangeSettingPacket msg, FriendlyByteBuf buf) {
        // The 200 and 32000 here must stay equal to the arguments `decode` passes to `m_130136_`,
        // and the field order must match the reads there.
        buf.m_130072_(msg.path, 200);
        buf.m_130072_(msg.value, 32000);
        buf.writeBoolean(msg.reset);
    }

    public static ChangeSettingPacket decode(FriendlyByteBuf buf) {
        return new ChangeSettingPacket(buf.m_130136_(200), buf.m_130136_(32000), buf.readBoolean());
    }

    public static void handle(ChangeSettingPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            // `getSender` can return null when no player is attached to the packet; in that case
            // the change is dropped without effect.
            if (sp != null) SettingsServer.change(sp, msg.path, msg.value, msg.reset);
        });
        // The packet is marked handled at once, while the queued work runs later on the main
        // thread.
        c.setPacketHandled(true);
    }
}
