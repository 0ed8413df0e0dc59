/*
 * Maps an integer building type to a footprint, a loot tier, a display name and a layout routine
 * that writes blocks into a Plan. dims, tierOf, nameOf and build each forward first to
 * BigBuildings and then to MoreBuildings when the type lies in their FIRST..LAST range, and only
 * otherwise use the local switch. Each layout works in local coordinates: x runs 0..w-1, z runs
 * 0..d-1, y = 0 is the ground slab, and most layouts put the main entrance in the z = d-1 wall.
 * Layouts mix w and d with fixed coordinates chosen for the sizes dims returns, so build should
 * get the w and d that dims gave for the same type. Random choices come from p.rnd, so the order
 * of draws within a layout decides the result for a given generator state.
 */
package com.obtania.pointshop.raid;

import java.util.Random;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Footprints, loot tiers, names and block layouts of the raid building designs.
 * Types 16-24 and 25-44 are handled by BigBuildings and MoreBuildings.
 */
final class RaidBuildings {
    /**
     * Holds only static members; the private constructor keeps the class from being instantiated.
     */
    private RaidBuildings() {}

    /**
     * Shorthand for the state that block.m_49966_() returns; layouts that reuse one state many
     * times keep it in a local instead of calling this each time.
     */
    private static BlockState b(Block block) {
        return block.m_49966_();
    }

    static final int TYPES = 15;

    /** Footprint {width, depth}. */
    static int[] dims(int type) {
        // The range checks run before the local switch, so a type inside BigBuildings' or
        // MoreBuildings' range never reaches the local cases even if it also matches one of them
        // numerically.
        if (type >= BigBuildings.FIRST && type <= BigBuildings.LAST) return BigBuildings.dims(type);
        if (type >= MoreBuildings.FIRST && type <= MoreBuildings.LAST) return MoreBuildings.dims(type);
        // Each local case builds a new two-element array per call, width first, then depth. Any
        // value not listed, negatives included, gets the default {24, 16}.
        return switch (type) {
            case 0 -> new int[]{11, 9};   // House
            case 1 -> new int[]{15, 11};  // Apartment block
            case 2 -> new int[]{24, 16};  // Warehouse
            case 3 -> new int[]{21, 15};  // Military bunker
            case 4 -> new int[]{18, 14};  // Gas station
            case 5 -> new int[]{11, 11};  // Radio tower
            case 6 -> new int[]{20, 13};  // Hospital
            case 7 -> new int[]{16, 12};  // Police station
            case 8 -> new int[]{18, 12};  // Barn
            case 9 -> new int[]{22, 14};  // Supermarket
            case 10 -> new int[]{16, 12}; // Garage
            case 11 -> new int[]{13, 18}; // Church
            case 12 -> new int[]{22, 13}; // School
            case 13 -> new int[]{18, 14}; // Fire station
            case 14 -> new int[]{24, 16}; // Prison
            default -> new int[]{24, 16}; // Tunnel
        };
    }

    /** Loot tier 1 (home) - 3 (military). */
    static int tierOf(int type) {
        // Same forwarding order as dims, so a type's tier always comes from the same class that
        // supplies its footprint.
        if (type >= BigBuildings.FIRST && type <= BigBuildings.LAST) return BigBuildings.tierOf(type);
        if (type >= MoreBuildings.FIRST && type <= MoreBuildings.LAST) return MoreBuildings.tierOf(type);
        // Worked case: tierOf(5) matches neither of the first two lists and falls to the default,
        // giving 3; any unmatched value, negatives included, is also tier 3.
        return switch (type) {
            case 0, 4, 8, 9, 10, 11 -> 1;             // house, gas, barn, super, garage, church
            case 1, 2, 6, 7, 12, 13 -> 2;             // apartment, warehouse, hospital, police, school, fire
            default -> 3;                             // bunker, radio tower, prison, tunnel
        };
    }

    static String nameOf(int type) {
        // Same forwarding order as dims and tierOf; unmatched local values, negatives included,
        // get the default name.
        if (type >= BigBuildings.FIRST && type <= BigBuildings.LAST) return BigBuildings.nameOf(type);
        if (type >= MoreBuildings.FIRST && type <= MoreBuildings.LAST) return MoreBuildings.nameOf(type);
        return switch (type) {
            case 0 -> "House";
            case 1 -> "Apartment block";
            case 2 -> "Warehouse";
            case 3 -> "Military bunker";
            case 4 -> "Gas station";
            case 5 -> "Radio tower";
            case 6 -> "Hospital";
            case 7 -> "Police station";
            case 8 -> "Barn";
            case 9 -> "Supermarket";
            case 10 -> "Garage";
            case 11 -> "Church";
            case 12 -> "School";
            case 13 -> "Fire station";
            case 14 -> "Prison";
            default -> "Tunnel";
        };
    }

    /** Hanging lantern. */
    private static BlockState hangingLantern() {
        // Takes the state of f_50681_ and sets the LanternBlock property f_153459_ to true; every
        // call returns a state built afresh, so callers can pass it straight to p.set.
        return Blocks.f_50681_.m_49966_().m_61124_(LanternBlock.f_153459_, true);
    }

    static void build(int type, Plan p, int w, int d) {
        // Forwarded types return right after the delegate call, so the local switch never also
        // runs for them.
        if (type >= BigBuildings.FIRST && type <= BigBuildings.LAST) { BigBuildings.build(type, p, w, d); return; }
        if (type >= MoreBuildings.FIRST && type <= MoreBuildings.LAST) { MoreBuildings.build(type, p, w, d); return; }
        // Only 0 to 13 have their own case; 14 and every other value that no range claims reach
        // the default and call prison.
        switch (type) {
            case 0 -> house(p, w, d);
            case 1 -> apartments(p, w, d);
            case 2 -> warehouse(p, w, d);
            case 3 -> bunker(p, w, d);
            case 4 -> gasStation(p, w, d);
            case 5 -> radioTower(p, w, d);
            case 6 -> hospital(p, w, d);
            case 7 -> police(p, w, d);
            case 8 -> barn(p, w, d);
            case 9 -> supermarket(p, w, d);
            case 10 -> garage(p, w, d);
            case 11 -> church(p, w, d);
            case 12 -> school(p, w, d);
            case 13 -> fireStation(p, w, d);
            default -> prison(p, w, d);
        }
    }

    // ================================================================ House

