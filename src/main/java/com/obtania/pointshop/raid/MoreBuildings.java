/*
 * Lays out building types 25 to 44 as block writes on a Plan, in coordinates relative to the
 * building: x runs 0 to w-1, z runs 0 to d-1, and y counts up from the ground layer at 0. dims,
 * tierOf and nameOf answer per-type lookups, and build dispatches to one private routine per type.
 * For any type outside 25..44, dims, nameOf and build use the refinery case, while tierOf returns
 * tier 3. Each routine is a fixed sequence of Plan calls: floor, shell, openings carved with air,
 * fittings, chests, then p.unit calls. Many coordinates are literals chosen together with that
 * type's dims pair, and block states come through helpers shared with BigBuildings.
 */
package com.obtania.pointshop.raid;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.RailBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.RailShape;

/** Buildings 25..44; shares its helpers with BigBuildings. */
final class MoreBuildings {

    /**
     * Inclusive bounds of the type ids handled here; dims, nameOf and build each have one case for
     * every id in this range, 20 in all.
     */
    static final int FIRST = 25, LAST = 44;

    private MoreBuildings() {}

    /**
     * These helpers forward to BigBuildings, so both building sets build block states and window
     * panes the same way.
     */
    private static BlockState bs(Block b) { return BigBuildings.bs(b); }
    private static BlockState hang() { return BigBuildings.hang(); }
    private static void pane(Plan p, int x, int y, int z) { BigBuildings.pane(p, x, y, z); }
    /**
     * Returns a block state from Blocks with the direction f written into a LadderBlock property.
     * Callers choose the direction per shaft: NORTH in the water tower, EAST in the hotel and
     * keep, WEST in the bell tower.
     */
    private static BlockState ladder(Direction f) {
        return Blocks.f_50155_.m_49966_().m_61124_(LadderBlock.f_54337_, f);
    }

    /**
     * Writes a circular band as vertical columns from y1 to y2 around (cx, cz). A cell is kept
     * when its distance d satisfies r - 1.2 < d <= r, so the band is about 1.2 wide and stays
     * closed on diagonals. Example r = 4.5: ri = 6; (4,0) with d = 4 is kept, (3,3) with d = 4.24
     * is kept, and (3,0) with d = 3 is skipped.
     */
    private static void ring(Plan p, int cx, int cz, double r, int y1, int y2, BlockState s) {
        int ri = (int) Math.ceil(r) + 1;
        for (int dx = -ri; dx <= ri; dx++) for (int dz = -ri; dz <= ri; dz++) {
            double d = Math.sqrt(dx * dx + dz * dz);
            if (d <= r && d > r - 1.2) p.box(cx + dx, y1, cz + dz, cx + dx, y2, cz + dz, s);
        }
    }

    /**
     * Fills every cell within distance r of (cx, cz) on the single layer y, scanning the same
     * square as ring. With r = 9.0, cell (6,6) at 8.49 is filled and (7,6) at 9.22 is not. A ring
     * at the same radius rewrites the outer band of such a disk, which is how the stadium field
     * gets its border.
     */
    private static void disk(Plan p, int cx, int cz, double r, int y, BlockState s) {
        int ri = (int) Math.ceil(r) + 1;
        for (int dx = -ri; dx <= ri; dx++) for (int dz = -ri; dz <= ri; dz++) {
            if (Math.sqrt(dx * dx + dz * dz) <= r) p.set(cx + dx, y, cz + dz, s);
        }
    }

    /**
     * Builds a fresh two-element array on each call. The small types 25..34 stay within 12 by 9,
     * the large ones reach 44 by 34, and unknown types get the refinery's 42 by 17.
     */
    static int[] dims(int type) {
        return switch (type) {
            case 25 -> new int[]{10, 8};   // Log cabin
            case 26 -> new int[]{9, 7};    // Greenhouse
            case 27 -> new int[]{9, 5};    // Bus shelter
            case 28 -> new int[]{7, 7};    // Water tower
            case 29 -> new int[]{12, 7};   // Market stalls
            case 30 -> new int[]{11, 8};   // Mechanic hut
            case 31 -> new int[]{8, 9};    // Mausoleum
            case 32 -> new int[]{11, 9};   // Hunting lodge
            case 33 -> new int[]{12, 9};   // Fuel depot
            case 34 -> new int[]{8, 7};    // Radio shack
            case 35 -> new int[]{40, 16};  // Aircraft hangar
            case 36 -> new int[]{44, 14};  // Train station
            case 37 -> new int[]{30, 16};  // Hotel
            case 38 -> new int[]{34, 30};  // Stadium
            case 39 -> new int[]{42, 17};  // Farm compound
            case 40 -> new int[]{38, 28};  // Power plant
            case 41 -> new int[]{36, 34};  // Fortress
            case 42 -> new int[]{44, 17};  // Shipping yard
            case 43 -> new int[]{22, 34};  // Cathedral
            case 44 -> new int[]{42, 17};  // Refinery
            default -> new int[]{42, 17};
        };
    }

    /**
     * The ten small types 25..34 are tier 1 and seven of the large ones are tier 2. Types 38, 40
     * and 41 fall through to tier 3, together with any id outside the range.
     */
    static int tierOf(int type) {
        return switch (type) {
            case 25, 26, 27, 28, 29, 30, 31, 32, 33, 34 -> 1;
            case 35, 36, 37, 39, 42, 43, 44 -> 2;
            default -> 3;
        };
    }

    /**
     * Unknown ids are reported as Refinery, the same fallback that dims and build use.
     */
    static String nameOf(int type) {
        return switch (type) {
            case 25 -> "Log cabin";
            case 26 -> "Greenhouse";
            case 27 -> "Bus shelter";
            case 28 -> "Water tower";
            case 29 -> "Market stalls";
            case 30 -> "Mechanic hut";
            case 31 -> "Mausoleum";
            case 32 -> "Hunting lodge";
            case 33 -> "Fuel depot";
            case 34 -> "Radio shack";
            case 35 -> "Aircraft hangar";
            case 36 -> "Train station";
            case 37 -> "Hotel";
            case 38 -> "Stadium";
            case 39 -> "Farm compound";
            case 40 -> "Power plant";
            case 41 -> "Fortress";
            case 42 -> "Shipping yard";
            case 43 -> "Cathedral";
            case 44 -> "Refinery";
            default -> "Refinery";
        };
    }

    /**
     * Passes the caller's w and d through unchanged. Routines use them for edges and centres but
     * also place many features at fixed coordinates picked alongside that type's dims pair, so
     * other sizes move only the w- and d-relative parts.
     */
    static void build(int type, Plan p, int w, int d) {
        switch (type) {
            case 25 -> cabin(p, w, d);
            case 26 -> greenhouse(p, w, d);
            case 27 -> busShelter(p, w, d);
            case 28 -> waterTower(p, w, d);
            case 29 -> market(p, w, d);
            case 30 -> mechanic(p, w, d);
            case 31 -> mausoleum(p, w, d);
            case 32 -> lodge(p, w, d);
            case 33 -> fuelDepot(p, w, d);
            case 34 -> radioShack(p, w, d);
            case 35 -> hangar(p, w, d);
            case 36 -> station(p, w, d);
            case 37 -> hotel(p, w, d);
            case 38 -> stadium(p, w, d);
            case 39 -> farm(p, w, d);
            case 40 -> powerPlant(p, w, d);
            case 41 -> fortress(p, w, d);
            case 42 -> shippingYard(p, w, d);
            case 43 -> cathedral(p, w, d);
            case 44 -> refinery(p, w, d);
            default -> refinery(p, w, d);
        }
    }

    // --- 25 Log cabin --------------------------------------------------
    private static void cabin(Plan p, int w, int d) {
        p.box(0, 0, 0, w - 1, 0, d - 1, bs(Blocks.f_50741_));
        p.walls(0, 1, 0, w - 1, 3, d - 1, bs(Blocks.f_50000_));
        p.box(0, 4, 0, w - 1, 4, d - 1, bs(Blocks.f_50745_));
        p.box(1, 5, 1, w - 2, 5, d - 2, Plan.slab(Blocks.f_50403_, false));
        // Doorway two wide and two high in the z = d-1 face, covering x 4..5 for w = 10. It is
        // carved after the walls call, as every opening in this class is.
        p.air(w / 2 - 1, 1, d - 1, w / 2, 2, d - 1);
        // Panes at y2 on both z faces at x = 2 and w-3 (2 and 7 for w = 10), then one centred pane
        // on each x face.
        for (int x : new int[]{2, w - 3}) { pane(p, x, 2, d - 1); pane(p, x, 2, 0); }
        pane(p, 0, 2, d / 2); pane(p, w - 1, 2, d / 2);
        // A block run at x 1..3, y1..3 on row z = 1. The next line swaps its bottom middle cell
        // for another block and clears the two cells above it, leaving a recess.
        p.box(1, 1, 1, 3, 3, 1, bs(Blocks.f_50652_));
        p.set(2, 1, 1, bs(Blocks.f_50683_)); p.air(2, 2, 1, 2, 3, 1);
        p.bed(w - 3, 1, 1, Direction.SOUTH);
        p.chest(w - 2, 1, 4, Direction.WEST); p.chest(1, 1, 4, Direction.EAST);
        p.set(4, 1, 2, bs(Blocks.f_50078_));
        p.set(w / 2, 3, d / 2, hang());
        p.unit(w / 2, 1, 3); p.unit(3, 1, d - 3);
    }

