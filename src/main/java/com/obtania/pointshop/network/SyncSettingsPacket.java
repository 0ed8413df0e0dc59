/*
 * Sends the settings view to the client: whether the player may edit, a message, and a map from
 * setting path to value. `encode` writes the entry count and then each key and value. `decode`
 * rebuilds the map as a `LinkedHashMap`, so the client sees entries in the order the sender's map
 * iterated them. `handle` passes the result to `ClientSettings.accept` on the client main thread.
 */
package com.obtania.pointshop.network;

import com.obtania.pointshop.settings.ClientSettings;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncSettingsPacket {
    public final boolean canEdit;
    public final String message;
    public final Map<String, String> values;

    public SyncSettingsPacket(boolean canEdit, String message, Map<String, String> values) {
        this.canEdit = canEdit;
        this.message = message;
        this.values = values;
    }

    public static void encode(SyncSettingsPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.canEdit);
        // The 500, 200 and 32000 used here each pair with the same argument to `m_130136_` in
        // `decode`.
        buf.m_130072_(msg.message, 500);
        // The count goes first so `decode` knows how many key/value pairs to read; it must equal
        // the number of pairs `forEach` writes.
        buf.m_130130_(msg.values.size());
        msg.values.forEach((k, v) -> {
            buf.m_130072_(k, 200);
            buf.m_130072_(v, 32000);
        });
    }

    public static SyncSettingsPacket decode(FriendlyByteBuf buf) {
        boolean canEdit = buf.readBoolean();
        String message = buf.m_130136_(500);
        int n = buf.m_130242_();
        // If a key appears twice on the wire, the later value replaces the earlier one, leaving
        // fewer than `n` entries. An `n` of 0 gives an empty map.
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            values.put(buf.m_130136_(200), buf.m_130136_(32000));
        }
        return new SyncSettingsPacket(canEdit, message, values);
    }

    public static void handle(SyncSettingsPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientSettings.accept(msg)));
        c.setPacketHandled(true);
    }
}
