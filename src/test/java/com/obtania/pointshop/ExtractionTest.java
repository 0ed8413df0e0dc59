/*
 * Plays extraction runs on a server and checks the messages players are sent, where they stand,
 * their balances and the blocks of the built arena. startRun sets the room count and boss spacing,
 * starts an easy run and ticks until Dev is in the arena. walk moves a player along the corridor
 * at z 600.5 and ticks so the run reacts. eastWall and doorOpen read blocks to find a room's east
 * wall and whether its door gap is open, and mobs lists living tagged mobs in the arena box.
 * Config values changed by a test are set back after each one.
 */
package com.obtania.pointshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtania.pointshop.client.ClientExtractionState;
import com.obtania.pointshop.config.PointConfig;
import com.obtania.pointshop.data.PointsData;
import com.obtania.pointshop.extraction.ExtractionManager;
import com.obtania.pointshop.wave.WaveManager;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.fml.loading.Launcher;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ExtractionTest extends GameTest {

    @AfterEach
    void restoreConfig() {
        // These values match the easy tier in the usage text: 10 rooms and 1200 seconds, shown as
        // 20:00. Index 0 is the slot that startRun sets before typing /extraction easy.
        PointConfig.EXTRACT_ENABLED.set(true);
        PointConfig.EXTRACT_ROOMS[0].set(10);
        PointConfig.EXTRACT_TIME[0].set(1200);
        PointConfig.EXTRACT_BOSS_EVERY.set(5);
        PointConfig.EXTRACT_EXIT_DELAY.set(30);
    }

    private ServerLevel arena() {
        return game.server.m_129880_(WaveManager.ARENA);
    }

    private List<Mob> mobs() {
        // The box spans x -16 to 4000 and z 560 to 640 around the corridor. Only living mobs with
        // the extraction tag count.
        return arena().m_6443_(Mob.class, new AABB(-16, 0, 560, 4000, 200, 640),
                m -> m.m_6084_() && m.m_19880_().contains(ExtractionManager.TAG));
    }

    private void killAll() {
        // Each mob takes 10000 damage from Dev, so the kills are Dev's. Ten ticks let the room
        // react, for example by opening its door.
        for (Mob m : mobs()) m.hurt(new DamageSource("player", dev, dev), 10000);
        ticks(10);
    }

    // Starts a run of the given rooms (boss every bossEvery) and ticks until the build is done and Dev is in.
    private void startRun(int rooms, int bossEvery) {
        PointConfig.EXTRACT_ROOMS[0].set(rooms);
        PointConfig.EXTRACT_BOSS_EVERY.set(bossEvery);
        game.type("/extraction easy");
        // Building the run takes ticks. The loop stops as soon as Dev is in the arena, or after
        // 400 ticks, in which case the assertion fails.
        for (int i = 0; i < 400 && dev.level() != arena(); i++) game.tick();
        assertEquals(arena(), dev.level());
    }

    private void walk(ServerPlayer player, double x) {
        player.moveTo(x, 64, 600.5, -90, 0);
        ticks(20);
    }

    // The east wall of the room holding x (its door is at z 599..601, the wall beside it always solid).
    private int eastWall(int x) {
        while (arena().m_8055_(new BlockPos(x, 65, 603)).m_60795_()) x++;
        return x;
    }

    private boolean doorOpen(int wall) {
        // The door counts as open when the block at z 600, height 65, in the wall passes the same
        // check the wall scan uses.
        return arena().m_8055_(new BlockPos(wall, 65, 600)).m_60795_();
    }

    @Test
    void e1_extractionRunGoesRoomByRoomToThePayout() {
        PointConfig.EXTRACT_EXIT_DELAY.set(1);
        startRun(4, 2); // room 2 and 4 bosses, room 3 safe
        List<String> seen = drain(dev);
        // The 20:00 clock is EXTRACT_TIME[0] of 1200 seconds. Dev starts at x 2.5, before the
        // first room.
        assertTrue(seen.get(0).startsWith("chat: Generating a new EASY expedition: 4 rooms, 20:00 on the clock."), seen.get(0));
        assertTrue(seen.contains("packet: ClientboundSetTitleTextPacket[text=EXTRACTION - EASY]"), seen.toString());
        assertEquals(2.5, dev.getX());

        // Room 1's wall is searched from x 14. Walking to x 20 enters room 1 and starts the clock.
        int wall1 = eastWall(14);
        walk(dev, 20);
        assertTrue(drain(dev).contains("chat: The clock is ticking: 20:00 left."));
        // The client state reports phase 2 once Dev is inside room 1, and the door stays shut
        // until its mobs die.
        assertEquals(2, ClientExtractionState.current().phase);
        assertFalse(doorOpen(wall1));
        killAll();
        assertTrue(doorOpen(wall1));
        assertTrue(drain(dev).contains("packet: ClientboundSetTitleTextPacket[text=ROOM 1 CLEARED]"));

        // Seven blocks past a wall lies inside the next room; every room here is entered this way.
        walk(dev, wall1 + 7);
        assertTrue(drain(dev).contains("bossbar: Room 2 Boss - Zombie"));
        assertEquals(1, mobs().size());
        killAll();
        seen = drain(dev);
        // The boss pays 250. The 350 banked at the safe zone fits 50 for each of the two cleared
        // rooms plus that bonus.
        assertTrue(seen.contains("chat: Boss defeated! Bonus: +250 points"), seen.toString());
        assertTrue(seen.contains("bossbar removed: Room 2 Boss - Zombie"), seen.toString());

        int wall2 = eastWall(wall1 + 7);
        walk(dev, wall2 + 7);
        assertTrue(drain(dev).contains("chat: Safe zone reached: 350 points were added to your balance."));
        assertEquals(350, PointsData.get(dev));
        int wall3 = eastWall(wall2 + 7);
        int chests = 0;
        // Counts non-empty containers on the column halfway between wall2 + 5 and wall3 - 1,
        // across z 580 to 620.
        for (int z = 580; z <= 620; z++) {
            if (arena().m_7702_(new BlockPos((wall2 + 5 + wall3 - 1) / 2, 64, z)) instanceof Container c && !c.m_7983_()) chests++;
        }
        assertEquals(2, chests);

        walk(dev, wall3 + 7);
        killAll();
        // EXTRACT_EXIT_DELAY is 1 here, and thirty ticks give the exit time to send Dev back to
        // the overworld.
        ticks(30);
        seen = drain(dev);
        assertTrue(seen.contains("chat: Expedition complete! Rooms cleared: 3 of 4 -> +300 points (+350 banked earlier). Your items are safe."), seen.toString());
        assertEquals(Level.OVERWORLD, dev.level().m_46472_());
        // 650 is the 350 banked at the safe zone plus the 300 paid at the end.
        assertEquals(650, PointsData.get(dev));
    }

    @Test
    void timeRunningOutEndsTheRunWithWhatWasEarned() {
        // 30 seconds of clock: status shows 0:30 and "not started", since the clock starts on
        // entering room 1.
        PointConfig.EXTRACT_TIME[0].set(30);
        startRun(3, 0);
        game.type("/extraction status");
        assertTrue(drain(dev).contains("chat: EASY | Room 1/3 | Time left: 0:30 (not started) | Enemies left: not entered yet | Reward so far: 0 points"));
        int wall1 = eastWall(14);
        walk(dev, 20);
        killAll();
        walk(dev, wall1 + 7);
        drain(dev);
        // 600 ticks is 30 seconds at 20 ticks a second, enough for the clock to run out. The loop
        // ends once Dev leaves the arena.
        for (int i = 0; i < 600 && dev.level() == arena(); i++) game.tick();
        List<String> seen = drain(dev);
        assertTrue(seen.contains("packet: ClientboundSetTitleTextPacket[text=TIME'S UP]"), seen.toString());
        // Only room 1 was cleared, paying 50.
        assertTrue(seen.contains("chat: Time ran out! Rooms cleared: 1 of 3 -> +50 points. Your items are safe."), seen.toString());
        assertEquals(50, PointsData.get(dev));
        assertTrue(mobs().isEmpty());
    }

    @Test
    void lateJoinersEarnFromTheirJoinAndLogoutOrKnockoutPaysOut() {
        ServerPlayer alex = game.login("Alex");
        startRun(3, 0);
        int wall1 = eastWall(14);
        walk(dev, 20);
        killAll();
        // runAs returns 1 for the successful join.
        assertEquals(1, game.runAs(alex, "extraction join Dev"));
        assertEquals(arena(), alex.level());
        assertEquals(wall1 + 2.5, alex.getX()); // in the corridor before room 2, the next to enter
        assertTrue(drain(dev).contains("chat: Alex joined the expedition!"));
        walk(dev, wall1 + 7);
        killAll();

        game.logout(alex);
        assertEquals(50, PointsData.get(alex)); // room 2 only
        // 1000 damage leaves Dev alive because the run takes the knockout. While exiting, further
        // hurt calls return false.
        dev.hurt(new DamageSource("generic", null, null), 1000);
        assertTrue(dev.m_6084_());
        assertFalse(dev.hurt(new DamageSource("generic", null, null), 5)); // exiting: no damage
        ticks(1);
        // Dev cleared rooms 1 and 2, so 2 of 3 pays 100, while Alex's logout paid only for room 2.
        assertTrue(drain(dev).contains("chat: You were knocked out! Rooms cleared: 2 of 3 -> +100 points. Your items are safe."));
        assertEquals(Level.OVERWORLD, dev.level().m_46472_());
        assertEquals(100, PointsData.get(dev));
        // With both players gone, the run is over.
        assertFalse(ExtractionManager.isActive());
    }

    @Test
    void aRoomsDoorStaysShutWhileItsEnemiesLive() {
        startRun(2, 0);
        int wall1 = eastWall(14);
        walk(dev, 20);
        // Stepping three blocks past the shut door is undone: Dev is put back 1.5 blocks inside
        // the room.
        dev.moveTo(wall1 + 3, 64, 600.5, -90, 0);
        ticks(10);
        assertEquals(wall1 - 1.5, dev.getX()); // put back into the room
        // Standing right at the shut door sends the CANNOT GO IN. title.
        walk(dev, wall1 - 0.5);
        assertTrue(drain(dev).contains("packet: ClientboundSetTitleTextPacket[text=CANNOT GO IN.]"));
        Mob last = mobs().get(0);
        // All but one mob die. The door stays shut while that one lives, even after it is held in
        // the safe zone for twenty ticks.
        for (Mob m : mobs()) if (m != last) m.hurt(new DamageSource("player", dev, dev), 10000);
        ticks(10);
        assertFalse(doorOpen(wall1));
        for (int i = 0; i < 20; i++) { // the last one chases someone back into the safe zone
            last.moveTo(2.5, 64, 600.5, 0, 0);
            game.tick();
        }
        assertFalse(doorOpen(wall1));
        killAll();
        assertTrue(doorOpen(wall1));
        // Leaving pays for the one room cleared.
        game.type("/extraction leave");
        assertTrue(drain(dev).contains("chat: You left the expedition. Rooms cleared: 1 of 2 -> +50 points. Your items are safe."));
        assertEquals(Level.OVERWORLD, dev.level().m_46472_());
    }

    @Test
    void refusalsAndUsage() {
        ServerPlayer alex = game.login("Alex");
        game.type("/extraction");
        // Without a difficulty, the command prints its usage only.
        assertEquals(List.of("chat: Choose a difficulty: /extraction easy | medium | hard  (10 / 25 / 50 rooms, "
                + "20 / 40 / 75 minutes). Other commands: join <player>, leave, status."), drain(dev));
        game.type("/extraction status");
        game.type("/extraction leave");
        // Status and leave each refuse with their own text when Dev has no run.
        assertEquals(List.of("chat: You're not in an extraction run. Start one with /extraction.",
                "chat: You're not in an extraction run."), drain(dev));
        PointConfig.EXTRACT_ENABLED.set(false);
        // The refusals are checked in order: disabled config, Peaceful difficulty, then a join
        // target not in a run. Each setting is put back right after its command.
        game.type("/extraction easy");
        PointConfig.EXTRACT_ENABLED.set(true);
        game.server.m_129910_().setDifficulty(Difficulty.PEACEFUL);
        game.type("/extraction easy");
        game.server.m_129910_().setDifficulty(Difficulty.NORMAL);
        game.type("/extraction join Alex");
        assertEquals(List.of("chat: Extraction mode is disabled on this server.",
                "chat: Extraction mode doesn't work on Peaceful difficulty (hostile mobs can't exist there).",
                "chat: Alex isn't in an extraction run."), drain(dev));
        // None of these commands started a run.
        assertFalse(ExtractionManager.isActive());

        game.type("/extraction easy");
        drain(dev);
        // A second start by a member and a start by someone else get different refusals.
        game.type("/extraction medium");
        game.runAs(alex, "extraction hard");
        assertEquals(List.of("chat: You're already in an extraction run. Use /extraction leave to go back."), drain(dev));
        assertEquals(List.of("chat: An extraction run is already in progress. Join it with /extraction join <player>."), drain(alex));
    }

    @Test
    void eventsKeepTheRegionAndStopTheRunWithTheServer() throws Exception {
        startRun(2, 0);
        walk(dev, 20);
        Mob mob = mobs().get(0);
        // post returns true when the event is cancelled, so drops of run mobs are cancelled and
        // their experience is set to 0.
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(mob)));
        LivingExperienceDropEvent xp = new LivingExperienceDropEvent(mob, 5);
        MinecraftForge.EVENT_BUS.post(xp);
        assertEquals(0, xp.getDroppedExperience());

        Mob foreign = EntityType.f_20501_.m_20615_(arena());
        foreign.moveTo(20, 64, 600, 0, 0);
        // A mob not from the run is refused at z 600, inside the mob box, and accepted at z 700,
        // outside it.
        assertFalse(arena().m_7967_(foreign));
        foreign.moveTo(20, 64, 700, 0, 0);
        assertTrue(arena().m_7967_(foreign));

        // Stopping the server ends the run; a server on a new world then knows no run.
        game.stop();
        assertFalse(ExtractionManager.isActive());
        // The new game is kept in the game field so that GameTest's stopGame stops it after the
        // test.
        game = new Launcher(Files.createTempDirectory(GAME_DIR, "world"));
        dev = game.login(Launcher.OWNER);
        game.type("/extraction status");
        assertEquals(List.of("chat: You're not in an extraction run. Start one with /extraction."), drain(dev));
    }
}
