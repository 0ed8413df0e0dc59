/*
 * End-to-end tests of the arena wave mode, driven through chat commands and server ticks on a
 * shared GameTest server. They cover normal runs, boss rush, Last Stand with its buttons, wall and
 * exit circle, downed and revive handling, arena protection rules, cash-out maths and refused
 * starts. Each test reads the player's recorded output with drain and finds live wave mobs by tag.
 * Tests that change PointConfig values restore them in finally blocks, because those settings
 * would otherwise carry into later tests.
 */
package com.obtania.pointshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtania.pointshop.client.ClientDownedState;
import com.obtania.pointshop.client.ClientWaveState;
import com.obtania.pointshop.config.PointConfig;
import com.obtania.pointshop.data.PointsData;
import com.obtania.pointshop.wave.WaveManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityMobGriefingEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;

import org.junit.jupiter.api.Test;

class WaveTest extends GameTest {

    /**
     * Shared across every test, because the static listeners below write into it; w4 clears it
     * right before the kill it checks.
     */
    private static final List<String> LOOT = new ArrayList<>();

    static {
        // LOWEST priority with receiveCanceled true means the listener runs after every other
        // handler and still sees cancelled events, so it can record whether drops ended up
        // cancelled.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, LivingDropsEvent.class,
                e -> LOOT.add(e.isCanceled() ? "drops cancelled" : "drops"));
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, LivingExperienceDropEvent.class,
                e -> LOOT.add("xp " + e.getDroppedExperience()));
    }

    /**
     * Wave runs take place in the WaveManager.ARENA dimension, not the player's own level.
     */
    private ServerLevel arena() {
        return game.server.getLevel(WaveManager.ARENA);
    }

    /**
     * The box reaches z 2000 so it covers both the wave platform near the origin and the Last
     * Stand areas at z 1200 and 1500; only living mobs carrying ZOMBIE_TAG count.
     */
    private List<Mob> waveMobs() {
        return arena().getEntitiesOfClass(Mob.class, new AABB(-500, 0, -500, 1000, 200, 2000),
                m -> m.isAlive() && m.getTags().contains(WaveManager.ZOMBIE_TAG));
    }

    /**
     * 10 000 damage from a source naming the player as both direct and causing entity kills any
     * wave mob, and the kill is credited to that player.
     */
    private void killAll(ServerPlayer killer) {
        for (Mob m : waveMobs()) m.hurt(new DamageSource("player", killer, killer), 10_000);
    }

    /**
     * Builds the exact log line that a title packet leaves in the drained output.
     */
    private static String title(String text) {
        return "packet: ClientboundSetTitleTextPacket[text=" + text + "]";
    }

    @Test
    void w1_waveRunFromStartToCashOut() {
        // Sets the return point; the leave at the end must bring the player back to block (7, -60,
        // 3).
        dev.moveTo(7.5, -60, 3.5, 0, 0);
        game.type("/wave start easy");
        assertEquals(List.of("chat: Entering the arena (EASY). Wave 1 starts soon. Your base is untouched."
                + " Use /wave leave to cash out."), drain(dev));
        assertEquals(WaveManager.ARENA, dev.level().dimension());
        assertEquals(new BlockPos(0, 64, 0), dev.blockPosition());
        assertTrue(arena().getBlockState(new BlockPos(0, 63, 0)).is(Blocks.SEA_LANTERN));
        assertTrue(arena().getBlockState(new BlockPos(29, 64, 0)).is(Blocks.POLISHED_BLACKSTONE_BRICKS));

        // Wave 1 does not spawn within the first 100 ticks but has spawned by tick 121, which pins
        // its start delay between those two marks.
        ticks(100);
        assertTrue(waveMobs().isEmpty());
        ticks(21);
        assertTrue(drain(dev).contains(title("WAVE 1")));
        // 6 x 0.7 = 4.2 gives 4 mobs, and 6 x 1.4 = 8.4 gives 8 on hard, so the count is rounded
        // down.
        assertEquals(4, waveMobs().size()); // 6 x 0.7 on easy
        assertEquals(16f, waveMobs().get(0).getMaxHealth()); // 20 HP x 0.8
        // The client-side wave state already shows the 4 mobs left without any extra ticks.
        assertEquals(4, ClientWaveState.current().left); // the HUD
        killAll(dev);
        ticks(10);
        assertTrue(drain(dev).contains(title("WAVE 1 CLEARED")));

        // A second player joins mid-run; the later status line counts both players.
        ServerPlayer alex = game.login("Alex");
        assertEquals(1, game.runAs(alex, "wave join Dev"));
        assertEquals(WaveManager.ARENA, alex.level().dimension());
        assertTrue(drain(dev).contains("chat: Alex joined the run!"));
        // One cleared wave on easy is worth 75, which is the 100-point base for one wave times
        // 0.75.
        game.type("/wave status");
        assertEquals(List.of("chat: Waves cleared: 1 | Next wave (2) in 8s | Cash-out value: 75 points | Players: 2"),
                drain(dev));
        game.type("/wave mobs");
        assertTrue(drain(dev).get(0).startsWith("chat: Arena mob pool:\nTier 1 (~20 HP, waves 1-5): 1 mobs - minecraft:zombie"));
        // The return code of 0 shows that Alex's /wave mobs request is refused, while Dev's
        // succeeded.
        assertEquals(0, game.runAs(alex, "wave mobs"));

        int before = PointsData.get(dev);
        game.type("/wave leave");
        assertTrue(drain(dev).contains("chat: You left the arena. Waves cleared: 1 -> +75 points. Your items are safe."));
        assertEquals(before + 75, PointsData.get(dev));
        assertEquals(Level.OVERWORLD, dev.level().dimension());
        assertEquals(new BlockPos(7, -60, 3), dev.blockPosition());
        // Dev leaving does not end the run for Alex.
        assertTrue(WaveManager.isInSession(alex));
    }

    @Test
    void w2_bossRushMakesEveryWaveABoss() {
        game.type("/wave bossrush hard");
        assertTrue(drain(dev).get(0).startsWith("chat: BOSS RUSH - entering the arena (HARD)."));
        // 121 ticks covers the same start delay as a normal run.
        ticks(121);
        List<String> seen = drain(dev);
        assertTrue(seen.contains(title("WAVE 1 - BOSS")), seen.toString());
        assertTrue(seen.contains("bossbar: Wave 1 Boss - Zombie"), seen.toString());
        Mob boss = waveMobs().get(0);
        assertEquals(1, waveMobs().size());
        assertEquals(70f, boss.getHealth()); // 20 x (1 + 0.5 hard + 2 boss)
        killAll(dev);
        ticks(10);
        seen = drain(dev);
        assertTrue(seen.contains("bossbar removed: Wave 1 Boss - Zombie"), seen.toString());
        assertTrue(seen.contains("chat: Boss defeated! Bonus: +250 points"), seen.toString());
        game.type("/wave status");
        // Boss rush on hard: the 100-point base for one wave times 1.5 gives 150, plus the 250
        // boss bonus, so 400.
        assertTrue(drain(dev).get(0).contains("Cash-out value: 400 points"));  // 100 x 1.5 + 250
        // The next boss wave is expected within 181 more ticks after the clear.
        ticks(161 + 20);
        assertTrue(drain(dev).contains(title("WAVE 2 - BOSS")));
    }

    @Test
    void w3_lastStandButtonsWallAndExitCircle() {
        game.type("/laststand tunnel");
        List<String> seen = drain(dev);
        assertTrue(seen.contains(title("LAST STAND")) && seen.contains("bossbar: Base Wall"), seen.toString());
        // Last Stand puts the player at (0, 64, 1200), far from the ordinary arena centre.
        assertEquals(new BlockPos(0, 64, 1200), dev.blockPosition());
        // The green button starts a wave, and the gold button repairs the wall with points.
        BlockPos green = new BlockPos(-2, 64, 1198), gold = new BlockPos(2, 64, 1198);
        assertTrue(arena().getBlockState(new BlockPos(-2, 64, 1197)).is(Blocks.EMERALD_BLOCK));

        dev.useItemOn(green, InteractionHand.MAIN_HAND);
        assertTrue(drain(dev).contains(title("WAVE 1")));
        ticks(20);
        Mob zombie = waveMobs().get(0);
        // The zombie is teleported onto the wall line; 20 ticks later the wall has lost one point,
        // 3000 to 2999.
        zombie.moveTo(11.5, 64, 1200.5, 0, 0); // reached the wall
        ticks(20);
        game.type("/wave status");
        assertTrue(drain(dev).contains("chat: Last Stand | Waves cleared: 0 | Wall: 2999/3000 | wave 1 running"
                + " | Cash-out value: 0 points | Players: 1"));

        // With 0 points the repair is refused and only the price is shown, so PointsData.add is
        // needed before the second press succeeds.
        dev.useItemOn(gold, InteractionHand.MAIN_HAND);
        assertTrue(drain(dev).contains("actionbar: Repairing the wall costs 1 points."));
        PointsData.add(dev, 10);
        dev.useItemOn(gold, InteractionHand.MAIN_HAND);
        assertTrue(drain(dev).contains("actionbar: Dev repaired the wall (-1 points)"));
        assertEquals(9, PointsData.get(dev));

        ticks(140);
        // By 160 ticks after the start Last Stand has spawned 50 mobs, far more than the 4 to 8 of
        // an ordinary first wave.
        assertEquals(50, waveMobs().size());
        killAll(dev);
        ticks(10);
        assertTrue(drain(dev).contains(title("WAVE 1 CLEARED")));
        int before = PointsData.get(dev);
        // Standing on the exit circle for 70 ticks cashes the player out; on Last Stand one
        // cleared wave pays the plain 100.
        dev.moveTo(15.5, 64, 1200.5, 0, 0);
        ticks(70);
        assertTrue(drain(dev).contains("chat: You left the arena. Waves cleared: 1 -> +100 points. Your items are safe."));
        assertEquals(before + 100, PointsData.get(dev));
        assertEquals(Level.OVERWORLD, dev.level().dimension());
    }

    @Test
    void r1_downedPlayerIsRevivedByACrouchingTeammateOrBleedsOut() {
        ServerPlayer alex = game.login("Alex");
        game.type("/wave start");
        game.runAs(alex, "wave join Dev");
        drain(dev);
        drain(alex);
        // A generic source with no entity, so the hit is not credited to anyone.
        DamageSource hit = new DamageSource("generic", null, null);
        // 100 damage would kill outright, but inside a run it leaves the player downed and still
        // alive.
        dev.hurt(hit, 100);
        assertTrue(dev.isAlive());
        assertTrue(drain(dev).contains(title("YOU ARE DOWN")));
        assertTrue(drain(alex).contains("chat: Dev is down! Stand next to them and hold SHIFT to revive."));
        ticks(1);
        assertTrue(ClientDownedState.isDowned());
        assertFalse(dev.hurt(hit, 100)); // downed players are protected

        // Alex crouching for 100 ticks revives Dev with 10 health.
        alex.setShiftKeyDown(true);
        ticks(100);
        assertTrue(drain(dev).contains("chat: You were revived by Alex!"));
        assertFalse(ClientDownedState.isDowned());
        assertEquals(10f, dev.getHealth());
        assertFalse(dev.hurt(hit, 1)); // and for a moment after the revive
        alex.setShiftKeyDown(false);

        // 60 ticks lets the post-revive protection run out, so the next hit downs Dev again.
        ticks(60); // grace after the revive
        dev.hurt(hit, 100);
        ticks(1);
        assertTrue(ClientDownedState.isDowned());
        // With nobody reviving, 601 ticks is enough to bleed out. Bleeding out sends Dev home with
        // no points, while Alex stays in the run.
        ticks(601);
        List<String> seen = drain(dev);
        assertTrue(seen.contains("chat: You bled out."), seen.toString());
        assertTrue(seen.contains("chat: You were knocked out! Waves cleared: 0 (no points). Your items are safe."));
        assertEquals(Level.OVERWORLD, dev.level().dimension());
        assertFalse(ClientDownedState.isDowned());
        assertTrue(WaveManager.isInSession(alex));
    }

    @Test
    void w4_arenaRules() {
        ServerPlayer alex = game.login("Alex");
        game.type("/wave start");
        game.runAs(alex, "wave join Dev");
        // Two players are in this run, so more mobs spawn than in the single-player w1.
        ticks(141); // 4 + 2 spawned
        List<Mob> mobs = waveMobs();
        Mob a = mobs.get(0), b = mobs.get(1);
        // Targeting another wave mob does not stick; the mob ends up aiming at a player instead.
        a.setTarget(b);
        assertTrue(a.getTarget() instanceof ServerPlayer);
        assertFalse(b.hurt(new DamageSource("mob", a, a), 5));
        LOOT.clear();
        killAll(dev);
        // Kills in the arena have their drops cancelled and yield 0 experience.
        assertEquals(List.of("drops cancelled", "xp 0"), LOOT.subList(0, 2));

        // The arena floor cannot be broken or built on in survival. The Last Stand platform allows
        // building except on its centre column and its buttons, and creative mode may break the
        // floor.
        BlockPos floor = new BlockPos(3, 63, 3);
        BlockState stone = Blocks.COBBLESTONE.defaultBlockState();
        assertFalse(dev.destroyBlock(floor));
        assertFalse(dev.placeBlock(new BlockPos(3, 64, 3), stone));
        assertTrue(dev.placeBlock(new BlockPos(3, 64, 1203), stone)); // Last Stand platform
        assertFalse(dev.placeBlock(new BlockPos(0, 64, 1200), stone)); // its centre column
        assertFalse(dev.placeBlock(new BlockPos(-2, 64, 1198), stone)); // its button
        dev.setCreative(true);
        assertTrue(dev.destroyBlock(floor));
        dev.setCreative(false);

        // Explosions in the arena have their block list emptied, and mob griefing is denied.
        List<BlockPos> blown = new ArrayList<>(List.of(floor));
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(dev.m_284548_(), blown));
        assertTrue(blown.isEmpty());
        EntityMobGriefingEvent griefing = new EntityMobGriefingEvent(b);
        MinecraftForge.EVENT_BUS.post(griefing);
        assertEquals(Event.Result.DENY, griefing.getResult());

        ticks(10);
        game.logout(alex);
        assertEquals(100, PointsData.get(alex));
        assertTrue(WaveManager.isInSession(dev));
        // Alex's 100 points are kept through the logout. Logging back in after the run has moved
        // on sends Alex to the overworld with a notice.
        alex = game.login("Alex"); // logged out in the arena, and the run goes on without Alex
        assertEquals(Level.OVERWORLD, alex.m_9236_().m_46472_());
        assertEquals(List.of("chat: Your run ended while you were away. You've been sent back."), drain(alex));
    }

    /**
     * Keeps killing wave mobs in 10-tick steps until status shows the wanted count. It stops after
     * 30 rounds, so a wave that never clears shows up as a failed assertion rather than an endless
     * loop.
     */
    private void clearWave(int cleared) {
        for (int i = 0; i < 30 && !WaveManager.status(dev).startsWith("Waves cleared: " + cleared); i++) {
            killAll(dev);
            ticks(10);
        }
    }

    @Test
    void cashOutCountsWavesSinceJoiningTimesDifficultyAndMayPayPerWave() {
        game.type("/wave start hard");
        ticks(141);
        assertEquals(8, waveMobs().size()); // 6 x 1.4
        // Hard gives 20 x 1.5 = 30 max health.
        assertEquals(30f, waveMobs().get(0).getMaxHealth());
        clearWave(1);
        assertTrue(WaveManager.status(dev).endsWith("Cash-out value: 150 points | Players: 1"));
        ServerPlayer alex = game.login("Alex");
        game.runAs(alex, "wave join Dev");
        // A player who joins late starts at 0, since cash-out counts only waves cleared since
        // joining.
        assertTrue(WaveManager.status(alex).contains("Cash-out value: 0 points"));
        // With pay-per-wave on, each clear pays at once: Alex is owed the table step from 1 to 2
        // waves, 250 - 100 = 150, times the hard 1.5, giving 225.
        PointConfig.WAVE_PAY_PER_WAVE.set(true);
        try {
            ticks(160);
            clearWave(2);
        } finally {
            PointConfig.WAVE_PAY_PER_WAVE.set(false);
        }
        assertEquals(225, PointsData.get(alex)); // (250 - 100) x 1.5, paid at the clear
        game.type("/wave leave");
        // Dev was already paid per wave, so leaving adds nothing more.
        assertTrue(drain(dev).contains("chat: You left the arena. Waves cleared: 2 (no points). Your items are safe."));
        assertEquals(2500, WaveManager.payoutFor(12)); // 2000 + 2 x 250 past the table
    }

    @Test
    void startsAreRefusedWhenDisabledPeacefulBusyOrAlreadyRunning() {
        ServerPlayer alex = game.login("Alex");
        // Restored in finally so a failed command cannot leave wave mode off for later tests.
        PointConfig.WAVE_ENABLED.set(false);
        try {
            game.type("/wave start");
        } finally {
            PointConfig.WAVE_ENABLED.set(true);
        }
        // Peaceful refuses both boss rush and Last Stand before any arena is set up.
        game.server.getWorldData().setDifficulty(Difficulty.PEACEFUL);
        game.type("/wave bossrush");
        game.type("/laststand open");
        game.server.getWorldData().setDifficulty(Difficulty.NORMAL);
        game.type("/wave join Alex");
        assertEquals(List.of("chat: Wave mode is disabled on this server.",
                "chat: Wave mode doesn't work on Peaceful difficulty (zombies can't exist there).",
                "chat: Last Stand doesn't work on Peaceful difficulty (zombies can't exist there).",
                "chat: Alex isn't in a wave run."), drain(dev));

        int arenas = PointConfig.WAVE_MAX_ARENAS.get();
        // With room for one arena, Alex's start takes it and Dev's start is turned away as busy.
        PointConfig.WAVE_MAX_ARENAS.set(1);
        try {
            game.runAs(alex, "wave start");
            game.type("/wave start");
        } finally {
            PointConfig.WAVE_MAX_ARENAS.set(arenas);
        }
        assertEquals(List.of("chat: All arenas are busy right now. Try again in a moment."), drain(dev));
        game.type("/laststand open");
        drain(alex);
        game.runAs(alex, "wave start");
        ServerPlayer sam = game.login("Sam");
        // Only one defender may open Last Stand at a time while Dev holds it; a player already in
        // a run cannot start another one.
        game.runAs(sam, "laststand open");
        assertEquals(List.of("chat: You're already in a wave run. Use /wave leave to cash out."), drain(alex));
        assertTrue(drain(sam)
                .contains("chat: Someone is already defending this base. Use /wave join <player> to help."));
    }

    @Test
    void lastStandOverrunEndsTheWaveAndLocksTheButtons() {
        int hp = PointConfig.LS_WALL_HP.get();
        // A 2-point wall lets two mobs reaching it end the stand at once.
        PointConfig.LS_WALL_HP.set(2);
        try {
            game.type("/laststand open");
        } finally {
            PointConfig.LS_WALL_HP.set(hp);
        }
        BlockPos green = new BlockPos(-2, 64, 1498);
        dev.useItemOn(green, InteractionHand.MAIN_HAND);
        ticks(20);
        // Every spawned mob is moved onto the wall line; the overrun then removes all wave mobs.
        for (Mob m : waveMobs()) m.moveTo(11.5, 64, 1500.5, 0, 0);
        ticks(20);
        assertTrue(drain(dev).contains(title("BASE OVERRUN")));
        assertTrue(waveMobs().isEmpty());
        // After the base falls the green button no longer starts waves and tells players to leave
        // through the blue circle.
        dev.useItemOn(green, InteractionHand.MAIN_HAND);
        assertEquals(List.of("actionbar: The base fell. Everyone stand on the blue circle to go home, then start again."),
                drain(dev));
        assertTrue(WaveManager.status(dev).contains("Wall: 0/2 | base fell"));
    }
}
