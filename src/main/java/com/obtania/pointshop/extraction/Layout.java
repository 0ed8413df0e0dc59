/*
 * Builds a straight row of chambers running toward +X and centred on z = Z0. A fixed start chamber
 * (index 0) comes first, followed by `rooms` randomly sized chambers with a gap left between
 * neighbours. Every bossEvery-th room is a larger boss room. The room right after a boss room
 * becomes a smaller safe room with a fixed palette, unless it is itself a boss room. Each
 * generated room gets spawn and boss cell lists from cells(). All randomness comes from the passed
 * Random, so the same seed and arguments give the same layout.
 */
package com.obtania.pointshop.extraction;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Layout {
    public static final int Y0 = 63;
    // z of the chamber row's centre line
    public static final int Z0 = 600;

    public static final int ROOM_H = 10;
    public static final int SAFE_H = 6;
    public static final int CORRIDOR_LEN = 3;
    public static final int DOOR_H = 4;

    private static final Block[][] PALETTES = {
        {Blocks.f_50222_, Blocks.f_50652_},
        {Blocks.f_152589_, Blocks.f_152559_},
        {Blocks.f_50735_, Blocks.f_50730_},
        {Blocks.f_50197_, Blocks.f_50452_},
        {Blocks.f_220844_, Blocks.f_220843_},
        {Blocks.f_50387_, Blocks.f_50334_},
        {Blocks.f_152597_, Blocks.f_50138_},
        {Blocks.f_50378_, Blocks.f_50379_},
        {Blocks.f_50443_, Blocks.f_50259_},
    };

    private static final Block[] SAFE_PALETTE = {Blocks.f_50223_, Blocks.f_152544_};

    private Layout() {}

    public static boolean isSafeRoom(int room, int bossEvery) {
        // Room 1 is excluded explicitly because (1 - 1) % bossEvery is 0 for every bossEvery.
        if (bossEvery <= 0 || room <= 1) {
            return false;
        }

        boolean boss = room % bossEvery == 0;
        boolean afterBoss = (room - 1) % bossEvery == 0;
        // With bossEvery 5, rooms 6 and 11 are safe; with bossEvery 1 every room is a boss, so
        // none is safe.
        return afterBoss && !boss;
    }

    /**
     * One chamber's footprint: x1..x2 and zMin..zMax are inclusive, and doorX() is the first
     * column past x2.
     */
    public static final class Chamber {
        public final int index;
        public final int x1;
        public final int x2;
        public final int zMin;
        public final int zMax;
        public final int h;
        public final boolean boss;
        public final boolean safe;
        public final Block wall;
        public final Block floor;
        public final List<int[]> spawnCells = new ArrayList<>();
        public final List<int[]> bossCells = new ArrayList<>();

        Chamber(int index, int x1, int x2, int zMin, int zMax, int h, boolean boss, boolean safe,
                Block wall, Block floor) {
            this.index = index;
            this.x1 = x1;
            this.x2 = x2;
            this.zMin = zMin;
            this.zMax = zMax;
            this.h = h;
            this.boss = boss;
            this.safe = safe;
            this.wall = wall;
            this.floor = floor;
        }

        public int doorX() {
            return x2 + 1;
        }
    }

    public static List<Chamber> generate(Random rnd, int rooms, int bossEvery) {
        List<Chamber> out = new ArrayList<>();
        int x = 0;
        // The start chamber spans x 0..8 and z Z0-4..Z0+4. cells() is not run for it, so its spawn
        // and boss lists stay empty.
        out.add(new Chamber(0, x, x + 8, Z0 - 4, Z0 + 4, SAFE_H, false, false, Blocks.f_50714_, Blocks.f_50472_));
        x += 8;

        for (int i = 1; i <= rooms; i++) {
            boolean boss = bossEvery > 0 && i % bossEvery == 0;
            boolean safe = isSafeRoom(i, bossEvery);
            int len;
            int north;
            int south;
            if (safe) {
                // nextInt(n) returns 0..n-1, so safe rooms get a length of 24..30 and north and
                // south extents of 8..11.
                len = 24 + rnd.nextInt(7);
                north = 8 + rnd.nextInt(4);
                south = 8 + rnd.nextInt(4);
            } else {
                // Boss rooms get a length of 40..52 and extents of 14..20; normal rooms get a
                // length of 28..44 and extents of 9..16.
                len = boss ? 40 + rnd.nextInt(13) : 28 + rnd.nextInt(17);
                north = boss ? 14 + rnd.nextInt(7) : 9 + rnd.nextInt(8);
                south = boss ? 14 + rnd.nextInt(7) : 9 + rnd.nextInt(8);
            }
            // Each room starts 6 columns past the previous x2; after the start chamber, x1 = 14,
            // and a length of 30 gives x2 = 43.
            x += CORRIDOR_LEN + 3;
            int x1 = x;
            int x2 = x + len - 1;
            x = x2;
            // Safe rooms draw no palette from rnd, so which rooms are safe changes every later
            // random value.
            Block[] palette = safe ? SAFE_PALETTE : PALETTES[rnd.nextInt(PALETTES.length)];
            Chamber c = new Chamber(i, x1, x2, Z0 - north, Z0 + south, ROOM_H, boss,
                safe, palette[0], palette[1]);
            cells(c);
            out.add(c);
        }
        return out;
    }

    private static void cells(Chamber c) {
        int lo = 8;
        // Spawn cells skip the 8 columns nearest x1, the last column and the outer z ring; for x1
        // = 14 and x2 = 43 they run over gx 22..42.
        for (int gx = c.x1 + lo; gx <= c.x2 - 1; gx++) {
            for (int gz = c.zMin + 1; gz <= c.zMax - 1; gz++) {
                c.spawnCells.add(new int[]{gx, gz});
                // Boss cells run from the midpoint to x2 - 4 and are inset 3 in z; in the same
                // example that gives gx 28..39.
                boolean farHalf = gx >= c.x1 + (c.x2 - c.x1) / 2 && gx <= c.x2 - 4;
                if (farHalf && gz >= c.zMin + 3 && gz <= c.zMax - 3) {
                    c.bossCells.add(new int[]{gx, gz});
                }
            }
        }
        // Falls back to the spawn cells so the boss list is never emptier than the spawn list.
        if (c.bossCells.isEmpty()) {
            c.bossCells.addAll(c.spawnCells);
        }
    }
}
