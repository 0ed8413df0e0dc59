/*
 * Plays Wasteland raid runs in the arena dimension: starting with or without the vehicle mod, map
 * generation, clearing guarded buildings, opening chests for loot points, banking at the exit
 * circle, and losing the loot on leave or death. It also covers joining another player's run, road
 * maps with highways, bars joining inside map cells, and deleting the arena's saved map files.
 * Config changes go through set, which keeps the first value seen for each key, and restore writes
 * those back after each test; smallMap shrinks the map before each one. Helpers scan the chat
 * lines drained from players, tick until a line appears and add up the loot points promised.
 */
package com.obtania.pointshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtania.pointshop.config.PointConfig;
import com.obtania.pointshop.data.PointsData;
import com.obtania.pointshop.raid.RaidManager;
import com.obtania.pointshop.wave.WaveManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.Launcher;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WastelandTest extends GameTest {
    /**
     * Pairs each horizontal direction with the block-state property checked for that side of a
     * bars block.
     */
    private static final Map<Direction, Property<Boolean>> SIDES = Map.of(Direction.NORTH, BlockStateProperties.f_61368_,
            Direction.EAST, BlockStateProperties.f_61369_, Direction.SOUTH, BlockStateProperties.f_61370_,
            Direction.WEST, BlockStateProperties.f_61371_);
    /**
     * Original config values, one per key, to put back after the test.
     */
    private final Map<ForgeConfigSpec.ConfigValue<Object>, Object> saved = new HashMap<>();

    @SuppressWarnings("unchecked")
    private <T> void set(ForgeConfigSpec.ConfigValue<T> value, T to) {
        // putIfAbsent keeps the value from before the test even when a key is set twice.
        saved.putIfAbsent((ForgeConfigSpec.ConfigValue<Object>) value, value.get());
        value.set(to);
    }

    /** The smallest map: 9 x 9 cells, three by three around each player and by pregen. */
    @BeforeEach
    void smallMap() {
        set(PointConfig.RAID_MAP_RADIUS, 4);
        set(PointConfig.RAID_GEN_RADIUS, 1);
        set(PointConfig.RAID_PREGEN_RADIUS, 1);
        set(PointConfig.RAID_EXIT_SECONDS, 1);
        set(PointConfig.RAID_SEED, 7);
    }

    @AfterEach
    void restore() {
        saved.forEach(ForgeConfigSpec.ConfigValue::set);
    }

    private ServerLevel arena() {
        return game.server.m_129880_(WaveManager.ARENA);
    }

    private <T extends Entity> List<T> raid(Class<T> type, Entity around, double r) {
        // Grows a box around the entity's block by r and keeps only entities with the raid tag, so
        // ordinary mobs and other entities are ignored.
        return arena().m_6443_(type, new AABB(around.m_20183_()).m_82400_(r), e -> e.m_19880_().contains(RaidManager.TAG));
    }

    private static String find(List<String> seen, String regex) {
        Pattern p = Pattern.compile(regex);
        // Returns the first line the whole regex matches, or null.
        for (String s : seen) if (p.matcher(s).matches()) return s;
        return null;
    }

    private static int number(String line, String regex) {
        Matcher m = Pattern.compile(regex).matcher(line);
        // Fails the test if the line has no match, and otherwise parses group 1 as an int.
        assertTrue(m.find(), line);
        return Integer.parseInt(m.group(1));
    }

    /** Chests within r blocks around the entity, as the player finds them by looking. */
    private List<BlockPos> chests(Entity around, int r) {
        List<BlockPos> out = new ArrayList<>();
        BlockPos c = around.m_20183_();
        for (int x = c.m_123341_() - r; x <= c.m_123341_() + r; x++)
            for (int z = c.m_123343_() - r; z <= c.m_123343_() + r; z++)
                for (int y = 60; y < 100; y++) {
                    BlockPos p = new BlockPos(x, y, z);
                    if (arena().m_8055_(p).m_60734_() == Blocks.f_50087_) out.add(p);
                }
        return out;
    }

    private List<String> tickUntil(String regex, int max) {
        List<String> seen = new ArrayList<>();
        // Ticks one at a time and stops early once a matching line has been seen; every line seen
        // so far is kept and returned.
        for (int i = 0; i < max && find(seen, regex) == null; i++) {
            game.tick();
            seen.addAll(drain(dev));
        }
        assertNotNull(find(seen, regex), regex + " in " + seen);
        return seen;
    }

    /** Loot points the run promised in these lines: clearing bonuses and opened chests. */
    private static int loot(List<String> seen) {
        int sum = 0;
        for (String line : seen) {
            // Matches either "BUILDING CLEARED: name (+N loot points" or a bare "+N loot points"
            // at the start of a chat line; for "chat: +45 loot points (banked ...)" it adds 45.
            Matcher m = Pattern.compile("^chat: (?:BUILDING CLEARED: .*\\(|)\\+(\\d+) loot points").matcher(line);
            if (m.find()) sum += Integer.parseInt(m.group(1));
        }
        return sum;
    }

    @Test
    void wl1_wastelandRunPaysClearedBuildingsAndChestsAtTheExit() {
        set(PointConfig.RAID_SPAWN_SAFE, 0);
        set(PointConfig.RAID_ITEM_CHANCE, 1.0);
        set(PointConfig.RAID_BUILDING_CHANCE, 1.0);
        ModList.get().mods.remove("superbwarfare");
        try {
            // With superbwarfare missing the start is refused, and the finally puts the mod back
            // for the real start below.
            game.type("/wasteland easy pregen");
        } finally {
            ModList.get().mods.add("superbwarfare");
        }
        assertEquals(List.of("chat: Wasteland needs Superb Warfare for its vehicles."), drain(dev));
        // The refused start left Dev in the overworld.
        assertEquals(Level.OVERWORLD, dev.m_9236_().m_46472_());

        game.type("/wasteland easy pregen");
        assertEquals(WaveManager.ARENA, dev.m_9236_().m_46472_());
        assertTrue(drain(dev).contains("bossbar: Generating the Wasteland map..."));
        List<Entity> trucks = raid(Entity.class, dev, 12);
        // Right after the start, the truck is the only raid-tagged entity within 12 blocks of Dev.
        assertEquals(1, trucks.size());
        Entity truck = trucks.get(0);
        assertEquals(new ResourceLocation("superbwarfare", "truck"), ForgeRegistries.ENTITY_TYPES.getKey(truck.m_6095_()));
        // Dev stands between the exit circle and the truck, 6 and 9 blocks out from its centre.
        double cx = dev.m_20185_() * 3 - truck.m_20185_() * 2, cz = dev.m_20189_() * 3 - truck.m_20189_() * 2;
        List<String> seen = tickUntil("chat: The map is ready.*", 100);
        assertTrue(seen.contains("bossbar removed: Generating the Wasteland map..."));

        ticks(10);
        // Guards are searched for across the whole small map, 200 blocks each way.
        List<Mob> guards = raid(Mob.class, dev, 200);
        assertFalse(guards.isEmpty());
        for (Mob guard : guards) {
            dev.moveTo(guard.m_20185_(), guard.m_20186_(), guard.m_20189_(), 0, 0);
            // Dev is moved onto each guard and named as the damage source, so every kill is Dev's.
            guard.hurt(new DamageSource("player", dev, dev), 1000);
        }
        seen = tickUntil("chat: BUILDING CLEARED: .*", 20);
        BlockPos chest = chests(dev, 40).get(0);
        // Dev stands beside the chest before using it.
        dev.moveTo(chest.m_123341_() + 0.5, chest.m_123342_(), chest.m_123343_() + 1.5, 0, 0);
        dev.useItemOn(chest, InteractionHand.MAIN_HAND);
        List<String> opened = drain(dev);
        // Opening a chest promises its loot points at once, but they are banked only at the exit.
        assertNotNull(find(opened, "chat: \\+\\d+ loot points \\(banked when you leave through the exit circle\\)\\."), opened.toString());
        dev.useItemOn(chest, InteractionHand.MAIN_HAND);
        // A second use gives no message, so each chest pays loot points once.
        assertEquals(List.of(), drain(dev));
        take((ChestBlockEntity) arena().m_7702_(chest), dev);
        int carried = lootItems(dev);
        assertTrue(carried > 0);
        seen.addAll(opened);
        game.type("/wasteland status");
        // The status total must equal the loot points promised in the lines seen so far.
        assertNotNull(find(drain(dev), "chat: Wasteland \\(easy\\) \\| Loot so far: " + loot(seen) + " points \\| Buildings cleared: \\d+ .*"));

        int before = PointsData.get(dev);
        // Walking into the exit circle's centre ends the run within the next 80 ticks.
        dev.moveTo(cx, 64, cz, 0, 0);
        seen.addAll(tickUntil("chat: RUN COMPLETE: .*", 80));
        assertNotNull(find(seen, "chat: RUN COMPLETE: \\+" + loot(seen) + " points banked\\. The loot items are yours\\."), seen.toString());
        // Points grow by exactly the promised loot total.
        assertEquals(before + loot(seen), PointsData.get(dev));
        assertEquals(Level.OVERWORLD, dev.m_9236_().m_46472_());
        // The run's tagged entities around the truck are gone after the run ends.
        assertTrue(raid(Entity.class, truck, 20).isEmpty());
        // The loot items are Dev's now: the same stacks, no longer marked.
        assertEquals(0, lootItems(dev));
        assertTrue(dev.m_150109_().f_35974_.stream().filter(st -> !st.m_41619_()).count() >= carried);
    }

    @Test
    void wl2_clearDeletesTheArenaRegionFilesAndFinishesAtTheNextStart() throws Exception {
        Path world = game.server.m_129843_(LevelResource.f_78182_);
        // The arena's own save folder inside this world.
        Path arena = DimensionType.m_196975_(WaveManager.ARENA, world);
        List<Path> wasteland = List.of(arena.resolve("region/r.0.20.mca"), arena.resolve("region/r.-3.70.mca"),
                arena.resolve("entities/r.5.45.mca"), arena.resolve("poi/r.1.45.mca"));
        List<Path> kept = List.of(arena.resolve("region/r.0.19.mca"), arena.resolve("region/r.0.71.mca"),
                arena.resolve("region/r.0.30.mcc"), world.resolve("region/r.0.30.mca"));
        // Four files of 262144 bytes make 1048576 bytes, shown as 1.0 MB in the message below.
        for (Path p : wasteland) write(p, 262144);
        for (Path p : kept) write(p, 10);
        // A region file the game still holds: here a folder with a file in it, which cannot be deleted.
        Path held = arena.resolve("region/r.2.30.mca");
        write(held.resolve("open"), 10);

        ServerPlayer ann = game.login("Ann");
        // A clear run by Ann returns 0.
        assertEquals(0, game.runAs(ann, "wasteland clear"));
        game.type("/wasteland");
        game.type("/wasteland clear");
        // Clearing is refused while Dev's own run is going.
        assertTrue(drain(dev).contains("chat: A Wasteland run is in progress. Wait until it is over, then clear."));
        game.type("/wasteland leave");
        ticks(1);
        // Leaving the run deleted nothing; files go only on an explicit clear.
        assertTrue(wasteland.stream().allMatch(Files::exists));

        game.type("/wasteland clear");
        // The first line is the leave's forfeit message, still waiting to be drained; the second
        // counts the four deleted files and the one that could not be removed.
        assertEquals(List.of("chat: RUN FAILED: you lost everything you found (0 points and the loot items).",
                "chat: Deleted 4 Wasteland files (1.0 MB). 1 are still in use by the game and will be deleted "
                        + "the next time the server starts."), drain(dev));
        assertTrue(wasteland.stream().noneMatch(Files::exists));
        assertTrue(kept.stream().allMatch(Files::exists));
        // The marker file records that a deletion is still owed.
        assertTrue(Files.exists(arena.resolve("wasteland_clear_pending")));

        Files.delete(held.resolve("open"));
        // The world is started again on the same folder, with Dev logged back in as owner.
        game.stop();
        game = new Launcher(world);
        dev = game.login(Launcher.OWNER);
        // At this start the held file, now removable, is deleted and the marker goes with it.
        assertFalse(Files.exists(held));
        assertFalse(Files.exists(arena.resolve("wasteland_clear_pending")));
        assertTrue(kept.stream().allMatch(Files::exists));
        game.type("/wasteland clear");
        // Nothing Wasteland-related is left to clear.
        assertEquals(List.of("chat: Cleared all saved Wasteland map data: 0 files, 0.0 MB freed."), drain(dev));
    }

    private static void write(Path file, int bytes) throws Exception {
        Files.createDirectories(file.getParent());
        // Writes a file of the given size filled with zero bytes, creating its folders first.
        Files.write(file, new byte[bytes]);
    }

    /** Moves everything in the chest into the player's inventory. */
    private static void take(ChestBlockEntity chest, ServerPlayer player) {
        for (int i = 0; i < chest.m_6643_(); i++) player.m_150109_().m_36054_(chest.m_8016_(i));
    }

    private static int lootItems(ServerPlayer player) {
        int n = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack st = player.m_150109_().m_8020_(i);
            // Counts stacks whose tag holds TpsRaid, the mark loot items carry while a run is
            // going.
            if (st.m_41782_() && st.m_41783_().m_128441_("TpsRaid")) n++;
        }
        return n;
    }

    @Test
    void joinLeaveAndDeathForfeitTheLootWhileTheOthersPlayOn() {
        set(PointConfig.RAID_SPAWN_SAFE, 0);
        set(PointConfig.RAID_BUILDING_CHANCE, 1.0);
        set(PointConfig.RAID_ITEM_CHANCE, 1.0);
        ServerPlayer ann = game.login("Ann");
        game.runAs(ann, "wasteland join Dev");
        game.runAs(ann, "wasteland leave");
        game.runAs(ann, "wasteland status");
        // With no run going, joining, leaving and asking for status are all refused.
        assertEquals(List.of("chat: Dev isn't in a Wasteland run.", "chat: You're not in a Wasteland run.",
                "chat: You're not in a Wasteland run."), drain(ann));

        game.type("/wasteland hard pregen");
        // Starting a second run while in one is refused.
        game.type("/wasteland");
        assertTrue(drain(dev).contains("chat: You're already in a run. Leave it first."));
        // Ann's own start is refused while Dev's run goes on; she is told to join instead.
        game.runAs(ann, "wasteland");
        game.runAs(ann, "wasteland join Dev");
        game.runAs(ann, "wasteland join Dev");
        List<String> joined = drain(ann);
        assertEquals("chat: A Wasteland run is already going. Use /wasteland join <player>.", joined.get(0));
        assertTrue(joined.contains("bossbar: Generating the Wasteland map..."));
        // Ann's second join is refused because she is already in Dev's run.
        assertEquals("chat: You're already in a run.", joined.get(joined.size() - 1));
        assertEquals(WaveManager.ARENA, ann.m_9236_().m_46472_());
        // Two raid-tagged entities are within 20 blocks of Dev once Ann has joined.
        assertEquals(2, raid(Entity.class, dev, 20).size());
        // An entity tagged for this run may join the arena; one of another run may not.
        assertTrue(arena().m_7967_(tagged("tps_raid_7")));
        assertFalse(arena().m_7967_(tagged("tps_raid_8")));
        tickUntil("chat: The map is ready.*", 100);
        ticks(10);

        for (Mob guard : raid(Mob.class, dev, 200)) {
            dev.moveTo(guard.m_20185_(), guard.m_20186_(), guard.m_20189_(), 0, 0);
            guard.hurt(new DamageSource("player", dev, dev), 1000);
        }
        List<String> devSaw = tickUntil("chat: BUILDING CLEARED: .*", 20);
        BlockPos at = chests(dev, 40).get(0);
        dev.useItemOn(at, InteractionHand.MAIN_HAND);
        devSaw.addAll(drain(dev));
        take((ChestBlockEntity) arena().m_7702_(at), dev);
        assertTrue(lootItems(dev) > 0);
        // On hard a cleared building pays 40 points a tier and a chest 30 a tier, times 1.5.
        for (String line : devSaw) {
            if (line.startsWith("chat: BUILDING CLEARED")) assertEquals(0, number(line, "\\(\\+(\\d+) loot") % 60, line);
            if (line.startsWith("chat: +")) assertEquals(0, number(line, "\\+(\\d+) loot") % 45, line);
        }
        List<String> annSaw = new ArrayList<>(drain(ann));
        // Ann shares the run, so she also sees the clearing message.
        assertNotNull(find(annSaw, "chat: BUILDING CLEARED: .*"));
        game.runAs(ann, "wasteland leave");
        ticks(1);
        annSaw.addAll(drain(ann));
        // Ann forfeits exactly the loot points she was shown.
        assertEquals("chat: RUN FAILED: you lost everything you found (" + loot(annSaw) + " points and the loot items).",
                annSaw.get(annSaw.size() - 1));
        assertEquals(Level.OVERWORLD, ann.m_9236_().m_46472_());
        game.runAs(ann, "wasteland status");
        assertEquals(List.of("chat: You're not in a Wasteland run."), drain(ann));
        devSaw.addAll(drain(dev));
        game.type("/wasteland status");
        // Dev's run goes on after Ann leaves, with Dev's loot total intact.
        assertTrue(drain(dev).get(0).startsWith("chat: Wasteland (hard) | Loot so far: " + loot(devSaw) + " points"));

        int points = PointsData.get(dev);
        // A lethal hit inside a run does not kill: Dev stays alive at full health, and the run
        // fails on the next tick.
        dev.hurt(new DamageSource("mob", null, null), 1000);
        assertTrue(dev.m_6084_());
        assertEquals(dev.m_21233_(), dev.m_21223_());
        ticks(1);
        assertTrue(drain(dev).contains("chat: RUN FAILED: you lost everything you found (" + loot(devSaw) + " points and the loot items)."));
        assertEquals(Level.OVERWORLD, dev.m_9236_().m_46472_());
        assertEquals(0, lootItems(dev));
        // The forfeited loot never reached Dev's points.
        assertEquals(points, PointsData.get(dev));
        // With the run over, no entity with its tag can join the arena any more.
        assertFalse(arena().m_7967_(tagged("tps_raid_7")));
        game.type("/wasteland status");
        assertEquals(List.of("chat: You're not in a Wasteland run."), drain(dev));
    }

    private Entity tagged(String tag) {
        // A new entity in the arena carrying the raid tag plus the given run tag, used to test
        // which runs the arena admits.
        Entity e = EntityType.f_20501_.m_20615_(arena());
        e.m_20049_(RaidManager.TAG);
        e.m_20049_(tag);
        return e;
    }

    @Test
    void roadMapsRaiseHighwaysByTheHighwayChance() {
        set(PointConfig.RAID_HIGHWAY_CHANCE, 0.0);
        game.type("/wasteland road");
        ticks(10);
        // At highway chance 0 the action bar has no Highway part.
        assertNotNull(find(drain(dev), "actionbar: DISTANCE \\d+ m \\| Loot: .*"));
        game.type("/wasteland leave");
        ticks(1);
        set(PointConfig.RAID_HIGHWAY_CHANCE, 1.0);
        game.type("/wasteland road hard");
        ticks(10);
        // At chance 1.0 the action bar shows the highway's distance and a direction of one or two
        // compass letters.
        assertNotNull(find(drain(dev), "actionbar: DISTANCE \\d+ m \\| Highway: \\d+m [NESW]{1,2} \\| Loot: .*"));
    }

    /** The spawn-safe cells hold no building; elsewhere iron bars and panes join the bars and solid blocks beside them. */
    @Test
    void mapCellsKeepSpawnSafeAndConnectTheirBars() {
        game.type("/wasteland medium pregen");
        tickUntil("chat: The map is ready.*", 100);
        // With the default spawn-safe setting nothing was built around the spawn: no chests and no
        // guards.
        assertTrue(chests(dev, 100).isEmpty());
        assertTrue(raid(Mob.class, dev, 200).isEmpty());
        game.type("/wasteland leave");
        ticks(1);

        set(PointConfig.RAID_SPAWN_SAFE, 0);
        set(PointConfig.RAID_BUILDING_CHANCE, 1.0);
        game.type("/wasteland medium pregen");
        Entity truck = raid(Entity.class, dev, 12).get(0);
        // The exit centre is worked out as in the first test, before ticking can move anything.
        int cx = (int) Math.floor(dev.m_20185_() * 3 - truck.m_20185_() * 2), cz = (int) Math.floor(dev.m_20189_() * 3 - truck.m_20189_() * 2);
        tickUntil("chat: The map is ready.*", 100);
        int[] sides = new int[2];
        // Scans 192 by 192 blocks around the centre, which covers the cells next to the plaza.
        for (int x = cx - 96; x < cx + 96; x++)
            for (int z = cz - 96; z < cz + 96; z++)
                for (int y = 60; y < 100; y++) {
                    BlockState bars = arena().m_8055_(new BlockPos(x, y, z));
                    if (!(bars.m_60734_() instanceof IronBarsBlock)) continue;
                    for (Direction d : Direction.Plane.HORIZONTAL) {
                        int nx = x + d.m_122429_(), nz = z + d.m_122431_();
                        // Each cell joins its own bars; cells are 64 blocks wide around the plaza.
                        if (Math.floorDiv(nx - cx + 32, 64) != Math.floorDiv(x - cx + 32, 64)
                                || Math.floorDiv(nz - cz + 32, 64) != Math.floorDiv(z - cz + 32, 64)) continue;
                        // Neighbours across a cell border were skipped above: offset 31 from the
                        // centre falls in cell floorDiv(63, 64) = 0, while 32 falls in
                        // floorDiv(64, 64) = 1.
                        BlockState next = arena().m_8055_(new BlockPos(nx, y, nz));
                        boolean joined = bars.m_61143_(SIDES.get(d));
                        // A bars neighbour or one of the solid blocks must be joined, an empty
                        // neighbour must not be; any other neighbour is not checked.
                        if (next.m_60734_() instanceof IronBarsBlock || next.m_60734_() == Blocks.f_50069_) {
                            assertTrue(joined, x + " " + y + " " + z + " " + d);
                            sides[0]++;
                        } else if (next.m_60795_()) {
                            assertFalse(joined, x + " " + y + " " + z + " " + d);
                            sides[1]++;
                        }
                    }
                }
        // Both cases must occur at least once, so the test cannot pass without checking anything.
        assertTrue(sides[0] > 0 && sides[1] > 0);
    }
}