    private static void house(Plan p, int w, int d) {
        // Palette varies per house (one of three wood types).
        // This is the first draw from p.rnd in this layout. If p.rnd is seeded, adding or moving
        // draws before this point changes every later random choice in the building.
        int pal = p.rnd.nextInt(3);
        // All five palette blocks key off the one pal value, so a house never mixes wood from
        // different palettes.
        Block planks = pal == 0 ? Blocks.f_50705_ : pal == 1 ? Blocks.f_50741_ : Blocks.f_50742_;
        Block log    = pal == 0 ? Blocks.f_49999_ : pal == 1 ? Blocks.f_50000_ : Blocks.f_50001_;
        Block stair  = pal == 0 ? Blocks.f_50193_ : pal == 1 ? Blocks.f_152560_ : Blocks.f_50373_;
        Block slab   = pal == 0 ? Blocks.f_50076_ : pal == 1 ? Blocks.f_152559_ : Blocks.f_50745_;
        // chairStair is used only for the inner staircase flight; with pal 0 it is the same block
        // the ground-floor seats use.
        Block chairStair = pal == 0 ? Blocks.f_50086_ : pal == 1 ? Blocks.f_50269_ : Blocks.f_50270_;
        // foundation + floor
        p.box(0, 0, 0, w - 1, 0, d - 1, b(planks));
        // walls: mixed brick base course, plank walls above
        p.wallsMix(0, 1, 0, w - 1, 1, d - 1, b(Blocks.f_50222_), b(Blocks.f_50224_), b(Blocks.f_50223_));
        // Plank walls start at y 2 because the wallsMix call already filled the y 1 course.
        p.walls(0, 2, 0, w - 1, 3, d - 1, b(planks));
        // ceiling
        p.box(1, 4, 1, w - 2, 4, d - 2, b(planks));
        // The ceiling box covers only the interior 1..w-2 by 1..d-2, so this ring supplies the y 4
        // edge and separates the two storeys on the outside.
        p.walls(0, 4, 0, w - 1, 4, d - 1, b(log));
        // upper floor
        p.walls(0, 5, 0, w - 1, 7, d - 1, b(planks));
        // Corner posts run y 1..7 at the four corners and are placed after all wall calls, so the
        // corners end up as log.
        for (int x : new int[]{0, w - 1}) {
            for (int z : new int[]{0, d - 1}) {
                p.box(x, 1, z, x, 7, z, b(log));
            }
        }
        // windows: glass panes
        for (int x : new int[]{2, 3, w - 4, w - 3}) {
            // One window row per storey, y 2 on the ground floor and y 6 upstairs. With w = 11 the
            // x values are 2, 3, 7 and 8, leaving the door column x = 5 between them.
            for (int y : new int[]{2, 6}) {
                p.set(x, y, 0, b(Blocks.f_50185_));
                p.set(x, y, d - 1, b(Blocks.f_50185_));
            }
        }
        // Side windows use fixed z 3 and 5, chosen for the depth of 9 that dims gives a house.
        for (int z : new int[]{3, 5}) {
            for (int y : new int[]{2, 6}) {
                p.set(0, y, z, b(Blocks.f_50185_));
                p.set(w - 1, y, z, b(Blocks.f_50185_));
            }
        }
        // door + steps
        p.air(w / 2, 1, d - 1, w / 2, 2, d - 1);
        // With w = 11 the door sits at x = 5 in the front wall; the opening two blocks high is cut
        // first.
        p.door(Blocks.f_50154_, w / 2, 1, d - 1, Direction.SOUTH);
        // The step is at z = d, one block outside the footprint in front of the door.
        p.set(w / 2, 0, d, Plan.slab(Blocks.f_50411_, false));
        // staircase to the upper floor (open well at the left wall)
        p.air(1, 4, 1, 2, 4, 4);
        // The opening in the ceiling at x 1..2, z 1..4 is cut before the flight, so the top step
        // at (1,4,4) is written after the cut. Step i goes to (1, i, i): i = 1 gives (1,1,1), i =
        // 4 gives (1,4,4), rising one block per block travelled south.
        for (int i = 1; i <= 4; i++) {
            p.set(1, i, i, Plan.stair(chairStair, Direction.SOUTH, false));
            // Fills the space under each step; for i = 3 this sets planks at (1,1,3) and (1,2,3),
            // so the flight has no gaps underneath.
            for (int fy = 1; fy < i; fy++) {
                p.set(1, fy, i, b(planks));
            }
        }
        // ground floor furniture
        p.set(5, 1, 3, b(Blocks.f_50132_));
        p.set(5, 2, 3, b(Blocks.f_50167_));
        p.set(4, 1, 3, Plan.stair(Blocks.f_50086_, Direction.EAST, false));
        p.set(6, 1, 3, Plan.stair(Blocks.f_50086_, Direction.WEST, false));
        // back corner furniture
        p.box(w - 2, 1, 1, w - 2, 2, 1, b(Blocks.f_50078_));
        p.set(w - 3, 1, 1, b(Blocks.f_50091_));
        p.set(w - 2, 1, 2, b(Blocks.f_50094_));
        // Hangs at y 3, directly below the y 4 ceiling.
        p.set(5, 3, 4, hangingLantern());
        // storage chest in the hallway
        p.chest(2, 1, d - 2, Direction.EAST);
        // upper floor: beds
        p.bed(3, 5, 2, Direction.SOUTH);
        // Beds and furniture at y 5 stand on the y 4 ceiling, which serves as the upper floor.
        p.bed(w - 4, 5, 2, Direction.SOUTH);
        p.set(5, 5, 5, b(Blocks.f_50350_));
        p.set(6, 5, 5, b(Blocks.f_50350_));
        p.chest(w - 2, 5, d - 2, Direction.WEST);
        // Hangs at y 7, below the attic floor laid at y 8.
        p.set(5, 7, 4, hangingLantern());
        // gable roof (stairs with peak + eaves) over an attic floor
        p.box(1, 8, 1, w - 2, 8, d - 2, b(planks));
        // Rows run z = -1..d and x = -1..w, giving a one-block overhang all round. For d = 9: z =
        // 0 gives level 0 and y 8, z = 4 gives level 4 and y 12, and the overhang rows z = -1 and
        // z = 9 sit lower at y 7 as eaves.
        for (int z = -1; z <= d; z++) {
            boolean end = z < 0 || z > d - 1;
            int level = end ? -1 : Math.min(z, d - 1 - z);
            int y = end ? 7 : 8 + level;
            // Rows up to (d-1)/2 face south, later rows north, so the two slopes face opposite
            // ways toward the peak; with d = 9 that is rows z <= 4 south.
            Direction facing = z <= (d - 1) / 2 ? Direction.SOUTH : Direction.NORTH;
            if (z == d) {
                facing = Direction.NORTH;
            }
            for (int x = -1; x <= w; x++) {
                // A ridge row exists only when d is odd, where z equals d-1-z; for d = 9 that is z
                // = 4, which gets the slab instead of stairs.
                boolean ridge = !end && z == d - 1 - z;
                if (ridge) {
                    // Each roof block passes through p.maybe with 0.05, the same fraction used for
                    // the stair blocks below.
                    p.set(x, y, z, p.maybe(b(slab), 0.05));
                } else {
                    p.set(x, y, z, p.maybe(Plan.stair(stair, facing, false), 0.05));
                }
            }
            // Fills the gable ends on x = 0 and x = w-1 from y 8 up to just under the roof block;
            // for z = 4 that is y 8..11.
            if (!end) {
                for (int yy = 8; yy < y; yy++) {
                    p.set(0, yy, z, b(planks));
                    p.set(w - 1, yy, z, b(planks));
                }
            }
        }
        // The y values 1 and 5 stand on the ground floor and on the upper floor.
        p.unit(5, 1, 5);
        p.unit(4, 5, 4);
        p.unit(w - 4, 1, 6);
    }

    // ========================================================== Apartments

    private static void apartments(Plan p, int w, int d) {
        BlockState gray = b(Blocks.f_50498_);
        BlockState pillar = b(Blocks.f_50542_);
        BlockState low = b(Blocks.f_50497_);
        // The same state is reused for the y 12 roof slab and for the fill under each stair
        // flight.
        p.box(0, 0, 0, w - 1, 0, d - 1, low);
        // 3 residential floors, 4 blocks apart
        for (int f = 0; f < 3; f++) {
            // Storeys sit 4 apart: base 0, 4 and 8. Walls run base+1..base+3 and the next floor is
            // laid at base+4, which is the next storey's base; for f = 2 the walls reach y 11 and
            // the roof is at 12.
            int base = f * 4;
            // The ground storey skips its floor because the slab at y 0 was laid before the loop.
            if (f > 0) {
                p.box(1, base, 1, w - 2, base, d - 2, b(Blocks.f_50470_));
            }
            p.wallsMix(0, base + 1, 0, w - 1, base + 3, d - 1, gray, gray, pillar);
            // Windows sit on every second x at y base+2; with w = 15 that is x 2, 4, ... 12.
            for (int x = 2; x <= w - 3; x += 2) {
                p.set(x, base + 2, 0, b(Blocks.f_50185_));
                p.set(x, base + 2, d - 1, b(Blocks.f_50185_));
            }
            // With d = 11 the side windows are at z 2, 4, 6 and 8.
            for (int z = 2; z <= d - 3; z += 2) {
                p.set(0, base + 2, z, b(Blocks.f_50185_));
                p.set(w - 1, base + 2, z, b(Blocks.f_50185_));
            }
            // corridor down the middle with one partition wall
            p.box(3, base + 1, 5, w - 2, base + 3, 5, gray);
            // Two doorways two blocks wide, at x 5..6 and x 10..11, lead from the corridor into
            // the rooms on either side.
            p.air(5, base + 1, 5, 6, base + 2, 5);
            p.air(10, base + 1, 5, 11, base + 2, 5);
            // dividers, one doorway per room
            p.box(8, base + 1, 1, 8, base + 3, 4, gray);
            // The divider at x = 8 has two halves, z 1..4 and z 6..d-2, with the z = 5 wall
            // between them.
            p.box(8, base + 1, 6, 8, base + 3, d - 2, gray);
            // One doorway in each half, at z 3 and z 7, so every room connects to its neighbour
            // across x = 8.
            p.air(8, base + 1, 3, 8, base + 2, 3);
            p.air(8, base + 1, 7, 8, base + 2, 7);
            // The four rooms are the quadrants formed by x = 8 and z = 5: x 3..7 or 9..13 by z
            // 1..4 or 6..9. Each room call draws from p.rnd, so their order here fixes which
            // furniture each room gets.
            room(p, base, 3, 7, 1, 4);
            room(p, base, 9, 13, 1, 4);
            room(p, base, 3, 7, 6, 9);
            room(p, base, 9, 13, 6, 9);
            p.set(4, base + 3, 5, hangingLantern());                     // corridor light
            p.unit(5, base + 1, 3);
            p.unit(11, base + 1, 8);
        }
        // One chest per storey, at y 1, 5 and 9.
        p.chest(13, 1, 9, Direction.WEST);
        p.chest(3, 5, 1, Direction.SOUTH);
        p.chest(13, 9, 4, Direction.WEST);
        // The roof is laid before the stair loop, so the top flight's cut at y 12 opens a hatch
        // through it onto the roof.
        p.box(0, 12, 0, w - 1, 12, d - 1, low);
        // stairs between floors, alternating between two columns
        for (int f = 0; f < 3; f++) {
            int base = f * 4;
            boolean even = f % 2 == 0;
            // Even storeys climb in column x = 1 and odd storeys in column x = 2, so consecutive
            // flights do not overlap.
            int col = even ? 1 : 2;
            // Cuts the landing hole in the floor above; for f = 1 this clears (2, 8, 1..4). The
            // floors were laid in the earlier loop, so this cut is not filled again.
            p.air(col, base + 4, 1, col, base + 4, 4);
            for (int i = 1; i <= 4; i++) {
                // Even flights climb south (z = i), odd flights climb north (z = 5-i). For f = 1
                // the steps are (2,5,4), (2,6,3), (2,7,2) and (2,8,1).
                int z = even ? i : 5 - i;
                p.set(col, base + i, z, Plan.stair(Blocks.f_50194_, even ? Direction.SOUTH : Direction.NORTH, false));
                // Fills under each step with the slab state; step i gets i-1 blocks below it.
                for (int fy = 1; fy < i; fy++) {
                    p.set(col, base + fy, z, low);
                }
            }
        }
        // roof: parapet
        p.walls(0, 13, 0, w - 1, 13, d - 1, b(Blocks.f_50609_));
        // At y 13, on the parapet level above the y 12 roof.
        p.unit(w - 3, 13, d - 3);
        // facade columns
        for (int x = 0; x < w; x += 4) {
            // Columns at x 0, 4, 8 and 12 span all storeys, y 1..12. They are placed after the
            // window loops, so at x 4, 8 and 12 they come later than the panes set there.
            p.box(x, 1, 0, x, 12, 0, low);
            p.box(x, 1, d - 1, x, 12, d - 1, low);
        }
        // With w = 15 the door is at x = 7.
        p.air(w / 2, 1, d - 1, w / 2, 2, d - 1);
        p.door(Blocks.f_50488_, w / 2, 1, d - 1, Direction.SOUTH);
        // A second opening at x = w/2 + 1 (8) widens the entrance beside the door; no door is
        // placed there.
        p.air(w / 2 + 1, 1, d - 1, w / 2 + 1, 2, d - 1);
    }