    // --- 26 Greenhouse -------------------------------------------------
    private static void greenhouse(Plan p, int w, int d) {
        p.box(0, 0, 0, w - 1, 0, d - 1, bs(Blocks.f_50652_));
        p.walls(0, 1, 0, w - 1, 3, d - 1, bs(Blocks.f_50058_));
        p.box(0, 4, 0, w - 1, 4, d - 1, bs(Blocks.f_50058_));
        // Corner posts run y1..4 and are drawn after the y4 roof, so each corner of that layer
        // becomes a post block.
        for (int x : new int[]{0, w - 1}) for (int z : new int[]{0, d - 1})
            p.box(x, 1, z, x, 4, z, bs(Blocks.f_50075_));
        p.air(w / 2, 1, d - 1, w / 2, 2, d - 1);
        // Planting rows run every second z from 2 while z < d-2, which gives z = 2 and 4 for d =
        // 7. Each row gets a floor strip of a different block at y0 and a plant layer above it.
        for (int z = 2; z < d - 2; z += 2) {
            p.box(2, 0, z, w - 3, 0, z, bs(Blocks.f_50093_));
            // Plant cells run x = 2..w-3. Where (x+z) % 3 == 0 one block is used; elsewhere a crop
            // state is used with the CropBlock integer property set to 7. With w = 9, row 2 picks
            // only x = 4 and row 4 picks x = 2 and 5.
            for (int x = 2; x < w - 2; x++)
                p.set(x, 1, z, ((x + z) % 3 == 0) ? bs(Blocks.f_50112_)
                        : bs(Blocks.f_50092_).m_61124_(CropBlock.f_52244_, 7));
        }
        p.set(w - 2, 1, 1, bs(Blocks.f_50715_));
        p.chest(1, 1, 1, Direction.SOUTH);
        p.chest(w - 2, 1, d - 2, Direction.WEST);
        p.unit(w / 2, 1, 1); p.unit(2, 1, d - 2);
    }

    // --- 27 Bus shelter ------------------------------------------------
    private static void busShelter(Plan p, int w, int d) {
        p.box(0, 0, 0, w - 1, 0, d - 1, bs(Blocks.f_50497_));
        // Posts stand at both x ends on rows z = 0 and z = d-1, rising y1..3 under the slab roof
        // at y4.
        for (int x : new int[]{0, w - 1}) {
            p.box(x, 1, 0, x, 3, 0, bs(Blocks.f_50183_));
            p.box(x, 1, d - 1, x, 3, d - 1, bs(Blocks.f_50183_));
        }
        p.box(0, 4, 0, w - 1, 4, d - 1, Plan.slab(Blocks.f_50405_, false));
        // Fills x 1..w-2, y1..3 between the two posts on row z = 0, closing that side of the
        // shelter.
        p.box(1, 1, 0, w - 2, 3, 0, bs(Blocks.f_50185_));
        // Stair states facing SOUTH run along z = 1 from x = 2 to w-3 (2..6 for w = 9), right
        // against that panel.
        for (int x = 2; x < w - 2; x++) {
            p.set(x, 1, 1, Plan.stair(Blocks.f_50086_, Direction.SOUTH, false));
        }
        p.set(w - 1, 1, 2, bs(Blocks.f_50618_));
        p.chest(1, 1, 2, Direction.SOUTH);
        p.set(w / 2, 3, 2, hang());
        // Redraws the post at (w-1, d-1) from y1 to y4, one block higher than the others, so it
        // replaces the roof cell above it.
        p.box(w - 1, 1, d - 1, w - 1, 4, d - 1, bs(Blocks.f_50183_));
        p.unit(w / 2, 1, d - 2);
    }

    // --- 28 Water tower ------------------------------------------------
    private static void waterTower(Plan p, int w, int d) {
        // four legs + tank
        p.box(0, 0, 0, w - 1, 0, d - 1, bs(Blocks.f_50222_));
        // Corner legs run y1..9; the y9 platform written two lines later overwrites their top
        // cells.
        for (int x : new int[]{0, w - 1}) for (int z : new int[]{0, d - 1})
            p.box(x, 1, z, x, 9, z, bs(Blocks.f_50075_));
        // A solid column at (3, *, 3) from y1 to y9; the ladders stand in the neighbouring cell at
        // z = 2.
        p.box(3, 1, 3, 3, 9, 3, bs(Blocks.f_50222_));      // ladder shaft
        p.box(0, 9, 0, w - 1, 9, d - 1, bs(Blocks.f_50470_));
        p.walls(0, 10, 0, w - 1, 13, d - 1, bs(Blocks.f_50498_));
        p.box(0, 14, 0, w - 1, 14, d - 1, bs(Blocks.f_50497_));   // roof
        // Clears the platform cell at (3, 9, 2). The loop then writes ladders into that whole
        // column for y1..10, so the climb passes through the platform and ends at the first tank
        // wall layer.
        p.air(3, 9, 2, 3, 9, 2);
        for (int y = 1; y <= 10; y++) p.set(3, y, 2, ladder(Direction.NORTH));
        p.set(3, 12, 1, hang());
        p.chest(1, 10, 1, Direction.EAST);
        p.chest(5, 10, 5, Direction.WEST);
        p.set(5, 10, 1, bs(Blocks.f_50618_));
        p.unit(2, 10, 4); p.unit(5, 10, 3); p.unit(3, 1, 5);
    }

    // --- 29 Market stalls ----------------------------------------------
    private static void market(Plan p, int w, int d) {
        p.box(0, 0, 0, w - 1, 0, d - 1, bs(Blocks.f_49994_));
        // One awning block per stall, indexed by the stall number s.
        Block[] awnings = {Blocks.f_50108_, Blocks.f_50041_, Blocks.f_50105_};
        int stalls = 3;
        for (int s = 0; s < stalls; s++) {
            // Stall origins are x0 = 1, 5, 9. Each stall gets posts at x0 and x0+3 on rows z = 1
            // and 4 (y1..3), an awning over x0..x0+3 by z 1..4 at y4, a slab counter between the
            // front posts, and two blocks on row z = 3.
            int x0 = 1 + s * 4;
            for (int x : new int[]{x0, x0 + 3}) {
                p.box(x, 1, 1, x, 3, 1, bs(Blocks.f_50132_));
                p.box(x, 1, 4, x, 3, 4, bs(Blocks.f_50132_));
            }
            p.box(x0, 4, 1, x0 + 3, 4, 4, bs(awnings[s]));
            // counters
            p.box(x0 + 1, 1, 1, x0 + 2, 1, 1,
                    Plan.slab(Blocks.f_50398_, false));
            p.set(x0 + 1, 1, 3, bs(Blocks.f_50618_));
            p.set(x0 + 2, 1, 3, bs(Blocks.f_50335_));
        }
        p.chest(2, 1, 2, Direction.SOUTH);
        p.chest(10, 1, 2, Direction.SOUTH);
        p.set(6, 3, 2, hang());
        p.unit(5, 1, 5); p.unit(9, 1, 5);
    }

    // --- 30 Mechanic hut -----------------------------------------------
    private static void mechanic(Plan p, int w, int d) {
        p.box(0, 0, 0, w - 1, 0, d - 1, bs(Blocks.f_50470_));
        // wallsMix receives three states for the y1..4 shell; the y5 roof reuses the third of them
        // as a solid layer.
        p.wallsMix(0, 1, 0, w - 1, 4, d - 1, bs(Blocks.f_50075_),
                bs(Blocks.f_50498_), bs(Blocks.f_50497_));
        p.box(0, 5, 0, w - 1, 5, d - 1, bs(Blocks.f_50497_));
        // Wide opening in the z = d-1 face over x 2..w-3 and y1..3; for w = 11 that is x 2..8,
        // leaving x = 0, 1, 9 and 10 standing.
        p.air(2, 1, d - 1, w - 3, 3, d - 1);
        // Panes at y3 on the z = 0 face at x = 2, 4, 6 and 8 for w = 11.
        for (int x = 2; x < w - 2; x += 2) pane(p, x, 3, 0);
        // workbenches
        p.box(4, 1, 2, 6, 1, 5, bs(Blocks.f_50075_));
        p.set(3, 1, 3, bs(Blocks.f_50322_));
        p.repairBay(7, 1, 3);
        p.box(1, 1, 1, w - 2, 1, 1, bs(Blocks.f_50618_));
        p.set(w - 2, 1, 4, bs(Blocks.f_50094_));
        p.chest(1, 1, 4, Direction.EAST);
        p.chest(w - 2, 1, 6, Direction.WEST);
        // Lights cover x 3..w-3 and z 3..d-3 at y4, just under the y5 roof.
        ceilingLights(p, 3, 3, w - 3, d - 3, 4);
        p.unit(5, 1, d - 3); p.unit(w - 3, 1, 3);
    }

