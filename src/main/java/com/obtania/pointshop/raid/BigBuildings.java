/*
 * Lays out nine large building designs (types 16-24) as block placements on a Plan, in local
 * coordinates where x runs across the width, z across the depth and y upward from a floor layer at
 * y=0; doors are mostly cut in the front face z=d-1. A caller reads the footprint from dims(type)
 * and the label and tier from nameOf and tierOf, then passes those same w and d to build, which
 * dispatches to one private layout method per type. The layouts mix w/d-relative positions with
 * fixed offsets that fit the dims footprints, so passing other sizes can push blocks outside the
 * box. Type 24 has a footprint, tier and name, but build places nothing for it.
 */
package com.obtania.pointshop.raid;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Big random village buildings (types 16-24).
 */
final class BigBuildings {

    /**
     * Inclusive range of type ids, nine values from 16 to 24.
     */
    static final int FIRST = 16, LAST = 24;

    private BigBuildings() {}

    /**
     * Every placement starts from the block's default state.
     */
    static BlockState bs(Block b) { return b.m_49966_(); }

    static BlockState hang() {
        // Default state of one block with a LanternBlock property set to true, used for each
        // ceiling and wall light.
        return Blocks.f_50681_.m_49966_().m_61124_(LanternBlock.f_153459_, true);
    }

    /** {width, depth} bounding box of big building {@code type}. */
    static int[] dims(int type) {
        // Width is the x extent and depth the z extent. Any type other than 16-23 falls to the
        // 28x28 default, so unknown ids return a box instead of throwing.
        return switch (type) {
            case 16 -> new int[]{7, 6};    // shed
            case 17 -> new int[]{11, 8};   // diner
            case 18 -> new int[]{13, 9};   // tent camp
            case 19 -> new int[]{44, 17};  // factory
            case 20 -> new int[]{46, 17};  // shopping mall
            case 21 -> new int[]{18, 16};  // skyscraper
            case 22 -> new int[]{46, 36};  // military base
            case 23 -> new int[]{24, 22};  // safe outpost
            default -> new int[]{28, 28};  // roadblock
        };
    }

    /** Tier (1-3) of big building {@code type}. */
    static int tierOf(int type) {
        // Types 21 and 22 reach the default tier 3, as does any id outside 16-24.
        return switch (type) {
            case 16, 17, 18, 23 -> 1;
            case 19, 20, 24 -> 2;
            default -> 3;
        };
    }

    static String nameOf(int type) {
        return switch (type) {
            case 16 -> "Shed";
            case 17 -> "Diner";
            case 18 -> "Tent camp";
            case 19 -> "Factory";
            case 20 -> "Shopping mall";
            case 21 -> "Skyscraper";
            case 22 -> "Military base";
            case 23 -> "Safe outpost";
            default -> "Roadblock";
        };
    }

    /**
     * Type 24, and any other unmatched id, hits the empty default and places no blocks.
     */
    static void build(int type, Plan P, int w, int d) {
        switch (type) {
            case 16 -> shed(P, w, d);
            case 17 -> diner(P, w, d);
            case 18 -> camp(P, w, d);
            case 19 -> factory(P, w, d);
            case 20 -> mall(P, w, d);
            case 21 -> skyscraper(P, w, d);
            case 22 -> base(P, w, d);
            case 23 -> outpost(P, w, d);
            default -> { }
        }
    }

    static void pane(Plan P, int x, int y, int z) { P.set(x, y, z, bs(Blocks.f_50185_)); }

    /**
     * Both bounds are inclusive and step must be positive for the loops to end. Example: diner
     * passes (2,2,8,5, step 4), giving x=2,6 and z=2 only (z=6 is past 5), so two lights.
     */
    static void ceilingLights(Plan P, int x0, int z0, int x1, int z1, int y, int step) {
        for (int x = x0; x <= x1; x += step)
            for (int z = z0; z <= z1; z += step) { P.set(x, y, z, hang()); }
    }

