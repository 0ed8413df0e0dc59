/*
 * Checks the points economy through commands, kills and client sync. It covers the admin /points
 * commands, /pay, the top list, kill rewards with headshot bonuses, and persistence over death, a
 * level change and a restart. Kills go through a damage source naming the killer, and headshot
 * also posts the gun kill event. After a tick, ClientPointsState and ClientKillFeed are read to
 * see what reached the client. with sets a config value for one action and restores it afterwards.
 */
package com.obtania.pointshop;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obtania.pointshop.client.ClientKillFeed;
import com.obtania.pointshop.client.ClientPointsState;
import com.obtania.pointshop.config.PointConfig;
import com.obtania.pointshop.data.PointsData;
import com.obtania.pointshop.wave.WaveManager;
import com.tacz.guns.api.event.common.EntityKillByGunEvent;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.Launcher;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PointsTest extends GameTest {

    @AfterEach
    void clearKillFeed() {
        // The kill feed is client state kept between tests, so it is cleared after each one.
        ClientKillFeed.current().clear();
    }

    private static int points(ServerPlayer player) {
        return PointsData.get(player);
    }

    private Zombie zombie(String... tags) {
        Zombie zombie = EntityType.ZOMBIE.create(dev.level());
        // Zombies are placed at 3, -60, 3 in the overworld; the tags mark them as wave or
        // extraction mobs for the rule tests.
        zombie.moveTo(3, -60, 3, 0, 0);
        for (String tag : tags) zombie.addTag(tag);
        game.server.overworld().m_7967_(zombie);
        return zombie;
    }

    private static void kill(LivingEntity victim, ServerPlayer by) {
        // 1000 damage kills, with by as the attacker in the source. The tests pass null for a kill
        // with no player.
        victim.hurt(new DamageSource("player", by, by), 1000);
    }

    /** Kills the victim with a gun headshot as TaCZ does: the bullet's damage, then its kill event. */
    private static void headshot(LivingEntity victim, ServerPlayer by, boolean head) {
        kill(victim, by);
        MinecraftForge.EVENT_BUS.post(new EntityKillByGunEvent(victim, by, head));
    }

    private static <T> void with(ForgeConfigSpec.ConfigValue<T> value, T set, Runnable run) {
        // The old value is restored in finally even when run throws, so a failed assertion inside
        // cannot leak the setting.
        T old = value.get();
        value.set(set);
        try {
            run.run();
        } finally {
            value.set(old);
        }
    }

    private static String feedTop() {
        ClientKillFeed.Entry e = ClientKillFeed.current().get(0);
        // Formats the newest feed entry as its name, +points, and hs followed by the entry's
        // headshot value, which the tests expect as 0 or 5.
        return e.victim.getString() + " +" + e.points + " hs" + e.headshot;
    }

    @Test
    void p1_pointsTellsTheBalanceAndTopListsOfflinePlayers() {
        ServerPlayer alex = game.login("Alex");
        // Alex logs out before /points top, so the list has to include stored points of offline
        // players.
        game.type("/points set Alex 80");
        game.type("/points set Dev 30");
        game.logout(alex);
        drain(dev);
        game.type("/points");
        game.type("/points top");
        assertEquals(List.of("chat: You have 30 points", "chat: Top players by points:\n#1 Alex - 80\n#2 Dev - 30"),
                drain(dev));
    }

    @Test
    void p2_adminCommandsChangePointsAndTheClientFollows() {
        ServerPlayer alex = game.login("Alex");
        // @a gives 40 to both Dev and Alex. Taking 100 from Dev's 40 leaves 0 on the client, not a
        // negative balance.
        game.type("/points give @a 40");
        ticks(1);
        assertEquals(40, points(alex));
        assertEquals(40, ClientPointsState.getPoints());
        game.type("/points take Dev 100");
        ticks(1);
        assertEquals(0, ClientPointsState.getPoints());
        game.type("/points set Dev 7");
        ticks(1);
        assertEquals(7, ClientPointsState.getPoints());
        assertEquals(List.of("chat: Gave 40 points to 2 player(s)", "chat: Took 100 points from 1 player(s)",
                "chat: Set points to 7 for 1 player(s)"), drain(dev));
        // Alex is refused the admin subcommands: runAs returns 0 and the balance stays at 40.
        assertEquals(0, game.runAs(alex, "points give Alex 5"));
        assertEquals(40, points(alex));
        assertEquals(List.of("chat: Unknown or incomplete command: points give Alex 5"), drain(alex));
    }

    @Test
    void p3_payMovesPointsBetweenPlayers() {
        ServerPlayer alex = game.login("Alex");
        game.type("/points set Dev 50");
        drain(dev);
        game.type("/pay Alex 20");
        ticks(1);
        assertEquals(30, points(dev));
        assertEquals(20, points(alex));
        assertEquals(30, ClientPointsState.getPoints());
        assertEquals(List.of("chat: You paid 20 points to Alex"), drain(dev));
        assertEquals(List.of("chat: Dev paid you 20 points"), drain(alex));
    }

    @Test
    void p4_killRewardsPayTheKillerAndFeedTheClient() {
        // A plain zombie kill pays 5. A headshot kill pays 5 plus a bonus of 5, bringing Dev to
        // 15, and the feed shows hs5.
        kill(zombie(), dev);
        ticks(1);
        assertEquals(5, points(dev));
        assertEquals(5, ClientPointsState.getPoints());
        assertEquals("Zombie +5 hs0", feedTop());
        headshot(zombie(), dev, true);
        ticks(1);
        assertEquals(15, points(dev));
        assertEquals("Zombie +5 hs5", feedTop());
        // With zombie set to 12, one more kill gives 15 + 12 = 27. No tick is needed because
        // points are read on the server.
        with(PointConfig.MOB_POINTS, List.of("minecraft:zombie=12"), () -> kill(zombie(), dev));
        assertEquals(27, points(dev));
    }

    @Test
    void p5_pointsFollowThePlayerAndTheLeaderboardSurvivesARestart() throws Exception {
        ServerPlayer alex = game.login("Alex");
        game.type("/points set Alex 9");
        game.logout(alex);
        game.type("/points set Dev 25");
        // The balance is stored as 40 without a sync, so the client stays at 25 through the death
        // until the respawn syncs it.
        PointsData.store(dev, 40); // not synced: the respawn must sync it
        dev.hurt(new DamageSource("fall", null, null), 1000);
        ticks(1);
        assertEquals(25, ClientPointsState.getPoints());
        dev = game.respawn(dev);
        ticks(1);
        assertEquals(40, points(dev));
        assertEquals(40, ClientPointsState.getPoints());
        drain(dev);
        game.type("/points");
        assertEquals(List.of("chat: You have 40 points"), drain(dev));
        PointsData.store(dev, 60);
        // After the teleport to the arena level and a tick, the client shows the stored 60.
        dev.teleportTo(game.server.getLevel(WaveManager.ARENA), 0, 64, 0, 0, 0);
        ticks(1);
        assertEquals(60, ClientPointsState.getPoints());

        Path world = game.server.m_129843_(LevelResource.f_78182_);
        game.stop();
        game = new Launcher(world);
        // The client is reset to 0 as a new client would be, so the 60 seen after login must come
        // from the saved world.
        ClientPointsState.update(0, true); // a new client
        dev = game.login(Launcher.OWNER);
        ticks(1);
        assertEquals(60, ClientPointsState.getPoints());
        drain(dev);
        game.type("/points top");
        // Alex, offline, still appears with 9 from the saved data.
        assertEquals(List.of("chat: Top players by points:\n#1 Dev - 60\n#2 Alex - 9"), drain(dev));
    }

    @Test
    void topShowsTenRowsRichestFirstTiesByName() {
        // Each n player gets its digit as points, Zed gets 80, and Alice and bob get 50. With Dev
        // at 0, the thirteen players overflow the ten rows.
        for (String name : List.of("bob", "Alice", "Zed", "n1", "n2", "n3", "n4", "n5", "n6", "n7", "n8", "n9")) {
            game.login(name);
            game.type("/points set " + name + " " + (name.startsWith("n") ? name.substring(1) : name.equals("Zed") ? "80" : "50"));
        }
        drain(dev);
        assertEquals(13, game.runAs(dev, "points top"));
        // Alice comes before bob on the 50 tie, and n2, n1 and Dev fall below the ten rows.
        assertEquals(List.of("chat: Top players by points:\n#1 Zed - 80\n#2 Alice - 50\n#3 bob - 50\n#4 n9 - 9"
                + "\n#5 n8 - 8\n#6 n7 - 7\n#7 n6 - 6\n#8 n5 - 5\n#9 n4 - 4\n#10 n3 - 3"), drain(dev));
    }

    @Test
    void adminAmountsAndTargetsAreCheckedAndSetDoesNotFlash() {
        ServerPlayer alex = game.login("Alex");
        // An amount of 0 fails the argument's minimum of 1, and an unknown name finds no player;
        // neither changes anything.
        game.type("/points give Dev 0");
        game.type("/points give Nobody 5");
        assertEquals(0, game.runAs(alex, "points set Alex 100"));
        assertEquals(List.of("chat: Integer must not be less than 1, found 0", "chat: No player was found"), drain(dev));
        assertEquals(List.of("chat: Unknown or incomplete command: points set Alex 100"), drain(alex));
        ticks(1);
        // The last gain is read before the set, and setting Dev from 0 to 100 must leave it
        // unchanged.
        int flash = ClientPointsState.getLastGain();
        game.type("/points set Dev 100");
        ticks(1);
        assertEquals(100, ClientPointsState.getPoints());
        assertEquals(flash, ClientPointsState.getLastGain());
        // A non-admin can still read their own balance.
        assertEquals(0, game.runAs(alex, "points"));
        assertEquals(List.of("chat: You have 0 points"), drain(alex));
    }

    @Test
    void payIsRefusedWhenDisabledToOneselfOrTooPoor() {
        ServerPlayer alex = game.login("Alex");
        game.type("/points set Dev 30");
        drain(dev);
        // The refusals arrive in order: pay disabled, paying oneself, paying more than the 30
        // held, and an amount below 1. No points move.
        with(PointConfig.PAY_ENABLED, false, () -> game.type("/pay Alex 10"));
        game.type("/pay Dev 10");
        game.type("/pay Alex 31");
        game.type("/pay Alex 0");
        assertEquals(List.of("chat: Paying other players is disabled on this server.", "chat: You can't pay yourself.",
                "chat: You only have 30 points.", "chat: Integer must not be less than 1, found 0"), drain(dev));
        assertEquals(30, points(dev));
        assertEquals(0, points(alex));
        game.type("/pay Alex 30");
        // Paying all 30 works, and Alex paying it back returns 30 from runAs, so Dev ends where it
        // started.
        assertEquals(30, game.runAs(alex, "pay Dev 30"));
        assertEquals(30, points(dev));
    }

    @Test
    void killRulesOverridesModesAndHeadshots() {
        // A mob value of 0 pays nothing. A value of -4 also shows +0 with no headshot bonus, so
        // Dev stays at 0.
        with(PointConfig.MOB_POINTS, List.of("minecraft:zombie=0"), () -> kill(zombie(), dev));
        ticks(1);
        assertEquals("Zombie +0 hs0", feedTop());
        with(PointConfig.MOB_POINTS, List.of("minecraft:zombie=-4"), () -> headshot(zombie(), dev, true));
        ticks(1);
        assertEquals("Zombie +0 hs0", feedTop());
        assertEquals(0, points(dev));
        Zombie other = zombie();
        // A kill with no attacker and a zombie killed by another mob pay nothing. The body-shot
        // gun kill pays the base 5.
        kill(zombie(), null);
        other.hurt(new DamageSource("mob", other, other), 1000);
        headshot(zombie(), dev, false);
        assertEquals(5, points(dev));
        // Wave-tagged mobs pay nothing while ARENA_KILL_POINTS is off. Extraction-tagged mobs give
        // no base points but the 5 headshot bonus, bringing Dev to 10.
        with(PointConfig.ARENA_KILL_POINTS, false, () -> headshot(zombie("tacz_point_shop_wave"), dev, true));
        ticks(1);
        assertEquals("Zombie +0 hs0", feedTop());
        headshot(zombie("tacz_point_shop_extraction"), dev, true);
        ticks(1);
        assertEquals("Zombie +0 hs5", feedTop());
        with(PointConfig.EXTRACT_HEADSHOT, false, () -> headshot(zombie("tacz_point_shop_extraction"), dev, true));
        // Extraction headshots pay nothing with EXTRACT_HEADSHOT off. With HEADSHOT_BONUS at 0, a
        // normal headshot pays only the base 5, for 15 in all.
        with(PointConfig.HEADSHOT_BONUS, 0, () -> headshot(zombie(), dev, true));
        assertEquals(15, points(dev));
    }
}