    /**
     * Forwards to BigBuildings.ceilingLights with 4 as the final argument; the large buildings
     * call BigBuildings directly with 6.
     */
    private static void ceilingLights(Plan p, int x1, int z1, int x2, int z2, int y) {
        BigBuildings.ceilingLights(p, x1, z1, x2, z2, y, 4);
    }

    // --- 31 Mausoleum --------------------------------------------------
    private static void mausoleum(Plan p, int w, int d) {
        p.box(0, 0, 0, w - 1, 0, d - 1, bs(Blocks.f_50387_));
        p.walls(0, 1, 0, w - 1, 4, d - 1, bs(Blocks.f_50222_));
        // Two stacked roof layers: the full footprint at y5 and a layer inset by one at y6.
        p.box(0, 5, 0, w - 1, 5, d - 1, bs(Blocks.f_152589_));
        p.box(1, 6, 1, w - 2, 6, d - 2, bs(Blocks.f_152589_));
        // Doorway at x w/2-1..w/2 (3..4 for w = 8), y1..3, in the z = d-1 face.
        p.air(w / 2 - 1, 1, d - 1, w / 2, 3, d - 1);
        // Columns in another block at x = 1 and w-2 (1 and 6 for w = 8) on the z = d-1 face,
        // y1..4, between the corners and the doorway.
        for (int x : new int[]{1, w - 2}) p.box(x, 1, d - 1, x, 4, d - 1,
                bs(Blocks.f_50225_));
        // tombs
        p.box(2, 1, 2, 2, 1, 5, bs(Blocks.f_50333_));
        // Tombs run along z 2..5 at x = 2 and w-3: a block row at y1, each topped with a slab row
        // at y2.
        p.box(w - 3, 1, 2, w - 3, 1, 5, bs(Blocks.f_50333_));
        p.box(2, 2, 2, 2, 2, 5, Plan.slab(Blocks.f_50413_, false));
        p.box(w - 3, 2, 2, w - 3, 2, 5, Plan.slab(Blocks.f_50413_, false));
        // This block at (w/2, 1, 1) is the base for the chest placed directly on it at y2.
        p.set(w / 2, 1, 1, bs(Blocks.f_50734_));
        p.chest(w / 2, 2, 1, Direction.SOUTH);       // offering chest
        p.set(w / 2 - 1, 3, 3, bs(Blocks.f_50682_));
        p.set(w / 2, 3, 3, bs(Blocks.f_50682_));
        p.unit(w / 2, 1, 4); p.unit(w / 2 - 1, 1, d - 3);
    }

    // --- 32 Hunting lodge ----------------------------------------------
    private static void lodge(Plan p, int w, int d) {
        p.box(0, 0, 0, w - 1, 0, d - 1, bs(Blocks.f_50745_));
        p.walls(0, 1, 0, w - 1, 3, d - 1, bs(Blocks.f_50004_));
        p.box(0, 4, 0, w - 1, 4, d - 1, bs(Blocks.f_50741_));
        p.box(1, 5, 1, w - 2, 5, d - 2, bs(Blocks.f_50741_));
        // A column from y1 to y7 at (w-2, 1) passes through the y4 ceiling and the y5 inset layer
        // and stands two blocks above them.
        p.box(w - 2, 1, 1, w - 2, 7, 1, bs(Blocks.f_50652_));
        // Doorway at x w/2..w/2+1 (5..6 for w = 11), two high, in the z = d-1 face.
        p.air(w / 2, 1, d - 1, w / 2 + 1, 2, d - 1);
        // Panes at y2 on both x faces at z = 2 and 5.
        for (int z : new int[]{2, 5}) { pane(p, 0, 2, z); pane(p, w - 1, 2, z); }
        p.set(w - 3, 1, 1, bs(Blocks.f_50683_));
        p.box(2, 1, 3, 5, 1, 3, bs(Blocks.f_50351_));
        p.set(3, 3, 0, bs(Blocks.f_50132_));
        p.set(4, 3, 0, bs(Blocks.f_50132_));
        p.bed(1, 1, 1, Direction.EAST); p.bed(1, 1, 5, Direction.EAST);
        p.chest(w - 2, 1, 4, Direction.WEST);
        p.chest(w - 2, 1, 6, Direction.WEST);
        p.set(w / 2, 3, 3, hang());
        p.unit(5, 1, 5); p.unit(w - 4, 1, 3); p.unit(4, 1, d - 3);
    }

    // --- 33 Fuel depot -------------------------------------------------
    private static void fuelDepot(Plan p, int w, int d) {
        p.box(0, 0, 0, w - 1, 0, d - 1, bs(Blocks.f_50497_));
        // A perimeter one block high at y1 only. The next line opens a two-wide gap at x
        // w/2-1..w/2 (5..6 for w = 12) in the z = d-1 side.
        p.walls(0, 1, 0, w - 1, 1, d - 1, bs(Blocks.f_50183_));
        p.air(w / 2 - 1, 1, d - 1, w / 2, 1, d - 1);
        // fuel tank battery
        for (int t = 0; t < 3; t++) {
            // Tank origins are x0 = 1, 5, 9. Each tank is a solid 3x3x3 block over x0..x0+2,
            // y1..3, z1..3, and its middle layer y2 is replaced by a second block as a band.
            int x0 = 1 + t * 4;
            p.box(x0, 1, 1, x0 + 2, 3, 3, bs(Blocks.f_50504_));
            p.box(x0, 2, 1, x0 + 2, 2, 3, bs(Blocks.f_50542_));
        }
        // Pumps are stacked at y1 and y2 in the same column, at x = 2 and 6 on row z = 5.
        p.pump(2, 1, 5); p.pump(2, 2, 5); p.pump(6, 1, 5); p.pump(6, 2, 5);
        p.repairBay(9, 1, 5);
        // Booth shell over x 8..10, z 6..8, y1..3, around the chest at (9, 1, 7), with a two-high
        // doorway at (9, 8) and a roof layer at y4.
        p.walls(8, 1, 6, 10, 3, 8, bs(Blocks.f_50542_));
        p.air(9, 1, 8, 9, 2, 8);
        p.chest(9, 1, 7, Direction.SOUTH);
        p.set(9, 4, 7, hang());
        p.box(8, 4, 6, 10, 4, 8, bs(Blocks.f_50497_));
        p.unit(4, 1, 7); p.unit(w - 3, 1, 3);
    }

    // --- 34 Radio shack ------------------------------------------------
    private static void radioShack(Plan p, int w, int d) {
        p.box(0, 0, 0, w - 1, 0, d - 1, bs(Blocks.f_50222_));
        p.walls(0, 1, 0, w - 1, 3, d - 1, bs(Blocks.f_50542_));
        p.box(0, 4, 0, w - 1, 4, d - 1, bs(Blocks.f_50497_));
        p.air(w / 2 - 1, 1, d - 1, w / 2, 2, d - 1);
        pane(p, 0, 2, 3); pane(p, w - 1, 2, 3);
        p.box(1, 1, 1, 3, 1, 1, bs(Blocks.f_50399_));      // radio bench
        p.set(2, 2, 1, bs(Blocks.f_50131_));
        p.set(w - 2, 1, 1, bs(Blocks.f_50065_));
        // Antenna column at x = w-3 (5 for w = 8), z = 2, from y5 to y14 above the y4 roof, with
        // one block on top at y15.
        p.box(w - 3, 5, 2, w - 3, 14, 2, bs(Blocks.f_50183_)); // antenna
        p.set(w - 3, 15, 2, bs(Blocks.f_50261_));
        // A 3x3 block on the roof at x 1..3, z 1..3, y5.
        p.box(1, 5, 1, 3, 5, 3, bs(Blocks.f_50329_));
        p.chest(1, 1, 4, Direction.EAST);
        p.set(w / 2, 3, 3, hang());
        p.unit(w / 2, 1, 3);
    }