    // ---- 16. SHED: small shack with chest ----
    private static void shed(Plan P, int w, int d) {
        // Floor at y=0, walls on y=1..3, flat roof at y=4; corner posts cover the four wall
        // corners.
        P.box(0, 0, 0, w - 1, 0, d - 1, bs(Blocks.f_50652_));
        P.wallsMix(0, 1, 0, w - 1, 3, d - 1, bs(Blocks.f_50705_), bs(Blocks.f_50705_),
                bs(Blocks.f_50741_));
        for (int x : new int[]{0, w - 1}) for (int z : new int[]{0, d - 1})
            P.box(x, 1, z, x, 3, z, bs(Blocks.f_49999_));
        P.box(0, 4, 0, w - 1, 4, d - 1, bs(Blocks.f_50741_));
        // Two-high doorway at the front centre, x=3 for the 7x6 footprint.
        P.air(w / 2, 1, d - 1, w / 2, 2, d - 1);
        pane(P, 0, 2, 2);
        pane(P, w - 1, 2, 2);           // small windows
        P.set(1, 1, 1, bs(Blocks.f_50091_));
        P.set(2, 1, 1, bs(Blocks.f_50618_));
        P.set(w - 2, 1, 1, bs(Blocks.f_50618_));
        P.chest(w - 2, 1, 2, Direction.WEST);
        P.set(w / 2, 3, 2, hang());
        P.unit(w / 2, 1, 2);
    }

    // ---- 17. DINER: red/white strip, counter windows, booths ----
    private static void diner(Plan P, int w, int d) {
        BlockState white = bs(Blocks.f_50542_), red = bs(Blocks.f_50504_);
        P.box(0, 0, 0, w - 1, 0, d - 1, bs(Blocks.f_50472_));
        // White shell on y=1..3, then a red band on row y=1 and a red rim at roof height y=4.
        P.walls(0, 1, 0, w - 1, 3, d - 1, white);
        P.walls(0, 1, 0, w - 1, 1, d - 1, red);
        P.box(0, 4, 0, w - 1, 4, d - 1, bs(Blocks.f_50497_));
        P.walls(0, 4, 0, w - 1, 4, d - 1, red);
        for (int x = 1; x <= w - 2; x++) {
            // Skips columns w/2 and w/2+1 (5 and 6 when w=11), which are opened as the doorway
            // just after the loop.
            if (x == w / 2 || x == w / 2 + 1) { continue; }
            pane(P, x, 2, d - 1);
            pane(P, x, 3, d - 1);      // wide counter windows
        }
        P.air(w / 2, 1, d - 1, w / 2 + 1, 3, d - 1);
        for (int z : new int[]{2, 4}) { pane(P, 0, 2, z); pane(P, w - 1, 2, z); }
        // Counter across z=3 from x=2 to w-3; the seat slabs behind it land at x=3,5,7 for w=11.
        P.box(2, 1, 3, w - 3, 1, 3, bs(Blocks.f_50333_));       // counter
        for (int x = 3; x <= w - 4; x += 2) { P.set(x, 1, 4, Plan.slab(Blocks.f_50398_, false)); }
        P.set(1, 1, 1, bs(Blocks.f_50619_));
        P.set(2, 1, 1, bs(Blocks.f_50094_));
        P.set(3, 1, 1, bs(Blocks.f_50091_));
        P.set(w - 2, 1, 1, bs(Blocks.f_50618_));
        P.chest(w - 3, 1, 1, Direction.SOUTH);
        P.chest(1, 1, d - 2, Direction.EAST);
        ceilingLights(P, 2, 2, w - 3, d - 3, 3, 4);
        P.unit(4, 1, 2);
        P.unit(w - 3, 1, 5);
    }

    // ---- 18. TENT CAMP: open yard, wool tents, firepit, gear ----
    private static void tent(Plan P, int x0, int z0, int len, Block wool) {
        // Each of the five columns gets one block at the height in h, so together they trace an
        // inverted V, run along z for len cells.
        int[] h = {1, 2, 3, 2, 1}; // triangular prism 5 wide
        for (int i = 0; i < 5; i++) for (int z = z0; z < z0 + len; z++) {
            P.set(x0 + i, h[i], z, bs(wool));
        }
        for (int z = z0; z < z0 + len; z++) { P.set(x0, 1, z, bs(wool)); P.set(x0 + 4, 1, z, bs(wool)); }
    }

