/*
 * Tracks run players who are knocked down instead of killed, in a static map keyed per player,
 * plus a short grace map for those just revived. tryDown adds a player to the downed map and
 * writes a persistent marker. tick is meant to run once per server tick, since seconds are
 * converted at 20 ticks each. It counts down bleed-out, moves revive progress up or down depending
 * on whether a nearby standing teammate qualifies, and ends each entry through revive, clear or
 * removal. The marker outlives the maps, so onLogin and clear can undo the crawl for players no
 * longer tracked.
 */
package com.obtania.pointshop.revive;

import com.obtania.pointshop.config.PointConfig;
import com.obtania.pointshop.extraction.ExtractionManager;
import com.obtania.pointshop.network.PointNetwork;
import com.obtania.pointshop.network.SyncDownedPacket;
import com.obtania.pointshop.wave.WaveManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;

/**
 * Down & revive state. A player inside a run can be knocked down instead of
 * dying — immobilised, unable to fight — and starts a bleed-out timer.
 * A standing teammate keeps SHIFT held next to them for a few seconds to bring
 * them back at a chunk of health; otherwise they bleed out and are marked as
 * leaving the run.
 */
public final class ReviveManager {
    /**
     * Boolean key kept in the player's persistent data while downed; unlike the static maps, it
     * survives reset and a restart.
     */
    private static final String MARKER = "tacz_point_shop_downed";
    /**
     * Reach of 3 kept squared (9.0) for the comparison with m_20280_ in tick.
     */
    private static final double RANGE_SQR = 3.0D * 3.0D;
    /**
     * Counted down once per tick call, so 60 ticks is about three seconds at 20 ticks per second.
     */
    private static final int GRACE_TICKS = 60; // protection right after standing back up

    /**
     * Per downed player: ticksLeft counts down to bleed-out, and progress counts up toward
     * REVIVE_SECONDS * 20 while someone revives.
     */
    private static final class State { int ticksLeft; int progress; }

    /**
     * Presence of an entry here is the only thing isDowned tests.
     */
    private static final Map<UUID, State> DOWNED = new HashMap<>();
    /** Freshly revived players: protected for a moment. */
    private static final Map<UUID, Integer> GRACE = new HashMap<>();
    /**
     * Counts only tick calls that had something to track; used solely to run the HUD refresh on
     * every tenth such call.
     */
    private static int counter = 0;

    private ReviveManager() {}

    /**
     * Forgets every downed and grace entry without touching the players; their persistent markers
     * remain for clear or onLogin to remove.
     */
    public static void reset() {
        DOWNED.clear();
        GRACE.clear();
    }

    public static boolean isDowned(ServerPlayer player) {
        return DOWNED.containsKey(player.m_20148_());
    }

    /** True while downed or in the grace period after a revive. */
    public static boolean isProtected(ServerPlayer player) {
        return DOWNED.containsKey(player.m_20148_()) || GRACE.containsKey(player.m_20148_());
    }

    /**
     * A player counts as in a run if either the wave or the extraction session holds them.
     */
    private static boolean inRun(ServerPlayer player) {
        return WaveManager.isInSession(player) || ExtractionManager.isInSession(player);
    }

    private static List<ServerPlayer> teammatesOf(ServerPlayer player) {
        // The wave session is asked first; a null answer means no wave session, so the extraction
        // session supplies the list.
        List<ServerPlayer> wave = WaveManager.teammatesOf(player);
        return wave != null ? wave : ExtractionManager.teammatesOf(player);
    }