    // --- 35 Aircraft hangar --------------------------------------------
    private static void hangar(Plan p, int w, int d) {
        p.box(0, 0, 0, w - 1, 0, d - 1, bs(Blocks.f_50470_));
        p.walls(0, 1, 0, w - 1, 9, d - 1, bs(Blocks.f_50075_));
        // Columns every 4 blocks along x (0, 4, ..., 36 for w = 40) on both the z = 0 and z = d-1
        // faces, drawn over the shell.
        for (int x = 0; x < w; x += 4) {
            p.box(x, 1, 0, x, 9, 0, bs(Blocks.f_50497_));
            p.box(x, 1, d - 1, x, 9, d - 1, bs(Blocks.f_50497_));
        }
        // giant door
        p.air(8, 1, d - 1, w - 9, 8, d - 1);
        // Panes at y7 on the z = 0 face at x = 3, 7, ..., 35. The door just above spans x 8..w-9
        // (8..31 for w = 40) and y1..8 on the z = d-1 face, leaving wall row y9 over it.
        for (int x = 3; x < w - 3; x += 4) pane(p, x, 7, 0);
        // vaulted roof
        for (int s = 0; s < 6; s++) {
            // First roof pass: layer y = 10+s spans x s..w-1-s over the full depth. From s = 1 on,
            // the interior of the layer below is cleared over x s..w-1-s and z 1..d-2.
            p.box(s, 10 + s, 0, w - 1 - s, 10 + s, d - 1, bs(Blocks.f_50497_));
            if (s > 0) p.air(s, 10 + s - 1, 1, w - 1 - s, 10 + s - 1, d - 2);
        }
        // Clears the interior of the lowest roof layer y10, which the first pass leaves solid.
        p.air(1, 10, 1, w - 2, 10, d - 2);
        // Second pass: clears x s+1..w-2-s inside z 1..d-2 on each layer y = 10+s and redraws the
        // edge strips x = s and x = w-1-s. Each layer ends up as two strips plus its end rows at z
        // = 0 and d-1, stepping one block inward per layer, for example x = 5 and 34 at y15 for w
        // = 40.
        for (int s = 0; s < 6; s++) { p.air(s + 1, 10 + s, 1, w - 2 - s, 10 + s, d - 2);
            p.box(s, 10 + s, 0, s, 10 + s, d - 1, bs(Blocks.f_50497_));
            p.box(w - 1 - s, 10 + s, 0, w - 1 - s, 10 + s, d - 1, bs(Blocks.f_50497_)); }
        // A flat cap at y16 over x 6..w-7 closes the gap above the y15 strips.
        p.box(6, 16, 0, w - 7, 16, d - 1, bs(Blocks.f_50497_));
        // plane
        int cx = w / 2;
        // The plane is centred on cx = w/2 (20 for w = 40). Wings cover x cx-8..cx+8 over z 7..8,
        // y2..3, and the fuselage covers x cx-1..cx along z 3..12. The wing's top row over x
        // cx-8..cx-2 is redone in another block. A fin rises at (cx, 4..6, 12), and one block sits
        // at the front at (cx, 3, 3).
        p.box(cx - 8, 2, 7, cx + 8, 3, 8, bs(Blocks.f_50542_));
        p.box(cx - 1, 2, 3, cx, 3, 12, bs(Blocks.f_50542_));
        p.box(cx - 8, 3, 7, cx - 2, 3, 8, bs(Blocks.f_50498_));
        p.box(cx, 4, 12, cx, 6, 12, bs(Blocks.f_50504_));
        p.set(cx, 3, 3, bs(Blocks.f_50058_));
        // Chests at y1 on row z = 1 every 6 from x = 3 (3, 9, 15, 21, 27, 33 for w = 40), each
        // with a block in front of it at z = 2.
        for (int x = 3; x < w - 3; x += 6) {
            p.chest(x, 1, 1, Direction.SOUTH); p.set(x, 1, 2, bs(Blocks.f_50618_));
        }
        p.repairBay(5, 1, d - 3); p.repairBay(w - 6, 1, d - 3);
        // Lights cover x 4..w-4 and z 3..d-3 at y9, with 6 as the last argument instead of the
        // small buildings' 4.
        BigBuildings.ceilingLights(p, 4, 3, w - 4, d - 3, 9, 6);
        p.unit(6, 1, 5); p.unit(w - 7, 1, 5); p.unit(cx, 1, d - 4);
        // Two more p.unit spots at cx-12 and cx+12 (8 and 32 for w = 40) on row z = 10.
        p.unit(cx - 12, 1, 10); p.unit(cx + 12, 1, 10);
    }

    // --- 36 Train station ------------------------------------------------
    private static void station(Plan p, int w, int d) {
        p.box(0, 0, 0, w - 1, 0, d - 1, bs(Blocks.f_50387_));
        // station house
        p.walls(0, 1, 0, 13, 6, d - 1, bs(Blocks.f_50076_));
        // The station house takes x 0..13 over the full depth, with a y1..6 shell and a roof at
        // y7; the platforms and tracks fill x 14..w-1.
        p.box(0, 7, 0, 13, 7, d - 1, bs(Blocks.f_50745_));
        p.air(5, 1, d - 1, 8, 3, d - 1);                          // door
        // Panes on the x = 0 face at z = 3, 7 and 10 (y3), and on the z = d-1 face at x = 3 and 10
        // (y4).
        for (int z : new int[]{3, 7, 10}) pane(p, 0, 3, z);
        for (int x : new int[]{3, 10}) pane(p, x, 4, d - 1);
        p.box(2, 1, 2, 11, 1, 2, bs(Blocks.f_50741_)); // benches
        // Chests sit on the bench row at y2, at x 3 and 10.
        p.chest(3, 2, 2, Direction.SOUTH); p.chest(10, 2, 2, Direction.SOUTH);
        p.chest(2, 1, 5, Direction.EAST);
        for (int x = 3; x < 12; x += 4) p.set(x, 5, 6, hang());
        // platforms and two tracks
        p.box(14, 1, 0, w - 1, 1, 4, bs(Blocks.f_50222_));
        // Platforms at y1 along both z edges, z 0..4 and z d-5..d-1 (9..13 for d = 14), with the
        // tracks at z = 6 and 9 between them.
        p.box(14, 1, d - 5, w - 1, 1, d - 1, bs(Blocks.f_50222_));
        // Two track lines from x = 14 to the east edge. Each has a bed block at y0 and a rail at
        // y1 with RailShape EAST_WEST, so the rails run along x.
        for (int z : new int[]{6, 9}) for (int x = 14; x < w; x++) {
            p.set(x, 0, z, bs(Blocks.f_49994_));
            p.set(x, 1, z, bs(Blocks.f_50156_).m_61124_(RailBlock.f_55392_, RailShape.EAST_WEST));
        }
        // canopy columns over the platform
        for (int x = 16; x < w - 2; x += 8) {
            // Canopy columns at x = 16, 24, 32, 40 (x < 42 for w = 44) rise y2..6 on both z edges
            // from the y1 platforms. Slab canopies at y7 then cover z 0..3 and d-4..d-1.
            p.box(x, 2, 0, x, 6, 0, bs(Blocks.f_50183_));
            p.box(x, 2, d - 1, x, 6, d - 1, bs(Blocks.f_50183_));
        }
        p.box(14, 7, 0, w - 1, 7, 3, Plan.slab(Blocks.f_50399_, false));
        p.box(14, 7, d - 4, w - 1, 7, d - 1, Plan.slab(Blocks.f_50399_, false));
        // the train
        p.box(20, 2, 6, 38, 5, 9, bs(Blocks.f_50504_));
        // The train body was written solid over x 20..38, y2..5, z 6..9, spanning both track
        // lines. This call hollows x 21..37, y3..4, z 7..8, leaving a one-block shell.
        p.air(21, 3, 7, 37, 4, 8);
        // Window cells every 3 at x = 22..34 at y4 on both long sides, z = 6 and 9.
        for (int x = 22; x < 37; x += 3) {
            p.set(x, 4, 6, bs(Blocks.f_50185_));
            p.set(x, 4, 9, bs(Blocks.f_50185_));
        }
        // Rewrites the bottom layer y2 across the whole train footprint, including its shell
        // cells.
        p.box(20, 2, 6, 38, 2, 9, bs(Blocks.f_50497_)); // carriage floor
        // The door at x 26..27, z = 6 clears y2..3, so it also removes that part of the floor just
        // redrawn.
        p.air(26, 2, 6, 27, 3, 6);                                 // carriage door
        p.chest(22, 3, 7, Direction.SOUTH);
        p.chest(35, 3, 8, Direction.NORTH);
        p.chest(30, 3, 7, Direction.SOUTH);
        p.unit(7, 1, 4); p.unit(11, 1, 8); p.unit(24, 3, 8);
        p.unit(34, 3, 7); p.unit(30, 2, d - 3);
    }