    private static void camp(Plan P, int w, int d) {
        P.box(0, 0, 0, w - 1, 0, d - 1, bs(Blocks.f_50546_));
        // Tents span x=0..4 and x=8..12 on z=0..4, leaving x=5..7 open between them.
        tent(P, 0, 0, 5, Blocks.f_50108_);
        tent(P, 8, 0, 5, Blocks.f_50107_);
        P.chest(2, 1, 2, Direction.SOUTH);
        P.chest(10, 1, 2, Direction.SOUTH);
        P.set(6, 1, 6, bs(Blocks.f_50683_));
        P.set(4, 1, 6, bs(Blocks.f_50335_));
        P.set(8, 1, 7, bs(Blocks.f_50335_));
        P.set(6, 1, 8, bs(Blocks.f_50618_));
        // Row along the back edge z=d-1 with gaps where x%3==1, that is x=1,4,7,10 for w=13.
        for (int x = 0; x < w; x++) if (x % 3 != 1) { P.set(x, 1, d - 1, bs(Blocks.f_50613_)); }
        P.unit(2, 1, 6);
        P.unit(10, 1, 6);
        P.unit(6, 1, 3);
    }

    // ---- 19. FACTORY: big hall, smokestacks, gantry, lines ----
    private static void factory(Plan P, int w, int d) {
        BlockState conc = bs(Blocks.f_50497_), dark = bs(Blocks.f_50505_);
        // Wall height; the roof slab sits at y=h+1=9.
        int h = 8;
        P.box(0, 0, 0, w - 1, 0, d - 1, bs(Blocks.f_50470_));
        P.wallsMix(0, 1, 0, w - 1, h, d - 1, conc, conc, bs(Blocks.f_50498_),
                bs(Blocks.f_50224_));
        P.box(0, h + 1, 0, w - 1, h + 1, d - 1, dark);
        // Beams at x=3,9,15,21,27,33,39 for w=44, each spanning z=1..d-2 at roof height y=h.
        for (int x = 3; x < w - 3; x += 6)
            P.box(x, h, 1, x, h, d - 2, bs(Blocks.f_50075_));      // gantry beams
        // Pillars at x=8,17,26,35, each at z=4 and z=d-5=12 for d=17.
        for (int x = 8; x < w - 4; x += 9) for (int z : new int[]{4, d - 5})
            P.box(x, 1, z, x, h, z, bs(Blocks.f_50387_));               // pillars
        // Two window rows (y=6 and 7) on both long faces, skipping x%4==0 to leave solid mullions.
        for (int x = 2; x < w - 2; x++) if (x % 4 != 0) {
            pane(P, x, h - 2, 0);
            pane(P, x, h - 1, 0);
            pane(P, x, h - 2, d - 1);
            pane(P, x, h - 1, d - 1);
        }
        // Fixed door columns; each opening is 4 wide (x..x+3) and 4 high, topped at y=5. For w=44
        // the last door ends at x=37.
        for (int x : new int[]{6, 20, 34}) {                               // shutter doors
            P.air(x, 1, d - 1, x + 3, 4, d - 1);
            for (int xx = x; xx <= x + 3; xx++) P.set(xx, 5, d - 1, bs(Blocks.f_50494_));
        }
        // Lines start at x=5,17,29 for w=44. Each runs 9 cells along z=7, with a row of blocks at
        // z=10 and a chest at z=5 in front.
        for (int x = 5; x < w - 10; x += 12) {                             // production lines
            P.box(x, 1, 7, x + 8, 1, 7, bs(Blocks.f_50075_));
            P.box(x, 2, 7, x + 8, 2, 7, bs(Blocks.f_50183_));
            P.set(x, 1, 8, bs(Blocks.f_50620_));
            P.set(x + 4, 1, 8, bs(Blocks.f_50322_));
            P.set(x + 8, 1, 8, bs(Blocks.f_50620_));
            P.box(x + 1, 1, 10, x + 7, 1, 10, bs(Blocks.f_50618_));
            P.chest(x + 4, 1, 5, Direction.SOUTH);
        }
        // Two stacks at x=36 and 39 for w=44, each 2x2 (x..x+1, z=2..3) rising from y=10 to 17
        // above the roof.
        for (int x : new int[]{w - 8, w - 5}) P.box(x, h + 2, 2, x + 1, h + 9, 3,
                bs(Blocks.f_50076_));                              // smokestacks
        BlockState white = bs(Blocks.f_50542_);
        // Office in the corner x=1..9, z=1..5, with a two-wide door at x=5..6 on its z=5 face
        // toward the hall.
        P.walls(1, 1, 1, 9, 4, 5, white);                                  // office
        P.box(1, 5, 1, 9, 5, 5, bs(Blocks.f_50470_));
        P.air(5, 1, 5, 6, 3, 5);
        pane(P, 3, 3, 5);
        pane(P, 8, 3, 5);
        P.set(2, 1, 2, bs(Blocks.f_50091_));
        P.set(3, 1, 2, bs(Blocks.f_50078_));
        P.chest(8, 1, 2, Direction.WEST);
        P.chest(8, 1, 4, Direction.WEST);
        // At y=h with step 8: x=5,13,21,29,37 and z=3,11, giving ten lights.
        ceilingLights(P, 5, 3, w - 4, d - 3, h, 8);
        // storage rows
        P.chest(w - 3, 1, 3, Direction.WEST);
        P.chest(w - 3, 1, d - 3, Direction.WEST);
        // Fixed unit spots, all inside the 44x17 footprint.
        for (int[] u : new int[][]{{12, 3}, {20, 12}, {28, 4}, {36, 10}, {16, 13}, {30, 13}, {40, 6}, {6, 9}})
            P.unit(u[0], 1, u[1]);
    }

