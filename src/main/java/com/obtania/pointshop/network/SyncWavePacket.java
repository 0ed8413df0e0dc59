/*
 * Mirrors a wave-run state to the client as four flags and six integers, which handle passes whole
 * to ClientWaveState.update on the main thread when on the client. encode writes the four booleans
 * first, then the six integers, and decode reads them in the same order into the constructor's
 * positional parameters. Adding or reordering a field therefore needs the constructor, encode and
 * decode changed together. off builds the idle state with every flag false and every number zero.
 */
package com.obtania.pointshop.network;

import com.obtania.pointshop.client.ClientWaveState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncWavePacket {
    public final boolean inRun;
    public final boolean fighting;
    public final boolean boss;
    public final boolean perWave;
    public final int wave;
    public final int left;
    public final int total;
    public final int countdown;
    public final int cleared;
    public final int money;

    public SyncWavePacket(boolean inRun, boolean fighting, boolean boss, boolean perWave,
                          int wave, int left, int total, int countdown, int cleared, int money) {
        this.inRun = inRun;
        this.fighting = fighting;
        this.boss = boss;
        this.perWave = perWave;
        this.wave = wave;
        this.left = left;
        this.total = total;
        this.countdown = countdown;
        this.cleared = cleared;
        this.money = money;
    }

    public static SyncWavePacket off() {
        return new SyncWavePacket(false, false, false, false, 0, 0, 0, 0, 0, 0);
    }

    public static void encode(SyncWavePacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.inRun);
        buf.writeBoolean(msg.fighting);
        buf.writeBoolean(msg.boss);
        buf.writeBoolean(msg.perWave);
        buf.m_130130_(msg.wave);
        buf.m_130130_(msg.left);
        buf.m_130130_(msg.total);
        buf.m_130130_(msg.countdown);
        buf.m_130130_(msg.cleared);
        buf.m_130130_(msg.money);
    }

    public static SyncWavePacket decode(FriendlyByteBuf buf) {
        // The ten reads rely on left-to-right argument evaluation: the booleans land in inRun,
        // fighting, boss and perWave, and the integers in wave, left, total, countdown, cleared
        // and money, as encode wrote them.
        return new SyncWavePacket(
                buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(),
                buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(SyncWavePacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientWaveState.update(msg)));
        context.setPacketHandled(true);
    }
}