    /**
     * Each call makes exactly two draws from p.rnd, nextInt(3) for the kind and then nextInt(5),
     * so the twelve calls from apartments consume 24 values in storey and room order.
     */
    private static void room(Plan p, int base, int x1, int x2, int z1, int z2) {
        // each room lives differently: a bed here, a work desk there
        Random rnd = p.rnd;
        int kind = rnd.nextInt(3);
        // Kind 0 puts the bed in the (x1, z1) corner and a second block two cells east of it.
        if (kind == 0) {
            p.bed(x1, base + 1, z1, Direction.SOUTH);
            p.set(x1 + 2, base + 1, z1, b(Blocks.f_50078_));
        } else if (kind == 1) {
            // work desk along the inner wall
            p.set(x2 - 1, base + 1, z2, b(Blocks.f_50132_));
            p.set(x2 - 1, base + 2, z2, b(Blocks.f_50167_));
            p.set(x1, base + 1, z1, b(Blocks.f_50094_));
        } else {
            // Kind 2 puts the bed at the far x2 side and a block at the (x1, z1) corner.
            p.bed(x2, base + 1, z1, Direction.SOUTH);
            p.set(x1, base + 1, z1, b(Blocks.f_50618_));
        }
        // The lantern hangs near the room centre; for room x 3..7, z 1..4 that is (5, base+3, 2).
        p.set((x1 + x2) / 2, base + 3, (z1 + z2) / 2, hangingLantern());
        // A one-in-five chance adds a block against the z2 side, centred on x; for the same room
        // that is (5, base+1, 4).
        if (rnd.nextInt(5) == 0) {
            p.set((x1 + x2) / 2, base + 1, z2, b(Blocks.f_50033_));
        }
    }

    // ============================================================ Warehouse

    private static void warehouse(Plan p, int w, int d) {
        BlockState cement = b(Blocks.f_50470_);
        BlockState plate = b(Blocks.f_50498_);
        BlockState steel = b(Blocks.f_50497_);
        // Floor uses the same block as cement but builds its own state.
        p.box(0, 0, 0, w - 1, 0, d - 1, b(Blocks.f_50470_));
        // Walls come in two bands: y 1..3 in one state, then y 4..7 from wallsMix.
        p.walls(0, 1, 0, w - 1, 3, d - 1, cement);
        p.wallsMix(0, 4, 0, w - 1, 7, d - 1, plate, plate, steel);
        // Columns every 4 blocks on the long walls; with w = 24 that is x 0, 4, ... 20. The z loop
        // adds columns at z 0, 5, 10 and 15 on both short walls, including the corners.
        for (int x = 0; x < w; x += 4) {
            p.box(x, 1, 0, x, 7, 0, steel);
            p.box(x, 1, d - 1, x, 7, d - 1, steel);
        }
        for (int z = 0; z < d; z += 5) {
            p.box(0, 1, z, 0, 7, z, steel);
            p.box(w - 1, 1, z, w - 1, 7, z, steel);
        }
        // high window strip between the columns
        for (int x = 1; x < w - 1; x++) {
            // Skips every x that carries a column, so with w = 24 the panes sit at y 6 on x 1..22
            // except 4, 8, 12, 16 and 20.
            if (x % 4 != 0) {
                p.set(x, 6, 0, b(Blocks.f_50185_));
                p.set(x, 6, d - 1, b(Blocks.f_50185_));
            }
        }
        // roof: skylights
        p.box(0, 8, 0, w - 1, 8, d - 1, b(Blocks.f_50497_));
        // With w = 24, x takes 3, 9 and 15; each pair with z 4 and 11 gives six 2 by 2 skylights
        // in the y 8 roof.
        for (int x = 3; x < w - 3; x += 6) {
            for (int z : new int[]{4, 11}) {
                p.box(x, 8, z, x + 1, 8, z + 1, b(Blocks.f_50058_));
            }
        }
        // open loading bay
        p.air(w / 2 - 2, 1, d - 1, w / 2 + 2, 4, d - 1);
        // worker door
        p.air(2, 1, 0, 2, 2, 0);
        // The worker door is in the back wall at z = 0, facing north, while the loading bay is in
        // the front wall.
        p.door(Blocks.f_50166_, 2, 1, 0, Direction.NORTH);
        // racks: rows of crates and barrels
        for (int z : new int[]{3, 4, 10, 11}) {
            // Rack rows at z 3, 4, 10 and 11, each running x 3..15, two blocks high.
            for (int x = 3; x <= 15; x++) {
                // Multiples of 5 (x 5, 10, 15) open lanes in every row. In rows z 3 and 4 x 13..15
                // are also skipped, which keeps the stair run along z = 3 at x 14..17 clear.
                if (x % 5 == 0 || (x >= 13 && z <= 4)) {       // leave lanes between rows
                    continue;
                }
                for (int y = 1; y <= 2; y++) {
                    // Each rack slot draws nextInt(7) and skips on 0, about one slot in seven.
                    // Only filled slots draw nextInt(4), so the number of draws depends on earlier
                    // results.
                    if (p.rnd.nextInt(7) == 0) {
                        continue;                         // shelf gaps
                    }
                    p.set(x, y, z, b(p.rnd.nextInt(4) == 0 ? Blocks.f_50087_ : Blocks.f_50618_));
                }
            }
        }
        // raised break room
        p.box(17, 4, 1, 22, 4, 6, b(Blocks.f_50745_));                // deck
        // The rail runs along the open z = 6 edge of the y 4 deck, which spans x 17..22 and z
        // 1..6.
        for (int x = 17; x <= 22; x++) {
            p.set(x, 5, 6, b(Blocks.f_50183_));                  // deck rail
        }
        for (int z = 1; z <= 6; z++) {
            // Leaves the rail gap at z = 3, where the stair reaches the deck.
            if (z != 3) {
                p.set(17, 5, z, b(Blocks.f_50183_));
            }
        }
        // stair up to the deck
        p.set(14, 1, 3, Plan.stair(Blocks.f_50194_, Direction.EAST, false));
        // Each step is one east and one up from the last: (14,1), (15,2), (16,3), (17,4), all at z
        // = 3. The three steel blocks below fill the space under the second and third steps.
        p.set(15, 2, 3, Plan.stair(Blocks.f_50194_, Direction.EAST, false));
        p.set(16, 3, 3, Plan.stair(Blocks.f_50194_, Direction.EAST, false));
        p.set(15, 1, 3, steel);
        p.set(16, 1, 3, steel);
        p.set(16, 2, 3, steel);
        // This top step lies in the deck's own y 4 layer at x = 17 and is set after the deck box.
        p.set(17, 4, 3, Plan.stair(Blocks.f_50194_, Direction.EAST, false));
        // Clears y 5..6 above the top step so the stair can be walked onto the deck.
        p.air(17, 5, 3, 17, 6, 3);
        p.set(21, 5, 1, b(Blocks.f_50091_));
        p.box(19, 5, 1, 20, 5, 1, b(Blocks.f_50078_));
        // Both chests stand on the deck at y 5 against its east edge x = 22.
        p.chest(22, 5, 2, Direction.WEST);
        p.chest(22, 5, 5, Direction.WEST);
        // chests by the front wall
        p.chest(2, 1, d - 2, Direction.EAST);
        // Mirrors the x = 2 chest on the other side of the front wall.
        p.chest(w - 2, 1, d - 2, Direction.WEST);
        // hanging lights down the warehouse
        for (int x = 6; x <= 18; x += 6) {
            // Lanterns at x 6, 12 and 18, hung at y 7 along z = 8.
            p.set(x, 7, 8, hangingLantern());
        }
        p.unit(10, 1, 7);
        p.unit(5, 1, 12);
        p.unit(19, 1, 9);
        // At y 5, on the raised deck.
        p.unit(20, 5, 3);
        p.unit(12, 1, 2);
    }

    // ==================================================== Military bunker