    /**
     * Try to knock {@code player} down instead of killing them.
     * @param teammates the player's teammates in the run
     * @return true if the player was downed
     */
    public static boolean tryDown(ServerPlayer player, List<ServerPlayer> teammates) {
        // A disabled feature or an already-downed player gives false, so nobody is downed twice.
        if (!PointConfig.REVIVE_ENABLED.get() || DOWNED.containsKey(player.m_20148_())) return false;
        // At least one teammate must still be up; an empty list or an all-downed team gives false.
        boolean someoneStanding = false;
        for (ServerPlayer mate : teammates) if (!isDowned(mate)) { someoneStanding = true; break; }
        if (!someoneStanding) return false; // whole team is out — let it be an actual death

        State state = new State();
        // Bleed time in ticks, e.g. 30 seconds gives 600.
        state.ticksLeft = PointConfig.REVIVE_BLEED_SECONDS.get() * 20;
        DOWNED.put(player.m_20148_(), state);
        // The marker mirrors the map entry so onLogin can undo the crawl after a relog.
        player.getPersistentData().m_128379_(MARKER, true);

        player.m_21219_();
        player.m_20095_();
        player.f_19789_ = 0F;
        // m_21153_ gets the larger of 2 and a fifth of m_21233_(), e.g. 4.0 when m_21233_()
        // returns 20.
        player.m_21153_(Math.max(2.0F, player.m_21233_() * 0.2F));
        // Duration -1 with amplifier 4 and both flags false; clear and revive remove this same
        // effect.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, -1, 4, false, false));
        // The crawl pose is forced here and forced again on every tick while the player stays
        // down.
        player.setForcedPose(Pose.SWIMMING);
        player.m_6858_(false);

        String name = player.m_7755_().getString();
        showTitle(player, "YOU ARE DOWN", "Wait for a teammate to revive you");
        // Every listed teammate is told, including any who are themselves downed.
        for (ServerPlayer mate : teammates) {
            mate.m_213846_(Component.m_237113_(
                    name + " is down! Stand next to them and hold SHIFT to revive."));
        }
        // The client overlay starts at the full bleed seconds with 0% progress.
        PointNetwork.sendDowned(player, new SyncDownedPacket(true, PointConfig.REVIVE_BLEED_SECONDS.get(), 0));
        return true;
    }

    /** Back to normal: no forced pose, slowness gone, downed overlay off. */
    public static void clear(ServerPlayer player) {
        // Grace is removed as well, so clear ends protection outright.
        GRACE.remove(player.m_20148_());
        boolean wasDowned = DOWNED.remove(player.m_20148_()) != null;
        // Also runs when only the marker is set, covering a player whose map entry was already
        // dropped.
        if (wasDowned || player.getPersistentData().m_128471_(MARKER)) {
            player.getPersistentData().m_128473_(MARKER);
            player.setForcedPose(null);
            player.m_21195_(MobEffects.f_19597_);
            PointNetwork.sendDowned(player, SyncDownedPacket.off());
        }
    }

    /** Clears leftover downed state from anyone who logged out while downed. */
    public static void onLogin(ServerPlayer player) {
        // Acts only when the marker exists with no map entry; a player still in the map keeps
        // their state and tick resumes them.
        if (player.getPersistentData().m_128471_(MARKER) && !DOWNED.containsKey(player.m_20148_())) {
            player.getPersistentData().m_128473_(MARKER);
            player.setForcedPose(null);
            player.m_21195_(MobEffects.f_19597_);
        }
    }