    // --- 37 Hotel ----------------------------------------------------------
    private static void hotel(Plan p, int w, int d) {
        p.box(0, 0, 0, w - 1, 0, d - 1, bs(Blocks.f_50387_));
        // Four storeys of height 4. Storey f starts at y0 = 1 + 4f (1, 5, 9, 13); its walls fill
        // y0..y0+2 and the floor above sits at y0+3 (4, 8, 12, 16).
        int floors = 4, fh = 4;
        for (int f = 0; f < floors; f++) {
            int y0 = 1 + f * fh;
            // The ground storey uses a different wall block from the three above it.
            p.walls(0, y0, 0, w - 1, y0 + fh - 2, d - 1, bs(f == 0 ? Blocks.f_50222_ : Blocks.f_50062_));
            p.box(0, y0 + fh - 1, 0, w - 1, y0 + fh - 1, d - 1, bs(Blocks.f_50471_));
            // windows
            for (int x = 3; x < w - 2; x += 4) {
                // Window pairs at x and x+1 for x = 3, 7, ..., 27 (x < w-2 with w = 30), at y0+1
                // on both z faces.
                pane(p, x, y0 + 1, 0); pane(p, x, y0 + 1, d - 1);
                pane(p, x + 1, y0 + 1, 0); pane(p, x + 1, y0 + 1, d - 1);
            }
            // Only the upper storeys get the corridor and rooms; the ground storey gets the lobby
            // below instead.
            if (f > 0) {
                // central corridor + rooms each side
                p.box(1, y0, 7, w - 2, y0 + fh - 2, 8, Plan.AIR);
                // The corridor fills z 7..8 from x 1 to w-2. Partitions at x = 6, 12, 18, 24 run z
                // 1..6 and z 9..d-2, each with a two-high doorway at z = 6 or z = 9 next to the
                // corridor.
                for (int x = 6; x < w - 1; x += 6) {
                    p.box(x, y0, 1, x, y0 + fh - 2, 6, bs(Blocks.f_50542_));
                    p.box(x, y0, 9, x, y0 + fh - 2, d - 2, bs(Blocks.f_50542_));
                    p.air(x, y0, 6, x, y0 + 1, 6); p.air(x, y0, 9, x, y0 + 1, 9);
                }
                // One bed per storey at x = 2, 8, 14 and 20 on the z = 2 side, while the chests
                // alternate between z = 5 and z = 12.
                p.bed(2, y0, 2, Direction.SOUTH);
                p.bed(8, y0, 2, Direction.SOUTH);
                p.bed(14, y0, 2, Direction.SOUTH);
                p.bed(20, y0, 2, Direction.SOUTH);
                p.chest(5, y0, 5, Direction.WEST);
                p.chest(11, y0, 12, Direction.EAST);
                p.chest(17, y0, 5, Direction.WEST);
                p.chest(23, y0, 12, Direction.EAST);
                p.set(w / 2, y0 + 2, 8, hang());
            }
        }
        // entrance at ground
        p.air(w / 2 - 2, 1, d - 1, w / 2 + 1, 3, d - 1);
        // Lobby desk along z = 3 from x 4 to w-5, with chests on top at y2. The entrance just
        // above spans x 13..16 (for w = 30), y1..3, on the z = d-1 face.
        p.box(4, 1, 3, w - 5, 1, 3, bs(Blocks.f_50745_));   // lobby desk
        p.chest(6, 2, 3, Direction.SOUTH); p.chest(w - 7, 2, 3, Direction.SOUTH);
        p.chest(2, 1, 10, Direction.EAST);
        // Ground-floor lights at y3 on row z = 8 at x = 4, 10, 16 and 22.
        for (int x = 4; x < w - 3; x += 6) p.set(x, 3, 8, hang());
        // ladder shaft at x=1
        int top = floors * fh;
        // Shaft at x = 1 from y1 to top = 16: a solid cell at z = 7 and a ladder at z = 8. It runs
        // after the storeys are built, so it writes over floors y4, 8 and 12 at x = 1 and the
        // climb passes up through them.
        for (int y = 1; y <= top; y++) {
            p.set(1, y, 7, bs(Blocks.f_50222_));
            p.set(1, y, 8, ladder(Direction.EAST));
        }
        // Clears (2, 8) for three cells on each upper storey (y5..7, 9..11 and 13..15), in front
        // of the ladder.
        for (int f = 1; f < floors; f++) p.air(2, 1 + f * fh, 8, 2, 3 + f * fh, 8);
        // roof with railings
        p.box(0, top + 1, 0, w - 1, top + 1, d - 1, bs(Blocks.f_50745_));
        // The roof is at y17 (top + 1); railings at y18 run along the two z edges only.
        p.box(0, top + 2, 0, w - 1, top + 2, 0, bs(Blocks.f_50613_));
        p.box(0, top + 2, d - 1, w - 1, top + 2, d - 1, bs(Blocks.f_50613_));
        p.unit(8, 1, 8); p.unit(20, 1, 8); p.unit(10, 5, 8); p.unit(18, 9, 8);
        p.unit(14, 13, 8); p.unit(w - 4, top + 2, d - 3);
    }

    // --- 38 Stadium ----------------------------------------------------------
    private static void stadium(Plan p, int w, int d) {
        // For w = 34 and d = 30 the centre is (17, 15); every ring and disk below is centred
        // there.
        int cx = w / 2, cz = d / 2;
        p.box(0, 0, 0, w - 1, 0, d - 1, bs(Blocks.f_50497_));
        // field
        disk(p, cx, cz, 9.0, 0, bs(Blocks.f_50503_));
        // A radius-9 ring on y0 rewrites the field disk's outer band (distances 7.8 to 9) in
        // another block. The centre line then crosses along z = cz from dx = -9 to 9.
        ring(p, cx, cz, 9.0, 0, 0, bs(Blocks.f_50542_));
        // center line
        for (int dx = -9; dx <= 9; dx++) p.set(cx + dx, 0, cz, bs(Blocks.f_50542_));
        // concentric tiers
        for (int t = 0; t < 5; t++) {
            // Each of the 5 passes rewrites the same radius-16 disk at y1. Ring t gets radius 11 +
            // 1.5t (11, 12.5, 14, 15.5, 17) and height y1..1+t, so the outer tiers stand higher.
            disk(p, cx, cz, 16.0, 1, bs(Blocks.f_50016_));
            ring(p, cx, cz, 11 + t * 1.5, 1, 1 + t, bs(Blocks.f_50194_));
        }
        for (int t = 0; t < 5; t++) {
            // This pass rewrites the same five rings with two blocks alternating by t parity. Each
            // band is 1.2 wide while the radii step by 1.5, so distances such as 11.0 to 11.3 fall
            // between bands and keep the disk block.
            ring(p, cx, cz, 11 + t * 1.5, 1, 1 + t, bs(t % 2 == 0 ? Blocks.f_50222_ : Blocks.f_50387_));
        }
        // rim
        ring(p, cx, cz, 15.0, 6, 7, bs(Blocks.f_50183_));
        // corner poles
        for (int[] c : new int[][]{{2, 2}, {w - 3, 2}, {2, d - 3}, {w - 3, d - 3}}) {
            // Corner poles at (2,2), (w-3,2), (2,d-3) and (w-3,d-3) rise y1..14, with a 3x3 cap at
            // y15.
            p.box(c[0], 1, c[1], c[0], 14, c[1], bs(Blocks.f_50075_));
            p.box(c[0] - 1, 15, c[1] - 1, c[0] + 1, 15, c[1] + 1, bs(Blocks.f_50386_));
        }
        // control booth
        p.walls(cx - 4, 1, d - 6, cx + 4, 4, d - 1, bs(Blocks.f_50222_));
        // The booth covers x cx-4..cx+4 and z d-6..d-1 (13..21 by 24..29), with a y1..4 shell and
        // a y5 roof. It is drawn after the tiers, and it has three-wide doorways at y1..3 on both
        // its outer face and its field-side face.
        p.box(cx - 4, 5, d - 6, cx + 4, 5, d - 1, bs(Blocks.f_152589_));
        p.air(cx - 1, 1, d - 1, cx + 1, 3, d - 1);
        p.air(cx - 1, 1, d - 6, cx + 1, 3, d - 6);               // field entrance
        p.chest(cx - 3, 1, d - 3, Direction.EAST);
        p.chest(cx + 3, 1, d - 3, Direction.WEST);
        p.chest(cx, 1, 3, Direction.SOUTH);
        p.set(cx, 3, d - 3, hang());
        // A 4 by 2 patch at y1 over x cx-6..cx-3 and z cz-11..cz-10, with a chest beside it at x
        // cx+5.
        p.box(cx - 6, 1, cz - 11, cx - 3, 1, cz - 10, bs(Blocks.f_50705_));
        p.chest(cx + 5, 1, cz - 11, Direction.SOUTH);
        p.unit(cx, 1, cz); p.unit(cx - 6, 1, cz + 4); p.unit(cx + 6, 1, cz - 4);
        p.unit(cx - 4, 1, d - 3); p.unit(cx + 4, 1, d - 3);
        p.unit(2, 1, 2); p.unit(w - 3, 1, d - 3);
    }