    // ---- 20. MALL: corridor w/ side shops, glass front ----
    private static void mall(Plan P, int w, int d) {
        BlockState wall = bs(Blocks.f_50542_);
        int h = 6;
        P.box(0, 0, 0, w - 1, 0, d - 1, bs(Blocks.f_50387_));
        // Odd x columns only. The z start alternates between 1 and 2 every two columns via (x/2)%2
        // (x=1 starts at 1, x=3 at 2, x=5 at 1), giving a staggered tile pattern.
        for (int x = 1; x < w - 1; x += 2) for (int z = 1 + (x / 2) % 2; z < d - 1; z += 2)
            P.set(x, 0, z, bs(Blocks.f_50472_));                   // tiles
        P.walls(0, 1, 0, w - 1, h, d - 1, wall);
        P.box(0, h + 1, 0, w - 1, h + 1, d - 1, bs(Blocks.f_50497_));
        P.walls(0, h + 1, 0, w - 1, h + 2, d - 1, bs(Blocks.f_50498_));
        // Glass fills the front y=1..4 except x=w/2-2..w/2+1 (21..24 for w=46), which become the
        // four-wide entrance.
        for (int x = 1; x < w - 1; x++) if (x < w / 2 - 2 || x > w / 2 + 1)
            for (int y = 1; y <= 4; y++) pane(P, x, y, d - 1);             // full glass front
        P.air(w / 2 - 2, 1, d - 1, w / 2 + 1, 4, d - 1);
        // Paired back-wall windows at y=4, starting at x=4,11,18,25,32,39.
        for (int x = 4; x < w - 4; x += 7) { pane(P, x, 4, 0); pane(P, x + 1, 4, 0); }
        // Ring of one block over x=20..25, z=6..9 (for 46x17) around a filled 4x2 centre, with one
        // block raised at its corner.
        P.box(w / 2 - 3, 1, d / 2 - 2, w / 2 + 2, 1, d / 2 + 1, bs(Blocks.f_50378_));
        P.box(w / 2 - 2, 1, d / 2 - 1, w / 2 + 1, 1, d / 2, bs(Blocks.f_49990_));
        P.set(w / 2 - 1, 2, d / 2 - 1, bs(Blocks.f_50386_));
        // The test x+7<w-1 keeps each 8-wide shop inside the shell: x=2,11,20,29 for w=46, four
        // shops along the back wall on z=1..5. Each has a two-wide door cut in its z=5 face.
        for (int x = 2; x + 7 < w - 1; x += 9) {                           // shop fronts
            P.walls(x, 1, 1, x + 7, 3, 5, bs(Blocks.f_50498_));
            P.air(x + 3, 1, 5, x + 4, 3, 5);
            P.box(x + 1, 1, 2, x + 6, 1, 2, bs(Blocks.f_50078_));
            P.box(x + 1, 1, 4, x + 6, 1, 4, bs(Blocks.f_50399_));
            P.chest(x + 1, 1, 3, Direction.EAST);
            P.set(x + 6, 1, 3, bs(Blocks.f_50618_));
        }
        // Columns from floor to ceiling at x=6,14,22,30,38 along z=d-4.
        for (int x = 6; x < w - 4; x += 8) P.box(x, 1, d - 4, x, h, d - 4, bs(Blocks.f_50283_));
        ceilingLights(P, 4, 6, w - 4, d - 3, h, 6);
        P.chest(3, 1, d - 3, Direction.EAST);
        P.chest(w - 4, 1, d - 3, Direction.WEST);
        P.chest(w / 2 + 6, 1, d / 2, Direction.WEST);
        for (int[] u : new int[][]{{6, 9}, {13, 12}, {22, 6}, {30, 12}, {38, 9}, {w / 2, d / 2 + 3}, {42, 13}})
            P.unit(u[0], 1, u[1]);
    }