    private static void bunker(Plan p, int w, int d) {
        BlockState bricks = b(Blocks.f_152589_);
        BlockState cracked = b(Blocks.f_152594_);
        BlockState slab = b(Blocks.f_152559_);
        BlockState sand = b(Blocks.f_152555_);
        // floor at ground, double-skinned walls 4 high
        p.box(0, 0, 0, w - 1, 0, d - 1, sand);
        // Outer skin of four courses, y 1..4.
        p.wallsMix(0, 1, 0, w - 1, 4, d - 1, bricks, bricks, cracked, slab);
        // A second ring one block inside makes every wall two blocks thick; with w = 21 and d = 15
        // the open interior is x 2..18 by z 2..12.
        p.walls(1, 1, 1, w - 2, 4, d - 2, sand);
        // The roof at y 5 covers both skins.
        p.box(0, 5, 0, w - 1, 5, d - 1, slab);                      // roof
        // narrow door set into the inner wall
        p.air(w / 2, 1, d - 1, w / 2, 3, d - 2);
        // The opening spans z d-1 and d-2 at y 1..3, cutting through both skins; the door itself
        // stands in the inner skin at z = d-2.
        p.door(Blocks.f_50166_, w / 2, 1, d - 2, Direction.SOUTH);
        // corridor walls
        p.box(2, 1, 5, w - 3, 4, 5, sand);
        // Two parallel walls at z 5 and 9, running x 2..w-3 (2..18), enclose the corridor z 6..8.
        p.box(2, 1, 9, w - 3, 4, 9, sand);
        // Each corridor wall gets doorways at x 5 and 15, two blocks high.
        for (int x : new int[]{5, 15}) {
            p.air(x, 1, 5, x, 2, 5);
            p.air(x, 1, 9, x, 2, 9);
        }
        // store room
        p.box(10, 1, 2, 10, 4, 4, sand);
        // Short walls at x = 10, z 2..4 and z 10..11, split the rooms north and south of the
        // corridor.
        p.box(10, 1, 10, 10, 4, 11, sand);
        p.chest(3, 1, 2, Direction.SOUTH);
        p.chest(6, 1, 2, Direction.SOUTH);
        p.chest(8, 1, 2, Direction.SOUTH);
        p.set(9, 1, 3, b(Blocks.f_50183_));
        p.set(9, 2, 3, b(Blocks.f_50183_));
        // bunk area
        p.bed(12, 1, 2, Direction.SOUTH);
        p.bed(14, 1, 2, Direction.SOUTH);
        p.bed(16, 1, 2, Direction.SOUTH);
        // command room
        p.set(3, 1, 11, b(Blocks.f_50091_));
        p.box(5, 1, 12, 8, 2, 12, b(Blocks.f_50078_));
        p.set(8, 1, 10, b(Blocks.f_50624_));
        // storeroom corner
        p.box(12, 1, 12, 17, 1, 12, b(Blocks.f_50618_));
        p.chest(17, 1, 10, Direction.WEST);
        // lights along the corridor
        for (int x = 4; x <= 16; x += 4) {
            p.set(x, 4, 7, hangingLantern());
        }
        // broken fence ring around the bunker, open at the front
        for (int x = -3; x <= w + 2; x++) {
            // The loop walks the whole rectangle x -3..w+2, z -3..d+2, three blocks outside the
            // footprint, but only cells on its edge become fence candidates.
            for (int z = -3; z <= d + 2; z++) {
                boolean fence = x == -3 || x == w + 2 || z == -3 || z == d + 2;
                // The gap is five blocks wide on the front edge, centred on w/2; with w = 21 that
                // is x 8..12 at z = d+2.
                boolean gate = z == d + 2 && Math.abs(x - w / 2) <= 2;
                // Because of &&, nextInt(7) is drawn only for edge cells outside the gate. With w
                // = 21 and d = 15 the edge has 2*27 + 2*19 = 92 cells, minus 5 gate cells, so 87
                // draws, each leaving a gap when it returns 0.
                if (fence && !gate && p.rnd.nextInt(7) != 0) {
                    p.set(x, 1, z, b(Blocks.f_50613_));
                }
            }
        }
        // mast on the roof
        p.box(w - 2, 6, 2, w - 2, 10, 2, b(Blocks.f_50183_));
        // Caps the mast rising from y 6 to 10 at x = w-2, z = 2.
        p.set(w - 2, 11, 2, b(Blocks.f_152587_));
        p.unit(5, 1, 4);
        p.unit(10, 1, 7);
        p.unit(16, 1, 7);
        p.unit(14, 1, 4);
        p.unit(6, 1, 11);
        // The last two calls use y 6, on top of the y 5 roof.
        p.unit(3, 6, 3);
        p.unit(w - 4, 6, d - 4);
    }

    // ====================================================== Gas station

    private static void gasStation(Plan p, int w, int d) {
        BlockState white = b(Blocks.f_50542_);
        BlockState red = b(Blocks.f_50504_);
        p.box(0, 0, 0, w - 1, 0, d - 1, b(Blocks.f_50497_));           // forecourt slab
        // shop building: white walls under a red band
        p.box(3, 0, 0, 14, 0, 6, b(Blocks.f_50470_));
        // The shop occupies x 3..14 by z 0..6 inside the forecourt, with walls y 1..2, a band at y
        // 3 and its own roof slab at y 4.
        p.walls(3, 1, 0, 14, 2, 6, white);
        p.walls(3, 3, 0, 14, 3, 6, red);
        p.box(3, 4, 0, 14, 4, 6, b(Blocks.f_50470_));
        // Panes fill x 5..12 at y 1..2 in the shop front z = 6; the door opening at x = 9 is cut
        // afterwards.
        for (int x = 5; x <= 12; x++) {
            p.set(x, 1, 6, b(Blocks.f_50185_));
            p.set(x, 2, 6, b(Blocks.f_50185_));
        }
        p.air(9, 1, 6, 9, 2, 6);
        p.door(Blocks.f_50154_, 9, 1, 6, Direction.SOUTH);
        // inside: counter and shelving
        for (int x = 6; x <= 11; x++) {
            p.set(x, 1, 3, Plan.slab(Blocks.f_50413_, false)); // counter top
        }
        // Shelving runs along the back wall at z = 1, x 4..13.
        for (int x = 4; x <= 13; x++) {
            p.set(x, 1, 1, b(Blocks.f_50618_));
        }
        p.box(13, 1, 5, 13, 2, 5, b(Blocks.f_50075_));
        p.chest(12, 1, 2, Direction.WEST);
        p.chest(4, 1, 5, Direction.EAST);
        p.set(8, 3, 2, hangingLantern());
        // forecourt: awning on posts over the pumps
        p.box(0, 5, 8, w - 1, 5, d - 1, white);
        // The awning covers z 8..d-1 at y 5; the red ring is laid after the white box, so only the
        // outer edge is red.
        p.walls(0, 5, 8, w - 1, 5, d - 1, red);
        // Four posts at (2,9), (2,12), (15,9) and (15,12) rise y 1..4 up to the awning.
        for (int x : new int[]{2, 15}) {
            for (int z : new int[]{9, 12}) {
                p.box(x, 1, z, x, 4, z, b(Blocks.f_50283_));
            }
        }
        // pumps
        for (int px : new int[]{5, 12}) {
            // Each of the four pump spots gets two pump calls, at y 1 and y 2.
            for (int pz : new int[]{10, 11}) {
                p.pump(px, 1, pz);
                p.pump(px, 2, pz);
            }
        }
        // Lanterns hang at y 4, just under the y 5 awning, above the pumps at z = 10.
        p.set(5, 4, 10, hangingLantern());
        p.set(12, 4, 10, hangingLantern());
        // repair bay
        p.repairBay(16, 1, 3);
        // The two blocks at z 2 and 4 flank the repair bay at z = 3, on x = 16 east of the shop,
        // which ends at x = 14.
        p.set(16, 1, 2, b(Blocks.f_50132_));
        p.set(16, 1, 4, b(Blocks.f_50132_));
        p.unit(8, 1, 2);
        p.unit(9, 1, 10);
        p.unit(14, 1, 11);
    }

    // ========================================================= Radio tower

    private static void radioTower(Plan p, int w, int d) {
        // small building at the base
        BlockState conc = b(Blocks.f_50498_);
        BlockState steel = b(Blocks.f_50497_);
        BlockState wht = b(Blocks.f_50542_);
        BlockState red = b(Blocks.f_50504_);
        // The base building fills the whole footprint, with walls y 1..3 and a roof at y 4.
        p.box(0, 0, 0, w - 1, 0, d - 1, steel);
        p.walls(0, 1, 0, w - 1, 3, d - 1, conc);
        p.box(0, 4, 0, w - 1, 4, d - 1, steel);
        p.air(w / 2, 1, d - 1, w / 2, 2, d - 1);
        p.door(Blocks.f_50166_, w / 2, 1, d - 1, Direction.SOUTH);
        // few windows
        p.set(2, 2, 0, b(Blocks.f_50185_));
        p.set(8, 2, 0, b(Blocks.f_50185_));
        p.set(0, 2, 5, b(Blocks.f_50185_));
        p.set(w - 1, 2, 5, b(Blocks.f_50185_));
        // equipment room
        p.box(6, 1, 1, 9, 1, 1, b(Blocks.f_50618_));
        p.set(8, 1, 3, b(Blocks.f_50091_));
        p.set(7, 2, 1, b(Blocks.f_50261_));
        p.set(5, 3, 5, hangingLantern());
        p.chest(9, 1, 8, Direction.WEST);
        p.chest(9, 1, 2, Direction.WEST);
        // the tower: a four-legged lattice rising high
        int top = 31;
        // The main leg at (3,3) runs from y 1 inside the base building up to the top, passing the
        // y 4 roof.
        for (int y = 1; y <= top; y++) {
            // alternating red/white bands every 4 blocks
            BlockState mark = (y / 4 % 2 == 0) ? wht : red;
            // (y/4) % 2 picks the colour: y 1..3 give 0 (even), y 4..7 give 1 (red), y 8..11 give
            // 2 (even) again.
            p.set(3, y, 3, mark);
        }
        // the other three legs
        for (int[] leg : new int[][]{{7, 3}, {3, 7}, {7, 7}}) {
            // These legs start at y 5, above the base roof, and stop at top-2 = 29, one below the
            // y 30 platform.
            for (int y = 5; y <= top - 2; y++) {
                p.set(leg[0], y, leg[1], (y / 4 % 2 == 0) ? wht : red);
            }
        }
        // cross braces
        for (int y : new int[]{8, 13, 18, 23, 28}) {
            // Braces span x or z 4..6 between legs at 3 and 7 on all four faces. The cell (4, y,
            // 3) on the z = 3 face is left out because the ladder runs there.
            for (int i = 4; i <= 6; i++) {
                if (i != 4) {
                    p.set(i, y, 3, b(Blocks.f_50183_));
                }
                p.set(i, y, 7, b(Blocks.f_50183_));
                p.set(3, y, i, b(Blocks.f_50183_));
                p.set(7, y, i, b(Blocks.f_50183_));
            }
        }
        // ladder up the tower
        for (int y = 1; y <= top; y++) {
            // The ladder sits at (4, y, 3), beside the main leg at x = 3, with LadderBlock
            // property f_54337_ set to Direction.EAST.
            p.set(4, y, 3, Blocks.f_50155_.m_49966_().m_61124_(LadderBlock.f_54337_, Direction.EAST));
        }
        // platform at the top: railing ring and chests
        p.box(2, top - 1, 2, 8, top - 1, 8, steel);
        // The platform box at y 30 covers the ladder cell, so the ladder block is set again
        // afterwards to keep the climb open.
        p.set(4, top - 1, 3, Blocks.f_50155_.m_49966_().m_61124_(LadderBlock.f_54337_, Direction.EAST));
        // The railing ring runs on the square's edges x or z = 2 or 8, at y = top, one block above
        // the platform.
        for (int i = 2; i <= 8; i++) {
            for (int[] e : new int[][]{{i, 2}, {i, 8}, {2, i}, {8, i}}) {
                if (e[0] != 4 || e[1] != 3) {                       // ladder gap at (4,3)
                    p.set(e[0], top, e[1], b(Blocks.f_50183_));
                }
            }
        }
        // Both chests stand on the platform at y 31, inside the railing.
        p.chest(7, top, 7, Direction.WEST);
        p.chest(7, top, 4, Direction.WEST);
        // antenna mast above the platform
        p.box(5, top, 5, 5, top + 9, 5, b(Blocks.f_50183_));
        // The mast runs y 31..40 at (5,5) and is capped at y 41. The red marker is set after the
        // box, so y 38 on the mast ends up red.
        p.set(5, top + 10, 5, b(Blocks.f_152587_));
        p.set(5, top + 7, 5, red);
        p.unit(4, 1, 6);
        p.unit(7, 1, 6);
        p.unit(5, 1, 9);
        p.unit(6, top, 6);
    }