    // --- 39 Farm compound -----------------------------------------------------
    private static void farm(Plan p, int w, int d) {
        p.box(0, 0, 0, w - 1, 0, d - 1, bs(Blocks.f_50546_));
        // barn
        p.box(0, 0, 0, 17, 0, d - 1, bs(Blocks.f_50705_));
        // The barn covers x 0..17 over the full depth, with its own floor block and a y1..5 shell.
        p.walls(0, 1, 0, 17, 5, d - 1, bs(Blocks.f_50301_));
        // stepped roof
        for (int y = 0; y < 4; y++) {
            // Layer y = 6+y spans x y..17-y. From the second layer on, the layer below is cleared
            // inside z 1..d-2, leaving its edge strips and end rows. The top layer y9 (x 3..14)
            // stays solid.
            p.box(y, 6 + y, 0, 17 - y, 6 + y, d - 1, bs(Blocks.f_50745_));
            if (y > 0) p.air(y, 5 + y, 1, 17 - y, 5 + y, d - 2);
        }
        p.air(7, 1, d - 1, 10, 4, d - 1);            // double door
        p.box(0, 3, 6, 0, 3, 9, bs(Blocks.f_50132_));
        for (int z = 3; z < d - 3; z += 4) {
            // These pairs sit at z = 3, 7 and 11 (z < d-3 = 14): a 2x2 block at x 2..3, y1..2, and
            // a two-wide row at x 14..15, y1.
            p.box(2, 1, z, 3, 2, z, bs(Blocks.f_50335_));
            p.box(14, 1, z, 15, 1, z, bs(Blocks.f_50335_));
        }
        p.chest(8, 1, 2, Direction.SOUTH);
        p.chest(12, 1, 2, Direction.SOUTH);
        p.chest(1, 1, d - 3, Direction.EAST);
        p.set(9, 5, 5, hang());
        // silo
        for (int[] s : new int[][]{{22, 4}}) {
            // The silo is centred at (22, 4): a radius-3.5 ring from y1 to y11 (cells 2.3 to 3.5
            // out), a disk cap at y12 and a block at y13. Its opening at z = 7, x 21..22 cuts the
            // ring where dz = 3 gives distances 3.16 and 3.0.
            ring(p, s[0], s[1], 3.5, 1, 11, bs(Blocks.f_50542_));
            disk(p, s[0], s[1], 3.5, 12, bs(Blocks.f_50497_));
            p.set(s[0], 13, s[1], bs(Blocks.f_50183_));
            p.air(s[0] - 1, 1, s[1] + 3, s[0], 2, s[1] + 3); // opening at base
            p.chest(s[0] - 1, 1, s[1] + 1, Direction.NORTH);
        }
        // crop fields east
        for (int fz : new int[]{9, 13}) {
            // A row is skipped when fz+2 reaches d. With d = 17 both rows 9 and 13 are laid from x
            // = 20 to w-2, with a bed block at y0 and a crop at y1 whose CropBlock property is 7.
            if (fz + 2 >= d) continue;
            for (int x = 20; x < w - 1; x++) {
                p.set(x, 0, fz, bs(Blocks.f_50093_));
                p.set(x, 1, fz, bs(Blocks.f_50092_).m_61124_(CropBlock.f_52244_, 7));
            }
        }
        // farmhouse
        p.walls(28, 1, 6, w - 2, 3, 10, bs(Blocks.f_50741_));
        // The farmhouse (x 28..w-2, z 6..10) is written after the crop rows, so it replaces the z
        // = 9 crops inside it.
        p.box(28, 0, 6, w - 2, 0, 10, bs(Blocks.f_50705_));
        p.box(28, 4, 6, w - 2, 4, 10, bs(Blocks.f_50745_));
        p.air(30, 1, 10, 31, 2, 10);
        p.bed(29, 1, 7, Direction.EAST);
        p.chest(w - 3, 1, 7, Direction.WEST);
        p.set(31, 3, 8, hang());
        // fence along the field edge
        for (int x = 18; x < w; x++) p.set(x, 1, d - 1, bs(Blocks.f_50132_));
        p.unit(5, 1, 6); p.unit(13, 1, d - 4); p.unit(22, 1, 11);
        p.unit(33, 1, 8); p.unit(25, 1, 14);
    }

    // --- 40 Power plant ------------------------------------------------------
    private static void powerPlant(Plan p, int w, int d) {
        p.box(0, 0, 0, w - 1, 0, d - 1, bs(Blocks.f_50497_));
        // turbine hall (back)
        p.walls(0, 1, 12, w - 1, 8, d - 1, bs(Blocks.f_50498_));
        // The turbine hall covers z 12..d-1 (12..27 for d = 28) across the full width, with a
        // y1..8 shell and a y9 roof; the front strip z 0..11 holds the towers and the control
        // room.
        p.box(0, 9, 12, w - 1, 9, d - 1, bs(Blocks.f_50497_));
        // Main door at x w/2-2..w/2+2 (17..21 for w = 38), y1..4, on the z = d-1 face.
        p.air(w / 2 - 2, 1, d - 1, w / 2 + 2, 4, d - 1);
        // Panes at y6 every 4 from x = 3 to 31 on both hall faces, z = d-1 and z = 12.
        for (int x = 3; x < w - 3; x += 4) { pane(p, x, 6, d - 1); pane(p, x, 6, 12); }
        // Turbine blocks at x = 5, 13, 21 and 29 (x < w-5). Each is a 4x3x6 block over x..x+3,
        // y1..3, z 16..21, with a narrower top at y4 and a chest beside it at x-1.
        for (int x = 5; x < w - 5; x += 8) {
            p.box(x, 1, 16, x + 3, 3, 21, bs(Blocks.f_50075_));
            p.box(x + 1, 4, 17, x + 2, 4, 20, bs(Blocks.f_50330_));
            p.chest(x - 1, 1, 17, Direction.EAST);
        }
        p.chest(2, 1, 14, Direction.EAST);
        p.chest(w - 3, 1, 14, Direction.WEST);
        BigBuildings.ceilingLights(p, 4, 14, w - 4, d - 3, 8, 6);
        // two cooling towers (front)
        for (int cx : new int[]{9, w - 10}) {
            // Towers sit at x = 9 and w-10 (28), centred on z = 6. Each narrows from radius 6.5 at
            // y1..4 to 5.5 and then 5.0, and widens to 5.6 for the crown at y15..17.
            ring(p, cx, 6, 6.5, 1, 4, bs(Blocks.f_50542_));
            ring(p, cx, 6, 5.5, 5, 9, bs(Blocks.f_50542_));
            ring(p, cx, 6, 5.0, 10, 14, bs(Blocks.f_50542_));
            ring(p, cx, 6, 5.6, 15, 17, bs(Blocks.f_50542_));   // crown ring
            p.box(cx - 1, 1, 6, cx + 1, 1, 6, bs(Blocks.f_49990_));
            // At z = 12 the lowest ring has cells 6.0 to 6.08 from the centre for dx = -1..1, on
            // the hall's z = 12 face, so this one opening passes through both.
            p.air(cx - 1, 1, 12, cx + 1, 2, 12);                 // access door
        }
        // control room, facing the towers
        p.walls(15, 1, 2, w - 16, 5, 9, bs(Blocks.f_50542_));
        // The control room covers x 15..w-16 (15..22) and z 2..9, with a y1..5 shell and a y6
        // roof. Its door at x w/2-1..w/2 (18..19) is on its z = 9 face, toward the hall.
        p.box(15, 6, 2, w - 16, 6, 9, bs(Blocks.f_50497_));
        p.air(w / 2 - 1, 1, 9, w / 2, 2, 9);
        // control desk + monitors
        p.box(17, 1, 3, w - 18, 1, 3, bs(Blocks.f_50075_));
        // The desk runs along z = 3 from x 17 to w-18 (20), with blocks on top at y2 for x = 18
        // and 20.
        for (int x = 18; x < w - 17; x += 2) p.set(x, 2, 3, bs(Blocks.f_50261_));
        p.chest(w / 2, 1, 6, Direction.SOUTH);
        p.chest(17, 1, 7, Direction.EAST);
        p.set(w / 2, 5, 6, hang());
        p.pump(2, 1, 9);
        p.repairBay(w - 3, 1, 10);
        p.unit(w / 2, 1, 7); p.unit(7, 1, 17); p.unit(w - 8, 1, 17);
        p.unit(w / 2, 1, d - 3); p.unit(9, 1, 12);
    }