    // ---- 21. SKYSCRAPER: tall tower, grid glass, internal ladder ----
    private static void skyscraper(Plan P, int w, int d) {
        // top=45 is the height of the shell. Floor slabs sit every 5 blocks at y=5..45.
        int floors = 9, fh = 5;
        BlockState wall = bs(Blocks.f_50498_),
                trim = bs(Blocks.f_50497_);
        int top = floors * fh;
        P.box(0, 0, 0, w - 1, 0, d - 1, bs(Blocks.f_50470_));     // lobby floor
        P.walls(0, 1, 0, w - 1, top, d - 1, wall);
        // f=0 is skipped because the lobby floor is already at y=0. Each later slab leaves a hole
        // at (1,y,1) for the ladder shaft and gets a trim ring on the outer wall.
        for (int f = 0; f <= floors; f++) {                                // floor slabs
            int y = f * fh;
            if (f > 0) { P.box(1, y, 1, w - 2, y, d - 2, bs(Blocks.f_50470_));
                         P.air(1, y, 1, 1, y, 1);
                         P.walls(0, y, 0, w - 1, y, d - 1, trim); }
        }
        for (int x : new int[]{0, w - 1}) for (int z : new int[]{0, d - 1})
            P.box(x, 1, z, x, top, z, trim);
        for (int f = 0; f < floors; f++) {                                 // window grid
            int y = f * fh;
            // x%3==0 columns stay solid. On the ground floor, x=w/2-2..w/2+1 (7..10 for w=18) is
            // also skipped, so the lobby doorway cut below is not glazed.
            for (int x = 2; x < w - 2; x++) if (x % 3 != 0 && !(f == 0 && x >= w / 2 - 2 && x <= w / 2 + 1)) {
                pane(P, x, y + 2, 0);
                pane(P, x, y + 3, 0);
                pane(P, x, y + 2, d - 1);
            pane(P, x, y + 3, d - 1);
            }
            // Side windows run z=3..d-3, skipping z%3==0.
            for (int z = 3; z < d - 2; z++) if (z % 3 != 0) {
                pane(P, 0, y + 2, z);
                pane(P, 0, y + 3, z);
                pane(P, w - 1, y + 2, z);
                pane(P, w - 1, y + 3, z);
            }
        }
        P.air(w / 2 - 2, 1, d - 1, w / 2 + 1, 3, d - 1);                   // lobby door
        // Ladder column at x=1, z=1 from y=1 to top+1=46, facing east, passing through the hole
        // left in every slab.
        for (int y = 1; y <= top + 1; y++)                                 // stairwell ladder
            P.set(1, y, 1, bs(Blocks.f_50155_).m_61124_(LadderBlock.f_54337_, Direction.EAST));
        // Block behind the ladder's top rung at roof level; it is set again after the roof rim is
        // laid over the same ring.
        P.set(0, top + 1, 1, wall);
        P.box(2, 1, 1, 2, top, 1, bs(Blocks.f_50183_));
        for (int f = 0; f < floors; f++) {                                 // office floors
            int y = f * fh;
            P.set(w / 2, y + 4, d / 2, hang());
            P.set(3, y + 4, d - 4, hang());
            P.set(w - 3, y + 1, 2, bs(Blocks.f_50091_));
            P.box(w - 6, y + 1, 4, w - 4, y + 1, 4, bs(Blocks.f_50399_));
            P.set(4, y + 1, 3, bs(Blocks.f_50078_));
            // Chests on floors 1, 3, 5 and 7 plus the top floor 8.
            if (f % 2 == 1 || f == floors - 1) P.chest(w - 3, y + 1, 5, Direction.WEST);
            P.unit(w / 2, y + 1, d / 2);
            // Second unit on every floor except the lobby.
            if (f >= 1) P.unit(w - 4, y + 1, d - 4);
        }
        P.walls(0, top + 1, 0, w - 1, top + 1, d - 1, bs(Blocks.f_50609_)); // roof + pad
        P.set(0, top + 1, 1, wall);
        // 5x5 pad centred on the roof slab at y=top, with a 3x3 inner square of the trim block.
        P.box(w / 2 - 2, top, d / 2 - 2, w / 2 + 2, top, d / 2 + 2, bs(Blocks.f_50494_));
        P.box(w / 2 - 1, top, d / 2 - 1, w / 2 + 1, top, d / 2 + 1, bs(Blocks.f_50497_));
        // Mast rises from y=46 to 53 near a back corner.
        P.box(w - 3, top + 1, 2, w - 3, top + 8, 2, bs(Blocks.f_50183_));     // antenna
        P.chest(w - 3, top + 1, d - 3, Direction.WEST);
        P.unit(w / 2, top + 1, d / 2);
        P.unit(4, top + 1, 4);
    }