    // ============================================================= Hospital

    private static void hospital(Plan p, int w, int d) {
        BlockState wall = b(Blocks.f_50542_);
        BlockState gray = b(Blocks.f_50498_);
        BlockState red = b(Blocks.f_50504_);
        p.box(0, 0, 0, w - 1, 0, d - 1, b(Blocks.f_50333_));
        // Walls y 1..3; the roof slab sits at y 4.
        p.wallsMix(0, 1, 0, w - 1, 3, d - 1, wall, wall, gray);
        p.box(0, 4, 0, w - 1, 4, d - 1, gray);
        // windows
        for (int x = 2; x <= w - 3; x += 2) {
            // With w = 20 the windows are at x 2, 4, ... 16 on both long walls.
            p.set(x, 2, 0, b(Blocks.f_50185_));
            p.set(x, 2, d - 1, b(Blocks.f_50185_));
        }
        p.air(9, 1, d - 1, 10, 2, d - 1);
        p.door(Blocks.f_50154_, 9, 1, d - 1, Direction.SOUTH);
        p.door(Blocks.f_50154_, 10, 1, d - 1, Direction.SOUTH);
        // ward partitions
        p.box(1, 1, 4, w - 2, 3, 4, wall);
        // Partitions at z 4 and z 8 leave a corridor at z 5..7 between the back wards z 1..3 and
        // the front rooms z 9..11.
        p.box(1, 1, 8, w - 2, 3, 8, wall);
        for (int x : new int[]{3, 9, 16}) {                         // doorways
            // Three doorways two blocks high in the back partition, one for each back ward.
            p.air(x, 1, 4, x, 2, 4);
        }
        // The double doorway at x 9..10 lines up with the front doors, so the entrance runs
        // straight into the corridor.
        p.air(9, 1, 8, 10, 2, 8);
        for (int x : new int[]{3, 16}) {
            p.air(x, 1, 8, x, 2, 8);
        }
        for (int x : new int[]{6, 13}) {
            // Walls at x 6 and 13 split the back wards into x 1..5, 7..12 and 14..18, each reached
            // by one doorway in the z = 4 partition.
            p.box(x, 1, 1, x, 3, 3, wall);
        }
        // The same split on the front side, z 9..11.
        p.box(6, 1, 9, 6, 3, 11, wall);
        p.box(13, 1, 9, 13, 3, 11, wall);
        // beds
        for (int x : new int[]{2, 4, 8, 10, 15, 17}) {
            // Two beds per back ward, all against the back wall at z = 1.
            p.bed(x, 1, 1, Direction.SOUTH);
        }
        // Front beds face north and sit only in the outer two sections; the middle section holds
        // the counter.
        p.bed(2, 1, 10, Direction.NORTH);
        p.bed(4, 1, 10, Direction.NORTH);
        p.bed(15, 1, 10, Direction.NORTH);
        p.bed(17, 1, 10, Direction.NORTH);
        // nurses station counter
        for (int x : new int[]{7, 8, 11, 12}) {
            // Counter pieces at x 7, 8, 11 and 12 leave x 9..10 open in line with the front
            // doorway.
            p.set(x, 1, 10, Plan.slab(Blocks.f_50413_, false));
        }
        // cabinets along both side walls
        p.box(1, 1, 5, 1, 2, 7, b(Blocks.f_50078_));
        // Mirrors the x = 1 cabinets against the other side wall, in the corridor span z 5..7.
        p.box(w - 2, 1, 5, w - 2, 2, 7, b(Blocks.f_50078_));
        // supply chests
        p.chest(1, 1, 3, Direction.EAST);
        p.chest(w - 2, 1, 3, Direction.WEST);
        // These two chests sit at z = 9 behind the counter in the middle front section.
        p.chest(7, 1, 9, Direction.SOUTH);
        p.chest(12, 1, 9, Direction.SOUTH);
        // corridor lights
        for (int x : new int[]{3, 9, 16}) {
            p.set(x, 3, 6, hangingLantern());
        }
        // ward lights
        p.set(3, 3, 2, hangingLantern());
        p.set(16, 3, 2, hangingLantern());
        // red cross on the roof
        p.box(9, 5, 4, 10, 5, 8, red);
        // The two boxes form a plus on the roof at y 5: a bar at x 9..10 across z 4..8 and a bar
        // at z = 6 across x 7..12.
        p.box(7, 5, 6, 12, 5, 6, red);
        p.unit(3, 1, 6);
        p.unit(16, 1, 6);
        p.unit(9, 1, 6);
        p.unit(4, 1, 2);
    }

    // =========================================================== Police

    private static void police(Plan p, int w, int d) {
        BlockState blue = b(Blocks.f_50501_);
        BlockState brick = b(Blocks.f_50222_);
        BlockState cracked = b(Blocks.f_50224_);
        p.box(0, 0, 0, w - 1, 0, d - 1, b(Blocks.f_50470_));
        p.wallsMix(0, 1, 0, w - 1, 3, d - 1, brick, brick, cracked);
        // Written after the wallsMix call, so the whole y 3 course ends up blue.
        p.walls(0, 3, 0, w - 1, 3, d - 1, blue);                    // blue band
        p.box(0, 4, 0, w - 1, 4, d - 1, b(Blocks.f_50497_));
        // front windows
        for (int x = 3; x <= w - 4; x += 3) {
            // With w = 16 the front windows are at x 3, 6, 9 and 12.
            p.set(x, 2, d - 1, b(Blocks.f_50185_));
        }
        p.set(8, 2, 0, b(Blocks.f_50185_));
        // Double doors at x 7..8; the lobby partition gets a doorway at the same x, so the
        // entrance leads straight to the back area.
        p.air(7, 1, d - 1, 8, 2, d - 1);
        p.door(Blocks.f_50166_, 7, 1, d - 1, Direction.SOUTH);
        p.door(Blocks.f_50166_, 8, 1, d - 1, Direction.SOUTH);
        // lobby partition
        p.box(1, 1, 6, w - 2, 3, 6, brick);
        // The partition at z 6 splits the cell block z 1..5 from the lobby z 7..10.
        p.air(7, 1, 6, 8, 2, 6);
        for (int x : new int[]{4, 8, 12}) {
            p.box(x, 1, 1, x, 3, 4, brick);                        // cell walls
        }
        // bars across the cell fronts
        for (int x : new int[]{1, 2, 3, 5, 6, 7, 9, 10, 11}) {
            // Bars at z = 4 cover every cell column; the wall columns x 4, 8 and 12 are left out.
            p.box(x, 1, 4, x, 2, 4, b(Blocks.f_50183_));
        }
        for (int x : new int[]{2, 6, 10}) {
            // Each of the three cells x 1..3, 5..7 and 9..11 gets a door at its middle x,
            // replacing the bars there, and a bed against the back wall.
            p.air(x, 1, 4, x, 2, 4);
            p.door(Blocks.f_50166_, x, 1, 4, Direction.SOUTH);
            p.bed(x, 1, 1, Direction.SOUTH);
        }
        // The area x 13..14, east of the x = 12 wall, holds storage and three chests.
        p.box(13, 1, 1, 14, 1, 1, b(Blocks.f_50618_));
        p.chest(14, 1, 2, Direction.WEST);
        p.chest(14, 1, 3, Direction.WEST);
        p.chest(13, 1, 3, Direction.NORTH);
        p.set(13, 2, 1, b(Blocks.f_50183_));
        // dispatch counter in the lobby
        for (int x = 4; x <= 11; x++) {
            p.set(x, 1, 8, Plan.slab(Blocks.f_50413_, false));
        }
        // benches
        p.set(2, 1, 10, Plan.stair(Blocks.f_50086_, Direction.EAST, false));
        // The two benches face each other from x 2 and x 13 at z = 10.
        p.set(13, 1, 10, Plan.stair(Blocks.f_50086_, Direction.WEST, false));
        p.set(1, 1, 7, b(Blocks.f_50078_));
        p.set(14, 1, 7, b(Blocks.f_50078_));
        p.chest(14, 1, 10, Direction.WEST);
        for (int x : new int[]{3, 8, 12}) {
            p.set(x, 3, 5, hangingLantern());
        }
        p.set(6, 3, 9, hangingLantern());
        // mast on the roof
        p.box(w - 3, 5, 2, w - 3, 9, 2, b(Blocks.f_50183_));
        p.unit(3, 1, 5);
        p.unit(11, 1, 5);
        p.unit(8, 1, 9);
        p.unit(13, 1, 2);
    }

    // ============================================================= Barn

