package com.obtania.pointshop.network;

import com.obtania.pointshop.client.ClientWaveState;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server-sent snapshot of wave-mode state that replaces ClientWaveState as a whole.
 */
public class SyncWavePacket implements CustomPacketPayload {
    public static final Type<SyncWavePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("tacz_point_shop", "sync_wave_packet"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncWavePacket> STREAM_CODEC = StreamCodec.ofMember(SyncWavePacket::encode, SyncWavePacket::decode);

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

    /**
     * Snapshot for a player outside any run: every flag false and every counter zero.
     */
    public static SyncWavePacket off() {
        return new SyncWavePacket(false, false, false, false, 0, 0, 0, 0, 0, 0);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Four booleans, then six VarInts. decode reads positionally in this same order.
     */
    public static void encode(SyncWavePacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.inRun);
        buf.writeBoolean(msg.fighting);
        buf.writeBoolean(msg.boss);
        buf.writeBoolean(msg.perWave);
        buf.writeVarInt(msg.wave);
        buf.writeVarInt(msg.left);
        buf.writeVarInt(msg.total);
        buf.writeVarInt(msg.countdown);
        buf.writeVarInt(msg.cleared);
        buf.writeVarInt(msg.money);
    }

    public static SyncWavePacket decode(FriendlyByteBuf buf) {
        // The reads fill constructor parameters left to right. Swapping two int parameters, or two
        // writes in encode, silently swaps their values with no error.
        return new SyncWavePacket(
                buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                buf.readVarInt(), buf.readVarInt());
    }

    /**
     * enqueueWork applies the update on the client main thread, not the network thread.
     */
    public static void handle(SyncWavePacket msg, IPayloadContext context) {
        context.enqueueWork(() -> ClientWaveState.update(msg));
    }
}