    // --- 41 Fortress ------------------------------------------------------------
    private static void fortress(Plan p, int w, int d) {
        p.box(0, 0, 0, w - 1, 0, d - 1, bs(Blocks.f_50222_));
        // walls + crenellated parapet
        p.walls(0, 1, 0, w - 1, 8, d - 1, bs(Blocks.f_50222_));
        // A perimeter shell at y1..8, then a y9 course in another block. The loops below set
        // crenels at y10 on every second cell of each edge, starting at the corners.
        p.walls(0, 9, 0, w - 1, 9, d - 1, bs(Blocks.f_50409_));
        for (int x = 0; x < w; x += 2) {
            p.set(x, 10, 0, bs(Blocks.f_50609_));
            p.set(x, 10, d - 1, bs(Blocks.f_50609_));
        }
        for (int z = 0; z < d; z += 2) {
            p.set(0, 10, z, bs(Blocks.f_50609_));
            p.set(w - 1, 10, z, bs(Blocks.f_50609_));
        }
        // gatehouse
        p.air(w / 2 - 2, 1, d - 1, w / 2 + 1, 5, d - 1);
        // The gate spans x w/2-2..w/2+1 (16..19 for w = 36) and y1..5 on the z = d-1 side; its
        // lintel at y6 is one cell wider on each side, 15..20.
        p.box(w / 2 - 3, 6, d - 1, w / 2 + 2, 6, d - 1, bs(Blocks.f_50183_));
        // four corner towers
        for (int[] c : new int[][]{{3, 3}, {w - 4, 3}, {3, d - 4}, {w - 4, d - 4}}) {
            // Towers are centred at (3,3), (w-4,3), (3,d-4) and (w-4,d-4), so each 7x7 footprint
            // c-3..c+3 reaches the outer edges. A solid block over y1..14 is hollowed to 5x5 over
            // y1..13, leaving one-thick walls and a solid y14 layer, and a roof follows at y15.
            p.box(c[0] - 3, 1, c[1] - 3, c[0] + 3, 14, c[1] + 3, bs(Blocks.f_50222_));
            p.air(c[0] - 2, 1, c[1] - 2, c[0] + 2, 13, c[1] + 2);
            p.box(c[0] - 3, 15, c[1] - 3, c[0] + 3, 15, c[1] + 3, bs(Blocks.f_152589_));
            // Four rows on the edges of the 5x5 square c-2..c+2 at y16 form a crenel ring on the
            // tower roof, around the p.unit placed at y16.
            p.box(c[0] - 2, 16, c[1] - 2, c[0] + 2, 16, c[1] - 2, bs(Blocks.f_50609_));
            p.box(c[0] - 2, 16, c[1] + 2, c[0] + 2, 16, c[1] + 2, bs(Blocks.f_50609_));
            p.box(c[0] - 2, 16, c[1] - 2, c[0] - 2, 16, c[1] + 2, bs(Blocks.f_50609_));
            p.box(c[0] + 2, 16, c[1] - 2, c[0] + 2, 16, c[1] + 2, bs(Blocks.f_50609_));
            p.set(c[0], 3, c[1], hang());
            p.chest(c[0] + 1, 1, c[1] + 1, Direction.NORTH);
            p.unit(c[0] - 1, 1, c[1] - 1);
            p.unit(c[0] + 1, 16, c[1] + 1);               // tower guard
            // One pane per tower at y8 on its z = c-3 face.
            pane(p, c[0], 8, c[1] - 3);
        }
        // keep in the center
        int kx = w / 2 - 7, kz = d / 2 - 6;
        // The keep origin is kx = w/2-7, kz = d/2-6 (11, 11 for 36 by 34). Its shell covers x
        // kx..kx+13, z kz..kz+11 and y1..11, with a roof at y12 and a full middle floor at y6.
        p.walls(kx, 1, kz, kx + 13, 11, kz + 11, bs(Blocks.f_152589_));
        p.box(kx, 12, kz, kx + 13, 12, kz + 11, bs(Blocks.f_152559_));
        p.box(kx, 6, kz, kx + 13, 6, kz + 11, bs(Blocks.f_50745_));
        p.air(kx + 6, 1, kz + 11, kx + 7, 3, kz + 11);   // keep door
        // Windows on the kz face at x offsets 3, 6, 9 and 12, one row at y3 and one at y9, one per
        // storey.
        for (int x : new int[]{3, 6, 9, 12}) {
            pane(p, kx + x, 3, kz); pane(p, kx + x, 9, kz);
        }
        // ladder shaft through the keep
        for (int y = 1; y <= 11; y++) {
            // A solid cell at (kx+1, kz+1) and a ladder at (kx+1, kz+2) from y1 to y11. They are
            // written after the y6 floor, so the ladder column passes through it.
            p.set(kx + 1, y, kz + 1, bs(Blocks.f_152589_));
            p.set(kx + 1, y, kz + 2, ladder(Direction.EAST));
        }
        // Opens the y6 floor cell beside the ladder, leading to the upper storey.
        p.air(kx + 2, 6, kz + 2, kx + 2, 6, kz + 2);
        // keep interior
        p.box(kx + 5, 1, kz + 2, kx + 8, 1, kz + 2, bs(Blocks.f_50350_));
        // The chests, bed and units at y7 stand on the y6 floor of the upper storey.
        p.chest(kx + 5, 1, kz + 1, Direction.SOUTH);
        p.chest(kx + 8, 1, kz + 1, Direction.SOUTH);
        p.chest(kx + 11, 7, kz + 1, Direction.SOUTH);
        p.chest(kx + 5, 7, kz + 9, Direction.NORTH);
        p.bed(kx + 11, 7, kz + 5, Direction.WEST);
        p.set(kx + 7, 4, kz + 6, hang());
        p.set(kx + 7, 10, kz + 6, hang());
        p.unit(kx + 6, 1, kz + 6); p.unit(kx + 9, 7, kz + 6); p.unit(kx + 4, 7, kz + 4);
        // courtyard
        p.chest(w / 2, 1, d - 5, Direction.SOUTH);
        p.set(w / 2 - 4, 1, d - 6, bs(Blocks.f_50335_));
        // The courtyard pieces use w and d rather than kx or kz; the repair bay sits at (8, 1,
        // d/2), west of the keep.
        p.repairBay(8, 1, d / 2);
        p.unit(w / 2, 1, d - 7); p.unit(8, 1, d / 2 + 4); p.unit(w - 9, 1, d / 2);
    }

    // --- 42 Shipping yard --------------------------------------------------------
    private static void shippingYard(Plan p, int w, int d) {
        p.box(0, 0, 0, w - 1, 0, d - 1, bs(Blocks.f_50497_));
        // container stacks
        Block[] cols = {Blocks.f_50504_, Blocks.f_50501_, Blocks.f_50543_,
                Blocks.f_50503_, Blocks.f_50494_, Blocks.f_50499_};
        // n counts containers and sets both the stack height and the colour.
        int n = 0;
        // Container origins step 11 along x while x+8 < w-8 and 5 along z while z+3 < d-4. With 44
        // by 17 that gives x = 2, 13, 24 and z = 2, 7, six stacks in all.
        for (int x = 2; x + 8 < w - 8; x += 11) {
            for (int z = 2; z + 3 < d - 4; z += 5) {
                // Stack height cycles 1, 2, 3 with n, so in x-then-z order the stacks are 1, 2, 3,
                // 1, 2 and 3 high.
                int stack = 1 + (n % 3);
                for (int h = 0; h < stack; h++) {
                    int y = 1 + h * 3;
                    // Layer h sits at y = 1 + 3h and uses cols[(n+h) % 6]; for example, stack n =
                    // 2 at (13, 2) uses cols[2], cols[3] and cols[4]. A layer is 9 by 3 cells and
                    // 3 high, and its top row is overwritten by a lid block.
                    Block c = cols[(n + h) % cols.length];
                    p.walls(x, y, z, x + 8, y + 2, z + 2, bs(c));
                    p.box(x, y + 2, z, x + 8, y + 2, z + 2, bs(Blocks.f_50075_));
                    // Only the bottom layer gets a door at the x+8 end and a chest inside at x+6.
                    if (h == 0) {
                        p.air(x + 8, y, z + 1, x + 8, y + 1, z + 1);   // door
                        p.chest(x + 6, y, z + 1, Direction.WEST);
                    }
                }
                n++;
            }
        }
        // crane legs and beam
        for (int z : new int[]{0, d - 1}) for (int x : new int[]{w - 12, w - 3}) {
            // Crane legs at x = w-12 and w-3 (32 and 41) stand on both z edges over y1..12. A beam
            // at y13 joins them across the full depth, and the hoist column hangs at x = w-8,
            // y9..12 on z = 0.
            p.box(x, 1, z, x, 12, z, bs(Blocks.f_50494_));
        }
        p.box(w - 12, 13, 0, w - 3, 13, d - 1, bs(Blocks.f_50494_));
        p.box(w - 8, 9, 0, w - 8, 12, 0, bs(Blocks.f_50184_));        // hoist
        // shipping office
        p.walls(w - 8, 1, 2, w - 2, 3, 8, bs(Blocks.f_50542_));
        // The office covers x w-8..w-2 and z 2..8 under the crane, with a y1..3 shell, a y4 roof
        // and a door at x w-6..w-5 on z = 8.
        p.box(w - 8, 4, 2, w - 2, 4, 8, bs(Blocks.f_50497_));
        p.air(w - 6, 1, 8, w - 5, 2, 8);
        pane(p, w - 8, 2, 5); pane(p, w - 2, 2, 5);
        p.chest(w - 3, 1, 3, Direction.SOUTH);
        p.chest(w - 7, 1, 3, Direction.SOUTH);
        p.set(w - 5, 3, 5, hang());
        p.pump(w - 4, 1, d - 3);
        p.repairBay(w - 6, 1, d - 3);
        p.unit(7, 1, d - 3); p.unit(w / 2, 1, d - 3);
        p.unit(w - 5, 1, 6); p.unit(18, 1, d - 3);
    }