    private static void barn(Plan p, int w, int d) {
        BlockState red = b(Blocks.f_50301_);
        BlockState white = b(Blocks.f_50287_);
        BlockState floor = b(Blocks.f_50741_);
        // The base pad fills the whole footprint; the inner floor then replaces everything except
        // the outer ring.
        p.box(0, 0, 0, w - 1, 0, d - 1, b(Blocks.f_152481_));      // base pad
        p.box(1, 0, 1, w - 2, 0, d - 2, b(Blocks.f_50546_));       // inner floor
        // Walls five high, y 1..5; the gable roof starts at y 6.
        p.walls(0, 1, 0, w - 1, 5, d - 1, red);
        // corner posts
        for (int x : new int[]{0, w - 1}) {
            for (int z : new int[]{0, d - 1}) {
                p.box(x, 1, z, x, 5, z, b(Blocks.f_50000_));
            }
        }
        // big doorway centered front
        for (int y = 1; y <= 5; y++) {
            // With w = 18 the frame posts are at x 7 and x 10, running y 1..5.
            p.set(w / 2 - 2, y, d - 1, white);
            p.set(w / 2 + 1, y, d - 1, white);
        }
        // The opening between the posts is x 8..9, three blocks high.
        p.air(w / 2 - 1, 1, d - 1, w / 2, 3, d - 1);
        for (int x = w / 2 - 2; x <= w / 2 + 1; x++) {
            // The lintel at y 4 spans the posts and the opening, x 7..10.
            p.set(x, 4, d - 1, white);
        }
        // Two panes at y 5 above the doorway.
        p.set(w / 2 - 1, 5, d - 1, b(Blocks.f_50185_));
        p.set(w / 2, 5, d - 1, b(Blocks.f_50185_));
        // side windows
        for (int z : new int[]{3, 8}) {
            p.set(0, 3, z, b(Blocks.f_50185_));
            p.set(w - 1, 3, z, b(Blocks.f_50185_));
        }
        // hayloft at the back, reached by a stair along the left wall
        p.box(2, 4, 1, w - 2, 4, 6, floor);
        // The loft covers z 1..6 at y 4; the extra strip at x = 1 reaches z 1..5, leaving z = 6
        // free for the top step.
        p.box(1, 4, 1, 1, 4, 5, floor);
        // Step i goes to (1, i, 10-i), climbing toward the back: i = 1 is (1,1,9), i = 4 is
        // (1,4,6), just in front of the loft strip.
        for (int i = 1; i <= 4; i++) {
            p.set(1, i, 10 - i, Plan.stair(Blocks.f_50269_, Direction.NORTH, false));
            // Fills beneath each step with floor planks; step i gets i-1 blocks under it.
            for (int fy = 1; fy < i; fy++) {
                p.set(1, fy, 10 - i, floor);
            }
        }
        p.set(1, 4, 5, floor);
        // bales
        p.box(w - 3, 1, 1, w - 2, 2, 3, b(Blocks.f_50335_));
        // These bales sit on the loft at y 5.
        p.box(3, 5, 1, 4, 5, 2, b(Blocks.f_50335_));
        p.box(10, 5, 1, 12, 5, 1, b(Blocks.f_50335_));
        // work area
        p.box(3, 1, 8, 3, 1, 10, b(Blocks.f_50132_));
        p.box(4, 1, 10, 6, 1, 10, b(Blocks.f_50132_));
        p.set(w - 3, 1, 8, b(Blocks.f_50715_));
        p.set(w - 3, 1, 10, b(Blocks.f_50618_));
        p.set(w - 4, 1, 10, b(Blocks.f_50618_));
        p.set(6, 3, 6, hangingLantern());
        p.set(11, 3, 6, hangingLantern());
        // Two chests stand on the loft at y 5 and two on the ground floor at y 1.
        p.chest(2, 5, 3, Direction.EAST);
        p.chest(w - 2, 5, 4, Direction.WEST);
        p.chest(2, 1, 1, Direction.SOUTH);
        p.chest(w - 2, 1, 6, Direction.WEST);
        // gable roof
        for (int z = -1; z <= d; z++) {
            // Same scheme as the house roof, one block lower. With d = 12 no row satisfies z =
            // d-1-z, so there is no slab ridge: rows 5 and 6 both reach level 5 and y 11, facing
            // south and north.
            boolean end = z < 0 || z > d - 1;
            int level = end ? -1 : Math.min(z, d - 1 - z);
            int y = end ? 5 : 6 + level;
            Direction facing = z <= (d - 1) / 2 ? Direction.SOUTH : Direction.NORTH;
            if (z == d) {
                facing = Direction.NORTH;
            }
            for (int x = -1; x <= w; x++) {
                boolean ridge = !end && z == d - 1 - z;
                if (ridge) {
                    p.set(x, y, z, b(Blocks.f_50745_));
                } else {
                    // Each stair passes through p.maybe with 0.04.
                    p.set(x, y, z, p.maybe(Plan.stair(Blocks.f_50373_, facing, false), 0.04));
                }
            }
            if (!end) {
                // Gable fill reuses the red wall state, from y 6 up to just under each roof row.
                for (int yy = 6; yy < y; yy++) {
                    p.set(0, yy, z, red);
                    p.set(w - 1, yy, z, red);
                }
            }
        }
        p.unit(9, 1, 5);
        // At y 5, on the hayloft.
        p.unit(8, 5, 3);
        p.unit(12, 1, 8);
    }

    // ================================================== Supermarket

    private static void supermarket(Plan p, int w, int d) {
        BlockState conc = b(Blocks.f_50498_);
        BlockState floor = b(Blocks.f_50497_);
        BlockState green = b(Blocks.f_50495_);
        p.box(0, 0, 0, w - 1, 0, d - 1, b(Blocks.f_50470_));
        p.walls(0, 1, 0, w - 1, 4, d - 1, conc);
        // Laid after the walls, so the top y 4 course ends up in the fascia state.
        p.walls(0, 4, 0, w - 1, 4, d - 1, green);                   // green fascia
        // The roof is at y 5, with the parapet ring at y 6.
        p.box(0, 5, 0, w - 1, 5, d - 1, floor);
        p.walls(0, 6, 0, w - 1, 6, d - 1, b(Blocks.f_50609_));
        // front wall: doors + glass fronts
        for (int x = 2; x <= w - 3; x++) {
            // With w = 22 the glass front covers x 2..19 at y 1..3; the doorway at x 10..11 is cut
            // afterwards.
            p.set(x, 1, d - 1, b(Blocks.f_50185_));
            p.set(x, 2, d - 1, b(Blocks.f_50185_));
            p.set(x, 3, d - 1, b(Blocks.f_50185_));
        }
        p.air(10, 1, d - 1, 11, 3, d - 1);
        // Both doors fill the two-wide opening cut just above.
        p.door(Blocks.f_50154_, 10, 1, d - 1, Direction.SOUTH);
        p.door(Blocks.f_50154_, 11, 1, d - 1, Direction.SOUTH);
        // side windows
        for (int z : new int[]{3, 7}) {
            // One side window each at z 3 and z 7 on x = 0 and x = w-1, set at y 3.
            p.set(0, 3, z, b(Blocks.f_50185_));
            p.set(w - 1, 3, z, b(Blocks.f_50185_));
        }
        // shelf rows
        for (int row : new int[]{3, 4, 6, 7}) {
            // Shelves come in two blocks, x 2..7 and x 14..19, leaving x 8..13 open down the
            // middle toward the doors.
            for (int x : new int[]{2, 3, 4, 5, 6, 7, 14, 15, 16, 17, 18, 19}) {
                // One nextInt(6) draw per slot and a nextInt(5) draw only when the slot is filled,
                // so later draws shift with earlier results.
                if (p.rnd.nextInt(6) != 0) {            // some shelves left empty
                    p.set(x, 1, row, b(p.rnd.nextInt(5) == 0 ? Blocks.f_50087_ : Blocks.f_50618_));
                }
                // The outer rows 3 and 7 get a block at y 2 on every x, even where the y 1 slot
                // was left empty.
                if (row == 3 || row == 7) {
                    p.set(x, 2, row, b(Blocks.f_50167_));
                }
            }
        }
        // checkout counters by the front
        for (int x : new int[]{3, 5, 7, 14, 16, 18}) {
            // Each counter is two slabs long, z 10..11, at x 3, 5, 7, 14, 16 and 18.
            p.box(x, 1, 10, x, 1, 11, Plan.slab(Blocks.f_50413_, false));
        }
        // store room wall with a doorway
        p.box(1, 1, 2, w - 2, 4, 2, floor);
        // The store room wall at z = 2 gets a doorway at x 10..11, two blocks high, matching the
        // front doors.
        p.air(10, 1, 2, 11, 2, 2);
        // store room chests
        p.chest(8, 1, 1, Direction.SOUTH);
        // Store room chests stand at z = 1, behind the z = 2 wall.
        p.chest(w - 5, 1, 1, Direction.SOUTH);
        p.chest(3, 1, 1, Direction.SOUTH);
        p.box(13, 1, 1, 15, 2, 1, b(Blocks.f_50618_));
        for (int x : new int[]{4, 10, 17}) {
            p.set(x, 4, 5, hangingLantern());
            p.set(x, 4, 9, hangingLantern());
        }
        p.unit(10, 1, 5);
        p.unit(4, 1, 5);
        p.unit(17, 1, 8);
        p.unit(10, 1, 12);
    }

    // ============================================================= Garage