    // ---- 23. SAFE OUTPOST: walled yard, central pad, repair bays ----
    private static void outpost(Plan P, int w, int d) {
        BlockState pad = bs(Blocks.f_50222_), dark = bs(Blocks.f_50379_),
                 bricks = bs(Blocks.f_50378_);
        P.box(0, 0, 0, w - 1, 0, d - 1, bs(Blocks.f_49994_));       // base yard
        // The pad centre is shifted 2 cells toward the front gate; for 24x22 it is (12, 13).
        int cx = w / 2, cz = d / 2 + 2;                                    // central pad
        for (int dx = -7; dx <= 7; dx++) for (int dz = -7; dz <= 7; dz++) {
            // Cells are chosen by Euclidean distance from the centre; the loop's ±7 reach is cut
            // to radius 6.5.
            double r = Math.sqrt(dx * dx + dz * dz);
            if (r <= 3.0) {
                // Inside radius 3, cells on the axes at distance 2 or 3 get an accent block.
                // Distance ≤1.2 covers the centre and its four neighbours, since diagonals sit at
                // about 1.41. Everything else in the disc gets the dark block.
                P.set(cx + dx, 0, cz + dz, ((dx == 0 || dz == 0) && r >= 2.0)
                        ? bs(Blocks.f_50386_) : (r <= 1.2 ? bricks : dark));
            } else if (r <= 6.5) P.set(cx + dx, 0, cz + dz,
                    ((dx + dz) & 3) == 0 ? bs(Blocks.f_50224_) : pad);
        }
        P.exit(cx, 0, cz);
        for (int sx : new int[]{-1, 1}) for (int sz : new int[]{-1, 1}) {   // corner pylons
            // Pylons sit at ±6 on both axes, about 8.5 from the centre and so outside the pad
            // ring.
            int x = cx + sx * 6, z = cz + sz * 6;
            P.box(x, 1, z, x, 3, z, bs(Blocks.f_50274_));
            P.set(x, 4, z, bs(Blocks.f_50681_));
        }
        // Front and back rows. The front row z=d-1 leaves x=w/2-2..w/2+1 (10..13 for w=24) open as
        // the gate.
        for (int x = 0; x < w; x++) for (int z : new int[]{0, d - 1})      // perimeter wall
            if (z != d - 1 || x < w / 2 - 2 || x > w / 2 + 1) {            // no wall over gate
                P.set(x, 1, z, bs(Blocks.f_50609_));
                // Every fourth cell along the wall is raised one block and capped at y=3.
                if (x % 4 == 0) { P.set(x, 2, z, bs(Blocks.f_50609_));
                                   P.set(x, 3, z, bs(Blocks.f_50681_)); }
            }
        // Side walls cover only z=1..d-2, because the corners were placed by the front and back
        // rows.
        for (int z = 1; z < d - 1; z++) for (int x : new int[]{0, w - 1}) {
            P.set(x, 1, z, bs(Blocks.f_50609_));
            if (z % 4 == 0) { P.set(x, 2, z, bs(Blocks.f_50609_));
                               P.set(x, 3, z, bs(Blocks.f_50681_)); }
        }
        // Posts at x=2 and w-3, z=2 and 5, carrying the canopy slab at y=4 over z=2..5.
        for (int x : new int[]{2, w - 3}) for (int z : new int[]{2, 5})    // canopy posts
            P.box(x, 1, z, x, 3, z, bs(Blocks.f_50000_));
        P.box(2, 4, 2, w - 3, 4, 5, bs(Blocks.f_50399_));
        P.pump(4, 1, 2);
        P.pump(4, 2, 2);
        P.pump(6, 1, 2);
        P.pump(6, 2, 2);
        P.repairBay(9, 1, 2);                                              // repair bays
        P.repairBay(11, 1, 2);
        P.set(13, 1, 2, bs(Blocks.f_50091_));
        P.set(14, 1, 2, bs(Blocks.f_50094_));
        P.chest(w - 4, 1, 2, Direction.SOUTH);
        P.bed(17, 1, 3, Direction.SOUTH);
        P.set(8, 3, 3, hang());
        P.set(16, 3, 3, hang());
    }

