/*
 * Pushes a player's downed state from server to client: the flag, the seconds left and a progress
 * value. `handle` delivers the packet to `ClientDownedState.update` on the client main thread.
 * `off()` builds the cleared state.
 */
package com.obtania.pointshop.network;

import com.obtania.pointshop.client.ClientDownedState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncDownedPacket {
    public final boolean downed;
    public final int secondsLeft;
    public final int progress;

    public SyncDownedPacket(boolean downed, int secondsLeft, int progress) {
        this.downed = downed;
        this.secondsLeft = secondsLeft;
        this.progress = progress;
    }

    /**
     * Builds the cleared state: downed false, secondsLeft 0, progress 0.
     */
    public static SyncDownedPacket off() {
        return new SyncDownedPacket(false, 0, 0);
    }

    public static void encode(SyncDownedPacket m, FriendlyByteBuf buf) {
        // The boolean goes first, then the two ints, matching the read order in `decode`.
        buf.writeBoolean(m.downed);
        buf.m_130130_(m.secondsLeft);
        buf.m_130130_(m.progress);
    }

    public static SyncDownedPacket decode(FriendlyByteBuf buf) {
        return new SyncDownedPacket(buf.readBoolean(), buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(SyncDownedPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The `Dist.CLIENT` guard keeps `ClientDownedState` from being touched on a dedicated
        // server.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientDownedState.update(msg)));
        c.setPacketHandled(true);
    }
}