    private static void garage(Plan p, int w, int d) {
        BlockState floor = b(Blocks.f_50497_);
        BlockState wall = b(Blocks.f_50498_);
        // Floor slab; walls y 1..3 come from wallsMix and the roof is at y 4, with a parapet at y
        // 5.
        p.box(0, 0, 0, w - 1, 0, d - 1, b(Blocks.f_50470_));
        p.wallsMix(0, 1, 0, w - 1, 3, d - 1, wall, wall, floor);
        p.box(0, 4, 0, w - 1, 4, d - 1, floor);
        p.walls(0, 5, 0, w - 1, 5, d - 1, b(Blocks.f_50609_));
        // wide doorway center front
        p.air(w / 2 - 2, 1, d - 1, w / 2 + 1, 3, d - 1);
        // With w = 16 the doorway spans x 6..9, three blocks high; the lintel at y 4 replaces
        // those four roof-edge cells on the front wall.
        for (int x = w / 2 - 2; x <= w / 2 + 1; x++) {
            p.set(x, 4, d - 1, b(Blocks.f_50494_));
        }
        // window slits
        for (int z : new int[]{3, 7}) {
            // One window at z 3 and one at z 7 in each side wall, at y 2.
            p.set(0, 2, z, b(Blocks.f_50185_));
            p.set(w - 1, 2, z, b(Blocks.f_50185_));
        }
        // the service bays
        p.repairBay(2, 1, 2);
        // The two bays sit side by side at x 2 and x 5, z = 2.
        p.repairBay(5, 1, 2);
        // workbench and tools by the bays
        p.set(3, 1, 1, b(Blocks.f_50091_));
        p.set(4, 1, 1, b(Blocks.f_50625_));
        p.set(1, 1, 2, b(Blocks.f_50623_));
        // pumps along the right wall
        p.pump(w - 2, 1, 3);
        // Each pump spot at x = w-2 gets two calls, y 1 and y 2, at z 3 and z 6.
        p.pump(w - 2, 2, 3);
        p.pump(w - 2, 1, 6);
        p.pump(w - 2, 2, 6);
        // shelving and barrels
        p.box(1, 1, 5, 1, 2, 7, b(Blocks.f_50505_));
        p.box(1, 1, 9, 2, 1, 9, b(Blocks.f_50618_));
        p.set(w - 3, 1, 10, b(Blocks.f_50618_));
        p.chest(w - 2, 1, 1, Direction.WEST);
        p.chest(8, 1, 1, Direction.SOUTH);
        p.chest(1, 1, 10, Direction.EAST);
        // hanging work lights
        for (int x : new int[]{4, 8, 12}) {
            // Work lights at y 3, just under the y 4 roof, along z = 6.
            p.set(x, 3, 6, hangingLantern());
        }
        p.unit(7, 1, 4);
        p.unit(12, 1, 8);
        p.unit(4, 1, 9);
    }

    // ============================================================= Church

    private static void church(Plan p, int w, int d) {
        BlockState stone = b(Blocks.f_50222_);
        BlockState aged = b(Blocks.f_50223_);
        BlockState rubble = b(Blocks.f_50224_);
        // nave
        p.box(0, 0, 0, w - 1, 0, d - 1, b(Blocks.f_50470_));
        // Walls run five courses, y 1..5; the gable roof starts at y 6.
        p.wallsMix(0, 1, 0, w - 1, 5, d - 1, stone, stone, aged, rubble);
        // buttresses with windows between
        for (int z = 3; z <= d - 4; z += 3) {
            // With d = 18, z takes 3, 6, 9 and 12; windows go in at z+1, that is z 4, 7, 10 and
            // 13.
            p.box(0, 1, z, 0, 5, z, b(Blocks.f_50387_));
            p.box(w - 1, 1, z, w - 1, 5, z, b(Blocks.f_50387_));
            for (int y = 2; y <= 4; y++) {
                if (z + 1 < d - 1) {
                    // Parity of y picks the block, so each window is three blocks tall with the
                    // middle one differing; the two side walls use different pairs.
                    p.set(0, y, z + 1, b(y % 2 == 0 ? Blocks.f_50370_ : Blocks.f_50367_));
                    p.set(w - 1, y, z + 1, b(y % 2 == 0 ? Blocks.f_50307_ : Blocks.f_50366_));
                }
            }
        }
        // main double door
        p.air(w / 2, 1, d - 1, w / 2, 2, d - 1);
        // With w = 13 the double doors sit at x 5 and 6.
        p.air(w / 2 - 1, 1, d - 1, w / 2 - 1, 2, d - 1);
        p.door(Blocks.f_50488_, w / 2 - 1, 1, d - 1, Direction.SOUTH);
        p.door(Blocks.f_50488_, w / 2, 1, d - 1, Direction.SOUTH);
        // Above the doors at y 4, x 5 and 6 get one block and x 7 another.
        p.set(w / 2, 4, d - 1, b(Blocks.f_50214_));
        p.set(w / 2 - 1, 4, d - 1, b(Blocks.f_50214_));
        p.set(w / 2 + 1, 4, d - 1, b(Blocks.f_50307_));
        // pews with stair-seats
        for (int z = 5; z <= d - 5; z += 2) {
            // Pews at z 5, 7, ... 13 on x 2..4, mirrored by w-1-x to x 10, 9 and 8, leaving x 5..7
            // as the aisle.
            for (int x : new int[]{2, 3, 4}) {
                p.set(x, 1, z, Plan.stair(Blocks.f_50086_, Direction.NORTH, false));
                p.set(w - 1 - x, 1, z, Plan.stair(Blocks.f_50086_, Direction.NORTH, false));
            }
        }
        // altar at the back
        p.box(3, 1, 1, w - 4, 1, 2, b(Blocks.f_50472_));
        // The top row at y 2 spans x 5..7, with f_50624_ centred above it at y 3.
        p.box(w / 2 - 1, 2, 1, w / 2 + 1, 2, 1, b(Blocks.f_50413_));
        p.set(w / 2, 3, 1, b(Blocks.f_50624_));
        // Two blocks at y 2 flank the altar top, at x 4 and 8.
        p.set(w / 2 - 2, 2, 1, b(Blocks.f_152482_));
        p.set(w / 2 + 2, 2, 1, b(Blocks.f_152482_));
        // chests and lights
        p.chest(1, 1, 1, Direction.SOUTH);
        p.chest(w - 2, 1, 1, Direction.SOUTH);
        p.chest(1, 1, 5, Direction.EAST);
        // Lanterns at z 4, 8 and 12 along the centre line, hung at y 5.
        for (int z = 4; z <= d - 5; z += 4) {
            p.set(w / 2, 5, z, hangingLantern());
        }
        // gable roof running front to back, gable ends filled
        for (int x = -1; x <= w; x++) {
            // The roof runs along x, so the slopes face east and west. For w = 13: x = 0 gives y
            // 6, x = 6 gives level 6 and y 12, and the overhang columns x = -1 and x = 13 sit at y
            // 5.
            boolean end = x < 0 || x > w - 1;
            int level = end ? -1 : Math.min(x, w - 1 - x);
            int y = end ? 5 : 6 + level;
            Direction facing = x <= (w - 1) / 2 ? Direction.EAST : Direction.WEST;
            for (int z = -1; z <= d; z++) {
                // With w = 13 only x = 6 meets x = w-1-x, so the ridge is a single row of slabs
                // along z = -1..d at y 12.
                if (!end && x == w - 1 - x) {
                    p.set(x, y, z, b(Blocks.f_152559_));
                } else {
                    p.set(x, y, z, Plan.stair(Blocks.f_152560_, facing, false));
                }
            }
            if (!end) {
                // Fills the front (z = d-1) and back (z = 0) gables under each roof column, from y
                // 6 upward.
                for (int yy = 6; yy < y; yy++) {
                    p.set(x, yy, 0, stone);
                    p.set(x, yy, d - 1, stone);
                }
            }
        }
        // cross above the front gable
        p.box(w / 2, 10, d - 1, w / 2, 14, d - 1, b(Blocks.f_50183_));
        // The cross stands in the front wall plane z = d-1 at x = 6, y 10..14, with its crossbar
        // at y 13 across x 5..7.
        p.box(w / 2 - 1, 13, d - 1, w / 2 + 1, 13, d - 1, b(Blocks.f_50183_));
        p.unit(w / 2, 1, 6);
        p.unit(2, 1, 9);
        p.unit(w - 3, 1, 12);
        p.unit(w / 2, 1, 3);
    }

    // ========================================================== School

    private static void school(Plan p, int w, int d) {
        BlockState grey = b(Blocks.f_50076_);
        BlockState floor = b(Blocks.f_50542_);
        p.box(0, 0, 0, w - 1, 0, d - 1, b(Blocks.f_50470_));
        // Walls y 1..3; the roof at y 4 reuses the floor state and the parapet sits at y 5.
        p.wallsMix(0, 1, 0, w - 1, 3, d - 1, grey, grey, b(Blocks.f_50222_));
        p.box(0, 4, 0, w - 1, 4, d - 1, floor);
        p.walls(0, 5, 0, w - 1, 5, d - 1, b(Blocks.f_50609_));
        // windows and front doors
        for (int x = 2; x <= w - 3; x += 3) {
            // With w = 22 the windows are at x 2, 5, 8, 11, 14 and 17; the front one at x = 11 is
            // inside the door opening cut afterwards.
            p.set(x, 2, 0, b(Blocks.f_50185_));
            p.set(x, 2, d - 1, b(Blocks.f_50185_));
        }
        for (int z : new int[]{3, 9}) {
            p.set(0, 2, z, b(Blocks.f_50185_));
            p.set(w - 1, 2, z, b(Blocks.f_50185_));
        }
        // Double doors at x 10..11 open into the hall z 6..11.
        p.air(10, 1, d - 1, 11, 2, d - 1);
        p.door(Blocks.f_50154_, 10, 1, d - 1, Direction.SOUTH);
        p.door(Blocks.f_50154_, 11, 1, d - 1, Direction.SOUTH);
        // hallway wall with classroom doorways
        p.box(1, 1, 5, w - 2, 3, 5, floor);
        // One doorway per classroom, at x 4, 10 and 16, in the z = 5 hallway wall.
        for (int x : new int[]{4, 10, 16}) {
            p.air(x, 1, 5, x, 2, 5);
        }
        // three classrooms along the back wall
        for (int x : new int[]{7, 14}) {
            // Walls at x 7 and 14 split the back rooms into x 1..6, 8..13 and 15..20, matching the
            // three bands below.
            p.box(x, 1, 1, x, 3, 4, floor);
        }
        // Each band is one classroom's x span, inclusive.
        for (int[] band : new int[][]{{1, 6}, {8, 13}, {15, 20}}) {
            // board on the back wall and a row of desks
            p.box(band[0], 1, 1, band[1], 3, 1, b(Blocks.f_50505_));
            // Desks sit on every second x strictly inside the band: for band 1..6 that is x 2 and
            // 4, for 8..13 x 9 and 11, for 15..20 x 16 and 18.
            for (int x = band[0] + 1; x <= band[1] - 1; x += 2) {
                p.set(x, 1, 3, b(Blocks.f_50132_));
                p.set(x, 2, 3, b(Blocks.f_50167_));
            }
            // classroom light
            p.set((band[0] + band[1]) / 2, 3, 3, hangingLantern());
        }
        // The chests at z 4 and z 2 are inside classrooms; the ones at x 1 and 13 stand next to
        // classroom walls.
        p.chest(1, 1, 4, Direction.EAST);
        p.chest(13, 1, 4, Direction.WEST);
        p.chest(20, 1, 2, Direction.WEST);
        // hall tables
        for (int x : new int[]{2, 3, 4, 5, 16, 17, 18, 19}) {
            // Two rows of tables at z 8 and z 10, on the left (x 2..5) and right (x 16..19) of the
            // hall.
            p.set(x, 1, 8, Plan.slab(Blocks.f_50398_, false));
            p.set(x, 1, 10, Plan.slab(Blocks.f_50398_, false));
        }
        // shelves by the side walls
        p.box(1, 1, 7, 1, 2, 7, b(Blocks.f_50078_));
        // Mirrors the x = 1 shelf on the other side wall at z = 7.
        p.box(w - 2, 1, 7, w - 2, 2, 7, b(Blocks.f_50078_));
        p.chest(w - 2, 1, 11, Direction.WEST);
        // hanging hall lights
        for (int x : new int[]{4, 10, 17}) {
            // Hall lights at y 3 over z 7 and z 10, in line with the tables.
            p.set(x, 3, 7, hangingLantern());
            p.set(x, 3, 10, hangingLantern());
        }
        // mast on the roof
        p.box(w - 3, 6, 2, w - 3, 11, 2, b(Blocks.f_50183_));
        // The y values are all 1, on the ground floor in the hall and classrooms.
        p.unit(4, 1, 6);
        p.unit(10, 1, 3);
        p.unit(17, 1, 9);
        p.unit(11, 1, 9);
    }