    // ---- 22. MILITARY BASE: compound, gate, corner towers, barracks ----
    private static void base(Plan P, int w, int d) {
        BlockState sand = bs(Blocks.f_50613_), stone = bs(Blocks.f_50222_);
        P.box(0, 0, 0, w - 1, 0, d - 1, bs(Blocks.f_49994_));
        // Accent blocks on diagonal lines where (x+z)%7==0, kept 3 cells in from the walls.
        for (int x = 3; x < w - 3; x++) for (int z = 3; z < d - 3; z++)
            if ((x + z) % 7 == 0) P.set(x, 0, z, bs(Blocks.f_50652_));
        P.walls(0, 1, 0, w - 1, 4, d - 1, stone);              // perimeter wall
        P.walls(0, 5, 0, w - 1, 5, d - 1, bs(Blocks.f_50609_));
        // Gate x=w/2-3..w/2+2 (20..25 for w=46), five high, framed by posts at x=19 and 26 with a
        // lintel at y=6.
        P.air(w / 2 - 3, 1, d - 1, w / 2 + 2, 5, d - 1);        // front gate
        P.box(w / 2 - 4, 1, d - 1, w / 2 - 4, 6, d - 1, bs(Blocks.f_50387_));
        P.box(w / 2 + 3, 1, d - 1, w / 2 + 3, 6, d - 1, bs(Blocks.f_50387_));
        P.box(w / 2 - 4, 6, d - 1, w / 2 + 3, 6, d - 1, bs(Blocks.f_50387_));
        // Towers at x=0 and w-5 (41), z=0 and d-5 (31). Each is a 5x5 shell on y=1..9 with a roof
        // at y=10, parapet at y=11 and watch floor at y=5.
        for (int x : new int[]{0, w - 5}) for (int z : new int[]{0, d - 5}) {
            P.walls(x, 1, z, x + 4, 9, z + 4, stone);          // corner towers
            P.box(x, 10, z, x + 4, 10, z + 4, bs(Blocks.f_50470_));
            P.walls(x, 11, z, x + 4, 11, z + 4, bs(Blocks.f_50609_));
            P.box(x + 1, 5, z + 1, x + 3, 5, z + 3, bs(Blocks.f_50470_)); // watch floor
            // The ladder goes on the column next to the outer wall, x+1 for west towers and x+3
            // for east ones. It faces inward (east or west to match) and climbs through a hole cut
            // in the watch floor.
            int lx = (x == 0 ? x + 1 : x + 3);
            P.air(lx, 5, z + 2, lx, 5, z + 2);
            for (int y = 1; y <= 11; y++) P.set(lx, y, z + 2,
                    bs(Blocks.f_50155_).m_61124_(LadderBlock.f_54337_, x == 0 ? Direction.EAST : Direction.WEST));
            // Stone on the outer edge at y=11 behind the ladder's top. The air cut just after it
            // opens a two-high doorway in the inner wall facing the compound.
            P.set(x == 0 ? x : x + 4, 11, z + 2, stone);
            P.air(x == 0 ? x + 4 : x, 1, z + 2, x == 0 ? x + 4 : x, 2, z + 2);
            pane(P, x + 2, 7, z);
            pane(P, x + 2, 7, z + 4);
            P.chest(x + 2, 11, z + 1, Direction.SOUTH);
            P.unit(x + 3, 11, z + 3);
            P.unit(x + 2, 1, z + 3);
        }
        // central command building
        int bx = 8, bz = 7;
        P.box(bx, 1, bz, bx + 14, 1, bz + 9, bs(Blocks.f_50741_));
        P.walls(bx, 1, bz, bx + 14, 4, bz + 9, bs(Blocks.f_50705_));
        P.box(bx, 5, bz, bx + 14, 5, bz + 9, bs(Blocks.f_50741_));
        P.air(bx + 6, 2, bz + 9, bx + 7, 4, bz + 9);
        for (int x = bx + 2; x < bx + 13; x += 2) pane(P, x, 3, bz);
        // Bed and chest pairs at x=9,12,15,18 along z=8.
        for (int x = bx + 1; x < bx + 12; x += 3) {             // bunk room
            P.bed(x, 2, bz + 1, Direction.SOUTH);
            P.chest(x + 1, 2, bz + 1, Direction.SOUTH);
        }
        P.unit(bx + 4, 2, bz + 5);
        P.unit(bx + 10, 2, bz + 6);
        // motor pool / garage
        int hx = w - 22;
        P.box(hx, 1, bz, hx + 13, 1, bz + 11, bs(Blocks.f_50387_));
        P.walls(hx, 2, bz, hx + 13, 5, bz + 11, bs(Blocks.f_50497_));
        P.box(hx, 6, bz, hx + 13, 6, bz + 11, bs(Blocks.f_50505_));
        P.air(hx + 6, 2, bz + 11, hx + 7, 4, bz + 11);
        // Windows at x=hx+2, +5, +8, +11 on both long faces at y=4.
        for (int x = hx + 2; x < hx + 12; x += 3) { pane(P, x, 4, bz); pane(P, x, 4, bz + 11); }
        P.set(hx + 2, 2, bz + 2, bs(Blocks.f_50621_));
        P.set(hx + 3, 2, bz + 2, bs(Blocks.f_50624_));
        P.box(hx + 5, 2, bz + 4, hx + 8, 2, bz + 4, bs(Blocks.f_50403_));
        P.chest(hx + 11, 2, bz + 2, Direction.WEST);
        P.chest(hx + 11, 2, bz + 4, Direction.WEST);
        P.chest(hx + 11, 2, bz + 6, Direction.WEST);
        P.unit(hx + 5, 2, bz + 7);
        P.unit(hx + 9, 2, bz + 8);
        // armory shed south + supply crates
        P.walls(8, 1, d - 14, 17, 3, d - 8, bs(Blocks.f_50069_));
        P.box(8, 4, d - 14, 17, 4, d - 8, bs(Blocks.f_50069_));
        P.air(12, 1, d - 8, 13, 2, d - 8);
        P.chest(10, 2, d - 12, Direction.SOUTH);
        P.chest(15, 2, d - 12, Direction.SOUTH);
        P.box(10, 2, d - 10, 15, 2, d - 10, bs(Blocks.f_50618_));
        P.unit(12, 2, d - 11);
        // Two emplacements at x=22..26 and 32..36, each a pair of rows at z=d/2 and d/2+3 with the
        // unit placed between them.
        for (int x : new int[]{22, 32}) {                       // sandbag emplacements
            P.box(x, 1, d / 2, x + 4, 1, d / 2, sand);
            P.box(x, 1, d / 2 + 3, x + 4, 1, d / 2 + 3, sand);
            P.unit(x + 2, 1, d / 2 + 1);                        // turret spot
        }
        P.pump(w - 8, 1, d - 10);
        P.pump(w - 8, 2, d - 10);
        P.repairBay(w - 10, 1, d - 10);
        P.set(w / 2, 1, d / 2 + 8, bs(Blocks.f_50681_));
        P.unit(w / 2, 1, d - 8);
        P.unit(w / 2 - 6, 1, d / 2 + 6);
        P.unit(w / 2 + 6, 1, d / 2 + 6);
    }
}
