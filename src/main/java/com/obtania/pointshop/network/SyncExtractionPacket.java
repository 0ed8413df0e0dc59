/*
 * Syncs the full state of a run to the client in one message. It covers whether a run is active,
 * its phase, room counts, a remaining count, a boss flag, timers, money, difficulty and a safe
 * flag. `encode` writes the twelve fields in a fixed order, and `decode` reads them back in that
 * same order. `handle` gives the result to `ClientExtractionState.update` on the client main
 * thread, and `off()` supplies the idle state.
 */
package com.obtania.pointshop.network;

import com.obtania.pointshop.client.ClientExtractionState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncExtractionPacket {
    /**
     * These four constants are the values the `phase` field is meant to carry; this class never
     * checks that `phase` falls in 0 to 3.
     */
    public static final int PHASE_BUILDING = 0;
    public static final int PHASE_READY = 1;
    public static final int PHASE_RUNNING = 2;
    public static final int PHASE_EXTRACTING = 3;

    public final boolean inRun;
    public final int phase;
    public final int room;
    public final int rooms;
    public final int cleared;
    public final int left;
    public final boolean boss;
    public final int seconds;
    public final int money;
    public final int countdown;
    public final int difficulty;
    public final boolean safe;

    public SyncExtractionPacket(boolean inRun, int phase, int room, int rooms, int cleared, int left,
            boolean boss, int seconds, int money, int countdown, int difficulty, boolean safe) {
        this.inRun = inRun;
        this.phase = phase;
        this.room = room;
        this.rooms = rooms;
        this.cleared = cleared;
        this.left = left;
        this.boss = boss;
        this.seconds = seconds;
        this.money = money;
        this.countdown = countdown;
        this.difficulty = difficulty;
        this.safe = safe;
    }

    /**
     * Every field is false or zero here, and phase 0 equals `PHASE_BUILDING`. A reader therefore
     * has to check `inRun` before trusting `phase`.
     */
    public static SyncExtractionPacket off() {
        return new SyncExtractionPacket(false, 0, 0, 0, 0, 0, false, 0, 0, 0, 0, false);
    }

    public static void encode(SyncExtractionPacket m, FriendlyByteBuf buf) {
        buf.writeBoolean(m.inRun);
        buf.m_130130_(m.phase);
        buf.m_130130_(m.room);
        buf.m_130130_(m.rooms);
        buf.m_130130_(m.cleared);
        // Unlike the other ints, `left` is written with `writeInt` as a fixed four bytes. `decode`
        // must read it with `readInt` at the same position, or every field after it is read from
        // the wrong bytes.
        buf.writeInt(m.left);
        buf.writeBoolean(m.boss);
        buf.m_130130_(m.seconds);
        buf.m_130130_(m.money);
        buf.m_130130_(m.countdown);
        buf.m_130130_(m.difficulty);
        buf.writeBoolean(m.safe);
    }

    /** Each value is read into a local in wire order, then passed to the constructor. */
    public static SyncExtractionPacket decode(FriendlyByteBuf buf) {
        boolean inRun = buf.readBoolean();
        int phase = buf.m_130242_();
        int room = buf.m_130242_();
        int rooms = buf.m_130242_();
        int cleared = buf.m_130242_();
        // This `readInt` pairs with the `writeInt` used for `left` in `encode`.
        int left = buf.readInt();
        boolean boss = buf.readBoolean();
        int seconds = buf.m_130242_();
        int money = buf.m_130242_();
        int countdown = buf.m_130242_();
        int difficulty = buf.m_130242_();
        boolean safe = buf.readBoolean();
        return new SyncExtractionPacket(inRun, phase, room, rooms, cleared, left, boss, seconds, money,
                countdown, difficulty, safe);
    }

    public static void handle(SyncExtractionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // `ClientExtractionState` is reached only on `Dist.CLIENT`.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientExtractionState.update(msg)));
        c.setPacketHandled(true);
    }
}
