package com.obtania.pointshop.raid;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;

/**
 * Editor coordinates + a {@link BlockBatch} sink so each district is drawn in local
 * measurements. Coordinates are offset by the district origin. All blocks are
 * queued (order preserved), then placed in time-budgeted slices via {@link BlockBatch#apply}.
 */
final class Plan {
    /**
     * Queued like any other block, so it overwrites whatever an earlier call put there.
     */
    static final BlockState AIR = Blocks.f_50016_.m_49966_();

    final BlockBatch out;
    final Random rnd;
    final int ox, oy, oz;
    final int tier;
    Plan(BlockBatch out, Random rnd, int ox, int oy, int oz, int tier) {
        this.out = out; this.rnd = rnd; this.ox = ox; this.oy = oy; this.oz = oz; this.tier = tier;
    }

    /**
     * These lists hold absolute world coordinates, fixed at the time of each call.
     */
    final List<int[]> chests = new ArrayList<>(); // absolute x,y,z of every placed chest
    final List<int[]> units = new ArrayList<>();  // absolute x,y,z of every spawn pad
    /**
     * flip and depth are read on every call, so set both before drawing. Positions already
     * recorded are not re-mirrored.
     */
    boolean flip = false;   // mirror this District's blocks across its depth (Z) axis
    /**
     * With depth 20, z=0 maps to 19 and z=19 maps to 0.
     */
    int depth = 0;          // district depth, for the mirror

    /** Mirror a block's facing across Z for flipped Districts (only N/S-facing blocks need it). */
    private BlockState mirror(BlockState s) {
        // Only north/south facings swap, since mirroring Z leaves X unchanged. A bed's head offset
        // is computed from the unmirrored facing, and both its positions and facing are then
        // mirrored together, so the head stays ahead of the foot.
        if (s.m_61138_(BlockStateProperties.f_61374_)) {       // horizontal_facing
            Direction f = s.m_61143_(BlockStateProperties.f_61374_);
            if (f == Direction.NORTH || f == Direction.SOUTH)
                return s.m_61124_(BlockStateProperties.f_61374_, f.m_122424_());
        }
        return s;
    }
    /** Mirror the z axis for flipped Districts only — applied to EVERY coordinate (block, loot anchor, pad) so
     *  the loot/spawn stays with its structure. */
    private int mz(int z) { return flip ? depth - 1 - z : z; }
    /** Place a block at editor-local (x,y,z), converted to absolute world coords (and Z-mirrored if flipped). */
    void set(int x, int y, int z, BlockState s) { out.add(ox + x, oy + y, oz + mz(z), flip ? mirror(s) : s); }

    /** Fill a box [x1..x2] x [y1..y2] x [z1..z2] with {@code s}. */
    void box(int x1, int y1, int z1, int x2, int y2, int z2, BlockState s) {
        // The corners are ordered here, so either order works. walls and wallsMix expect x1<=x2
        // and z1<=z2; with reversed bounds they place nothing.
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++)
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++)
                for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) set(x, y, z, s);
    }

    /** Hollow out a box (make a cavity). */
    void air(int x1, int y1, int z1, int x2, int y2, int z2) { box(x1, y1, z1, x2, y2, z2, AIR); }

    /** Just the walls (perimeter faces) of a box. */
    void walls(int x1, int y1, int z1, int x2, int y2, int z2, BlockState s) {
        for (int x = x1; x <= x2; x++) for (int z = z1; z <= z2; z++)
            if (x == x1 || x == x2 || z == z1 || z == z2)
                for (int y = y1; y <= y2; y++) set(x, y, z, s);
    }

    /** Walls that pick one of several materials per block from the seeded RNG. */
    void wallsMix(int x1, int y1, int z1, int x2, int y2, int z2, BlockState... mix) {
        // One RNG draw per block, in x, z, y order. Changing the loop order or the block count
        // shifts every later random choice for the seed.
        for (int x = x1; x <= x2; x++) for (int z = z1; z <= z2; z++)
            if (x == x1 || x == x2 || z == z1 || z == z2)
                for (int y = y1; y <= y2; y++) set(x, y, z, mix[rnd.nextInt(mix.length)]);
    }

    /** A stair block facing {@code facing}, bottom half (or top if {@code top}). */
    static BlockState stair(Block b, Direction facing, boolean top) {
        return b.m_49966_().m_61124_(StairBlock.f_56841_, facing)
                .m_61124_(StairBlock.f_56842_, top ? Half.TOP : Half.BOTTOM);
    }
    /** A slab of {@code b}, bottom (or top if {@code top}). */
    static BlockState slab(Block b, boolean top) {
        return b.m_49966_().m_61124_(SlabBlock.f_56353_, top ? SlabType.TOP : SlabType.BOTTOM);
    }
    /** Place a 2-tall door of {@code b} at (x, y-base, z), facing {@code facing}. */
    void door(Block b, int x, int y, int z, Direction facing) {
        set(x, y,     z, b.m_49966_().m_61124_(DoorBlock.f_52726_, facing).m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER));
        set(x, y + 1, z, b.m_49966_().m_61124_(DoorBlock.f_52726_, facing).m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER));
    }
    /** A 2-block bed at (x,y,z) with the foot there, head offset along {@code facing}. */
    void bed(int x, int y, int z, Direction facing) {
        set(x, y, z, Blocks.f_50028_.m_49966_().m_61124_(BedBlock.f_54117_, facing).m_61124_(BedBlock.f_49440_, BedPart.FOOT));
        set(x + facing.m_122429_(), y, z + facing.m_122431_(),
                Blocks.f_50028_.m_49966_().m_61124_(BedBlock.f_54117_, facing).m_61124_(BedBlock.f_49440_, BedPart.HEAD));
    }
    /** Place a chest facing {@code facing} and register it for loot (editor x,y,z). */
    void chest(int x, int y, int z, Direction facing) {
        set(x, y, z, Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, facing));
        // The loot anchor uses mz so it follows the mirrored chest. y is never mirrored.
        chests.add(new int[] { ox + x, oy + y, oz + mz(z) });
    }
    final List<int[]> pumps = new ArrayList<>();   // absolute x,y,z of every pump block
    /** Place a pump block and register its position. */
    void pump(int x, int y, int z) {
        set(x, y, z, Blocks.f_50504_.m_49966_());
        pumps.add(new int[] { ox + x, oy + y, oz + mz(z) });
    }
    final List<int[]> repairs = new ArrayList<>(); // absolute x,y,z of every repair-bay block
    /** Place a repair-bay block and register its position. */
    void repairBay(int x, int y, int z) {
        set(x, y, z, Blocks.f_50322_.m_49966_());
        repairs.add(new int[] { ox + x, oy + y, oz + mz(z) });
    }

    /** Every extract exit point (absolute x,y,z). */
    final List<int[]> exits = new ArrayList<>();

    /** Register an extract exit at (x,y,z). */
    void exit(int x, int y, int z) { exits.add(new int[] { ox + x, oy + y, oz + mz(z) }); }

    /** Register a spawn pad at (x,y,z). */
    void unit(int x, int y, int z) { units.add(new int[] { ox + x, oy + y, oz + mz(z) }); }

    /** Returns AIR with probability {@code holeChance}, else the given block. */
    BlockState maybe(BlockState s, double holeChance) {
        // Always uses one RNG draw. holeChance 0 never gives AIR, and 1 or more always does.
        return rnd.nextDouble() < holeChance ? AIR : s;
    }
}