    // --- 43 Cathedral -----------------------------------------------------------
    private static void cathedral(Plan p, int w, int d) {
        // nave
        p.box(0, 0, 0, w - 1, 0, d - 1, bs(Blocks.f_50387_));
        // The nave shell rises y1..12 around the full 22 by 34 footprint.
        p.walls(0, 1, 0, w - 1, 12, d - 1, bs(Blocks.f_50222_));
        // buttresses
        for (int z = 0; z < d; z += 5) {
            // Buttress columns at z = 0, 5, ..., 30 on both x faces, y1..12.
            p.box(0, 1, z, 0, 12, z, bs(Blocks.f_50225_));
            p.box(w - 1, 1, z, w - 1, 12, z, bs(Blocks.f_50225_));
        }
        // tall side windows
        for (int z = 3; z < d - 3; z += 5) {
            // Windows four high (y4..7) at z = 3, 8, ..., 28 on both x faces.
            for (int y : new int[]{4, 5, 6, 7}) {
                p.set(0, y, z, bs(Blocks.f_50185_));
                p.set(w - 1, y, z, bs(Blocks.f_50185_));
            }
        }
        // vault
        for (int s = 0; s < 6; s++) {
            // Layer y = 13+s spans x s..w-1-s over the full depth. From s = 1 on, the layer below
            // is cleared over x s..w-1-s inside z 1..d-2, keeping its outer strips, so the vault
            // steps in one per layer up to y18, where the layer x 5..16 stays solid.
            p.box(s, 13 + s, 0, w - 1 - s, 13 + s, d - 1, bs(Blocks.f_152559_));
            if (s > 0) p.air(s, 12 + s, 1, w - 1 - s, 12 + s, d - 2);
        }
        // Clears the interior of the lowest vault layer y13 and of wall top y12, keeping their
        // outer cells and end rows.
        p.air(1, 13, 1, w - 2, 13, d - 2);
        p.air(1, 12, 1, w - 2, 12, d - 2);
        // Restores the full z = 0 row at y12 in the wall block.
        p.box(0, 12, 0, w - 1, 12, 0, bs(Blocks.f_50222_));
        // main portal door
        p.air(w / 2 - 1, 1, d - 1, w / 2, 4, d - 1);
        // Above the portal (x 10..11, y1..4) sits a four-wide panel over x 9..12, y8..11.
        p.box(w / 2 - 2, 8, d - 1, w / 2 + 1, 11, d - 1, bs(Blocks.f_50185_));
        // pews
        for (int z = 8; z < d - 12; z += 3) {
            // Pew rows at z = 8, 11, 14, 17 and 20 (z < d-12 = 22), over x 3..7 and w-8..w-4 at
            // y1.
            p.box(3, 1, z, 7, 1, z, bs(Blocks.f_50399_));
            p.box(w - 8, 1, z, w - 4, 1, z, bs(Blocks.f_50399_));
        }
        // altar at the north (z=0)
        p.box(w / 2 - 2, 1, 2, w / 2 + 1, 2, 4, bs(Blocks.f_50333_));
        // The altar block covers x w/2-2..w/2+1, y1..2 and z 2..4, and carries this chest at y3.
        p.chest(w / 2, 3, 3, Direction.SOUTH);              // on the altar
        p.chest(2, 1, 2, Direction.SOUTH);
        p.chest(w - 3, 1, 2, Direction.SOUTH);
        // posts beside the altar and hanging lights along the nave
        p.box(w / 2 - 6, 1, 2, w / 2 - 6, 3, 2, bs(Blocks.f_50183_));
        p.box(w / 2 + 5, 1, 2, w / 2 + 5, 3, 2, bs(Blocks.f_50183_));
        // Lights run down the nave at z = 6, 13, 20 and 27 on x = w/2: a block at y10 with the
        // hang() state below it at y9.
        for (int z = 6; z < d - 6; z += 7) {
            p.set(w / 2, 10, z, bs(Blocks.f_50184_));
            p.set(w / 2, 9, z, hang());
        }
        // bell tower (rear-right)
        int tx = w - 8, tz = d - 8;
        // The tower origin is tx = w-8, tz = d-8 (14, 26). A 7x7 shell over x 14..20, z 26..32 and
        // y1..25 sits inside the nave's corner, with its own floor at y0.
        p.box(tx, 0, tz, tx + 6, 0, tz + 6, bs(Blocks.f_50387_));
        p.walls(tx, 1, tz, tx + 6, 25, tz + 6, bs(Blocks.f_50222_));
        // Hollows x tx+1..tx+5 and z tz+1..tz+5 all the way up to y25, clearing any nave or vault
        // cells inside the tower.
        p.air(tx + 1, 1, tz + 1, tx + 5, 25, tz + 5);
        for (int y = 1; y <= 22; y++) {
            // The ladder column at (tx+5, tz+3) runs y1..22, with a solid cell beside it at (tx+5,
            // tz+4).
            p.set(tx + 5, y, tz + 4, bs(Blocks.f_50222_));
            p.set(tx + 5, y, tz + 3, ladder(Direction.WEST));
        }
        // The tower door is on its x = tx face at z = tz+3, y1..3, opening toward the nave.
        p.air(tx, 1, tz + 3, tx, 3, tz + 3);                // tower door
        // belfry landings every 6 blocks
        for (int y : new int[]{8, 14, 20}) {
            // Landings at y8, 14 and 20 fill the 5x5 interior. Setting the ladder again at (tx+5,
            // y, tz+3) after each landing keeps the climb continuous through the floor.
            p.box(tx + 1, y, tz + 1, tx + 5, y, tz + 5, bs(Blocks.f_50745_));
            p.set(tx + 5, y, tz + 3, ladder(Direction.WEST));
        }
        // The tower roof is at y26, with corner posts at y27..28.
        p.box(tx, 26, tz, tx + 6, 26, tz + 6, bs(Blocks.f_152559_));
        for (int y = 27; y <= 28; y++) for (int[] c : new int[][]{{0, 0}, {6, 0}, {0, 6}, {6, 6}})
            p.set(tx + c[0], y, tz + c[1], bs(Blocks.f_50609_));
        // A block at the tower centre at y24, just under the roof. The chests at y15 and y9 and
        // the units at y9 and y21 stand on the landings.
        p.set(tx + 3, 24, tz + 3, bs(Blocks.f_50680_));
        p.chest(tx + 1, 15, tz + 1, Direction.SOUTH);
        p.chest(tx + 1, 9, tz + 5, Direction.NORTH);
        p.chest(tx + 2, 1, tz + 1, Direction.SOUTH);
        p.unit(tx + 2, 9, tz + 2); p.unit(tx + 2, 21, tz + 2);
        p.unit(w / 2, 1, 12); p.unit(w / 2 - 4, 1, d - 6); p.unit(5, 1, 6);
    }

    // --- 44 Refinery ----------------------------------------------------------------
    private static void refinery(Plan p, int w, int d) {
        p.box(0, 0, 0, w - 1, 0, d - 1, bs(Blocks.f_50497_));
        // three tanks in front
        for (int cx : new int[]{6, 17, 28}) {
            // Tanks at x = 6, 17 and 28, centred on z = 6 with radius 4.5. Each has a wall band
            // over y1..7 (cells 3.3 to 4.5 out), a disk top at y8, and the same band redone at y3
            // in a second block.
            ring(p, cx, 6, 4.5, 1, 7, bs(Blocks.f_50542_));
            disk(p, cx, 6, 4.5, 8, bs(Blocks.f_50498_));
            ring(p, cx, 6, 4.5, 3, 3, bs(Blocks.f_50504_));
            // The door at z = 10, x cx-1..cx, y1..2 lies 4.12 and 4.0 from the centre, inside the
            // band.
            p.air(cx - 1, 1, 10, cx, 2, 10);                 // tank door
            p.set(cx, 9, 6, bs(Blocks.f_50183_));      // cap
            p.chest(cx - 1, 1, 7, Direction.NORTH);
        }
        // pipe along the tanks
        p.box(6, 3, 11, 38, 3, 11, bs(Blocks.f_50183_));
        // Pipe supports at x = 6, 14, 22 and 30, y1..3, under the y3 pipe running along z = 11.
        for (int x = 6; x < 38; x += 8) p.box(x, 1, 11, x, 3, 11, bs(Blocks.f_50183_));
        // tower, east
        p.box(w - 5, 1, 3, w - 2, 14, 6, bs(Blocks.f_50075_));
        // East tower: a solid block over x w-5..w-2 (37..40), z 3..6 and y1..14, with a 2x2 stack
        // at x 38..39, z 4..5 up to y18 and a top block at y19.
        p.box(w - 4, 15, 4, w - 3, 18, 5, bs(Blocks.f_50183_));
        p.set(w - 4, 19, 4, bs(Blocks.f_50330_));
        // processing hall
        p.walls(0, 1, 13, 12, 4, d - 1, bs(Blocks.f_50498_));
        // The processing hall covers x 0..12 and z 13..d-1 (13..16), with a y1..4 shell, a y5 roof
        // and a door at x 5..6 on its z = d-1 face.
        p.box(0, 5, 13, 12, 5, d - 1, bs(Blocks.f_50497_));
        p.air(5, 1, d - 1, 6, 2, d - 1);
        pane(p, 2, 3, d - 1); pane(p, 10, 3, d - 1);
        p.chest(1, 1, 14, Direction.SOUTH);
        p.chest(11, 1, 14, Direction.SOUTH);
        p.set(6, 4, 15, hang());
        // pump yard
        for (int x = 16; x < w - 6; x += 6) {
            // Pumps are stacked at y1 and y2 on row z = d-3, every 6 from x = 16 while x < w-6:
            // 16, 22, 28 and 34.
            p.pump(x, 1, d - 3);
            p.pump(x, 2, d - 3);
        }
        p.repairBay(14, 1, 13);
        p.unit(6, 1, 15); p.unit(17, 1, 12); p.unit(28, 1, 12);
        p.unit(w - 8, 1, 8); p.unit(w / 2, 1, d - 4);
    }
}