    // ======================================================= Fire station

    private static void fireStation(Plan p, int w, int d) {
        BlockState brick = b(Blocks.f_50076_);
        BlockState floor = b(Blocks.f_50497_);
        BlockState red = b(Blocks.f_50504_);
        p.box(0, 0, 0, w - 1, 0, d - 1, b(Blocks.f_50470_));
        // Walls y 1..4; the roof is at y 5 and the parapet at y 6.
        p.wallsMix(0, 1, 0, w - 1, 4, d - 1, brick, brick, b(Blocks.f_50452_));
        p.box(0, 5, 0, w - 1, 5, d - 1, floor);
        p.walls(0, 6, 0, w - 1, 6, d - 1, b(Blocks.f_50609_));
        // engine bay doorway with a red lintel
        p.air(w / 2 - 2, 1, d - 1, w / 2 + 1, 3, d - 1);
        // With w = 18 the bay opening spans x 7..10, three blocks high, with the red lintel at y
        // 4.
        for (int x = w / 2 - 2; x <= w / 2 + 1; x++) {
            p.set(x, 4, d - 1, red);
        }
        for (int z : new int[]{3, 8}) {
            // One window at z 3 and z 8 in each side wall, at y 2.
            p.set(0, 2, z, b(Blocks.f_50185_));
            p.set(w - 1, 2, z, b(Blocks.f_50185_));
        }
        // fire engine in the bay
        p.box(1, 1, 7, 4, 2, 11, red);
        // The engine body fills x 1..4, z 7..11, y 1..2; a strip at y 3 on z = 8 sits on top, and
        // the four wheel blocks then replace the body's bottom corners.
        p.box(1, 3, 8, 4, 3, 8, b(Blocks.f_50542_));
        p.set(1, 1, 7, b(Blocks.f_50505_));        // wheels
        p.set(4, 1, 7, b(Blocks.f_50505_));
        p.set(1, 1, 11, b(Blocks.f_50505_));
        p.set(4, 1, 11, b(Blocks.f_50505_));
        // dormitory + office behind
        p.box(12, 1, 1, 12, 4, d - 2, brick);
        // The wall at x = 12 spans z 1..d-2 with a doorway at z = 8, separating the bay from the
        // dormitory.
        p.air(12, 1, 8, 12, 2, 8);
        for (int z : new int[]{2, 4, 10, 12}) {
            // Beds at x = 14, z 2, 4, 10 and 12, leaving z 6..8 clear near the doorway.
            p.bed(14, 1, z, Direction.EAST);
        }
        // Both chests stand against the east wall x = w-2 in the dormitory.
        p.chest(w - 2, 1, 1, Direction.WEST);
        p.chest(w - 2, 1, 6, Direction.WEST);
        p.set(15, 1, 8, b(Blocks.f_50091_));
        p.set(16, 1, 8, b(Blocks.f_50094_));
        // storage along the back wall of the bay
        p.box(5, 1, 1, 10, 2, 1, b(Blocks.f_50618_));
        // Storage runs along the back wall z = 1, x 5..10, two high; the chest stands just in
        // front of it.
        p.chest(9, 1, 2, Direction.SOUTH);
        p.set(6, 3, 1, b(Blocks.f_50183_));
        for (int x : new int[]{4, 8, 14}) {
            // Lanterns at y 4, just under the y 5 roof.
            p.set(x, 4, 6, hangingLantern());
        }
        p.set(8, 4, 11, hangingLantern());
        p.unit(7, 1, 6);
        p.unit(7, 1, 10);
        p.unit(14, 1, 7);
    }

    // ======================================================= Prison

    private static void prison(Plan p, int w, int d) {
        BlockState wall = b(Blocks.f_50735_);
        BlockState aged = b(Blocks.f_50736_);
        BlockState inner = b(Blocks.f_50222_);
        BlockState steel = b(Blocks.f_50183_);
        p.box(0, 0, 0, w - 1, 0, d - 1, b(Blocks.f_50470_));
        // Walls y 1..5; the roof slab is at y 6 and the bar ring at y 7 stands on its edge.
        p.wallsMix(0, 1, 0, w - 1, 5, d - 1, wall, wall, aged);
        p.box(0, 6, 0, w - 1, 6, d - 1, b(Blocks.f_152559_));
        // bars along the roof edge and in the wall windows
        p.walls(0, 7, 0, w - 1, 7, d - 1, steel);
        // With w = 24 the window bars are at x 3, 7, 11, 15 and 19 on both long walls, at y 4.
        for (int x = 3; x <= w - 4; x += 4) {
            p.set(x, 4, 0, steel);
            p.set(x, 4, d - 1, steel);
        }
        // gate
        p.air(w / 2, 1, d - 1, w / 2, 3, d - 1);
        // With w = 24 the gate is at x = 12 in a three-high opening.
        p.door(Blocks.f_50166_, w / 2, 1, d - 1, Direction.SOUTH);
        // front wing wall, separating the cell corridor from the front rooms
        p.box(1, 1, 9, w - 2, 4, 9, inner);
        // The doorway through the z = 9 wall is two wide, x 11..12, in line with the gate.
        p.air(w / 2 - 1, 1, 9, w / 2, 2, 9);
        // front wing partitions
        p.box(8, 1, 10, 8, 4, 14, inner);
        // Partitions at x 8 and 15 split the front wing z 10..14 into three rooms, each with a
        // doorway at z = 12.
        p.air(8, 1, 12, 8, 2, 12);
        p.box(15, 1, 10, 15, 4, 14, inner);
        p.air(15, 1, 12, 15, 2, 12);
        // guard room
        p.set(2, 1, 11, b(Blocks.f_50091_));
        // These blocks, with the bed at x 3, furnish the room x 1..7.
        p.box(2, 1, 13, 6, 1, 13, b(Blocks.f_50618_));
        p.bed(3, 1, 10, Direction.EAST);
        // Chests and shelving for the room x 16..22.
        p.chest(18, 1, 11, Direction.WEST);
        p.chest(21, 1, 11, Direction.WEST);
        p.chest(21, 1, 14, Direction.WEST);
        p.box(17, 1, 14, 19, 1, 14, b(Blocks.f_50618_));
        // cell walls
        for (int x : new int[]{4, 8, 12, 16, 20}) {
            // Cell walls at x 4, 8, 12, 16 and 20 span z 1..4, dividing the back into six cells.
            p.box(x, 1, 1, x, 4, 4, inner);
        }
        // bar strip across the cell fronts
        for (int x = 1; x <= 22; x++) {
            // Bars at z = 5 cover x 1..22 except the five wall columns, three blocks high.
            if (x != 4 && x != 8 && x != 12 && x != 16 && x != 20) {
                p.box(x, 1, 5, x, 3, 5, steel);
            }
        }
        // One door per cell, replacing the bars there: x 2, 6, 10, 14 and 18 sit midway between
        // walls, and x 21 serves the last cell x 21..22.
        for (int x : new int[]{2, 6, 10, 14, 18, 21}) {
            // The three-high opening matches the bar height, cleared before the door is placed.
            p.air(x, 1, 5, x, 3, 5);
            p.door(Blocks.f_50166_, x, 1, 5, Direction.SOUTH);
            p.bed(x, 1, 1, Direction.SOUTH);
        }
        p.chest(3, 1, 3, Direction.EAST);
        p.chest(15, 1, 3, Direction.WEST);
        for (int x : new int[]{3, 9, 15, 20}) {
            // Lanterns at y 5 over the corridor z 6..8, between the bars at z 5 and the wall at z
            // 9.
            p.set(x, 5, 7, hangingLantern());
        }
        p.set(11, 5, 12, hangingLantern());
        // mast on the roof
        p.box(w - 4, 7, 2, w - 4, 11, 2, steel);
        // Four calls stand in the cell corridor at z 7 and three in the front wing at z 12.
        p.unit(10, 1, 7);
        p.unit(16, 1, 7);
        p.unit(5, 1, 7);
        p.unit(11, 1, 12);
        p.unit(19, 1, 12);
        p.unit(3, 1, 12);
        p.unit(21, 1, 7);
    }
}