    public static void tick(MinecraftServer server) {
        // Nothing to track: return early, so counter does not advance.
        if (DOWNED.isEmpty() && GRACE.isEmpty()) return;
        counter++;
        // Each grace entry loses one per call and is dropped at zero, so a 60 entry lasts exactly
        // 60 calls.
        GRACE.replaceAll((id, ticks) -> ticks - 1);
        GRACE.values().removeIf(ticks -> ticks <= 0);

        // Revive length in ticks, e.g. 3 seconds gives 60; it is also the divisor for the percent
        // below.
        int reviveTicks = PointConfig.REVIVE_SECONDS.get() * 20;
        // Iterates a copy because the offline branch, clear and revive all remove from DOWNED
        // during the loop.
        for (Map.Entry<UUID, State> entry : new ArrayList<>(DOWNED.entrySet())) {
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            State state = entry.getValue();
            // Offline player: only the entry is dropped, and the persistent marker is left for
            // onLogin.
            if (player == null) { DOWNED.remove(entry.getKey()); continue; }

            // When inRun or m_6084_() is false, the downed state ends without marking an exit from
            // the run.
            if (!inRun(player) || !player.m_6084_()) { clear(player); continue; }

            List<ServerPlayer> mates = teammatesOf(player);
            boolean someoneStanding = false;
            boolean someoneReviving = false;
            ServerPlayer reviver = null;
            // Any non-downed mate counts as standing. Of those, the first with m_6144_() true, the
            // same m_9236_() and within RANGE_SQR becomes the reviver, and later qualifying mates
            // are ignored.
            for (ServerPlayer mate : mates) {
                if (isDowned(mate)) continue;
                someoneStanding = true;
                if (reviver == null && mate.m_6144_() && mate.m_9236_() == player.m_9236_()
                        && mate.m_20280_(player) <= RANGE_SQR) {
                    reviver = mate;
                    someoneReviving = true;
                }
            }

            // Bleed out.
            state.ticksLeft--;
            if (!someoneStanding) state.ticksLeft = 0; // nobody left standing to revive

            // Progress gains one per tick while reviving and loses two otherwise, never below 0; a
            // released hold at 40 empties in 20 ticks.
            if (someoneReviving) state.progress++;
            else state.progress = Math.max(0, state.progress - 2); // regress when the reviver lets go

            // Checked before bleed-out, so reaching full progress on the final tick still saves
            // the player.
            if (someoneReviving && state.progress >= reviveTicks) {
                revive(player, reviver);
                continue;
            }
            // Bleed-out clears state, then marks the player exiting the wave session, or the
            // extraction session if the wave call returns false.
            if (state.ticksLeft <= 0) {
                clear(player);
                player.m_213846_(Component.m_237113_(someoneStanding ? "You bled out." : "Your whole team is down."));
                if (!WaveManager.markExiting(player)) ExtractionManager.markExiting(player); // out of the run
                continue;
            }

            // Still down: keep them alive and in the crawl.
            if (player.m_21223_() < 1.0F) player.m_21153_(2.0F);
            // Reapplied every tick so the crawl pose holds for the whole time down.
            player.setForcedPose(Pose.SWIMMING);
            player.m_6858_(false);

            if (counter % 10 == 0) { // ~2 Hz HUD refresh
                // Capped at 100, e.g. progress 45 of 60 ticks gives 75.
                int percent = Math.min(100, state.progress * 100 / reviveTicks);
                // Remaining seconds round up: 21 ticks send 2, 20 send 1.
                PointNetwork.sendDowned(player, new SyncDownedPacket(
                        true, (state.ticksLeft + 19) / 20, percent));
                if (reviver != null) {
                    reviver.m_5661_(Component.m_237113_(
                            "Reviving " + player.m_7755_().getString() + "... " + percent + "%"), true);
                }
                // Retargeting runs only on these refresh ticks, not every tick.
                retarget(player, mates);
            }
        }
    }

    /** Mobs targeting the downed player switch to the nearest standing teammate instead. */
    private static void retarget(ServerPlayer downed, List<ServerPlayer> mates) {
        // Mobs in the area from m_20191_().m_82400_(48.0D) whose m_5448_() is the downed player.
        List<Mob> chasing = downed.m_9236_().m_6443_(Mob.class,
                downed.m_20191_().m_82400_(48.0D),
                mob -> mob.m_5448_() == downed);
        for (Mob mob : chasing) {
            ServerPlayer best = null;
            double bestDistance = Double.MAX_VALUE;
            for (ServerPlayer mate : mates) {
                // Downed mates and mates with a different m_9236_() than the mob are skipped; the
                // smallest m_20280_ value wins.
                if (isDowned(mate) || mate.m_9236_() != mob.m_9236_()) continue;
                double d = mate.m_20280_(mob);
                if (d < bestDistance) { bestDistance = d; best = mate; }
            }
            // With no eligible mate, best stays null and is passed on unchanged.
            mob.m_6710_(best);
        }
    }

    /**
     * Ends the downed state and starts GRACE_TICKS of protection. m_21153_ gets the larger of 1
     * and REVIVE_HEALTH_PERCENT of m_21233_(), e.g. 50% of 20 gives 10.
     */
    private static void revive(ServerPlayer player, ServerPlayer reviver) {
        DOWNED.remove(player.m_20148_());
        GRACE.put(player.m_20148_(), GRACE_TICKS);
        player.getPersistentData().m_128473_(MARKER);
        player.setForcedPose(null);
        player.m_21195_(MobEffects.f_19597_);
        player.m_21153_(Math.max(1.0F,
                player.m_21233_() * PointConfig.REVIVE_HEALTH_PERCENT.get() / 100.0F));
        PointNetwork.sendDowned(player, SyncDownedPacket.off());
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_,
                SoundSource.PLAYERS, 0.8F, 1.2F);
        player.m_213846_(Component.m_237113_("You were revived by " + reviver.m_7755_().getString() + "!"));
        reviver.m_213846_(Component.m_237113_("You revived " + player.m_7755_().getString() + "."));
    }

    private static void showTitle(ServerPlayer player, String title, String subtitle) {
        // Fade-in 5, stay 50 and fade-out 10 ticks; the subtitle is sent before the title, whose
        // arrival displays both.
        player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(5, 50, 10));
        player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_(subtitle)));
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_(title)));
    }
}
