package com.obtania.pointshop.raid;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Queued blocks, applied in bounded slices across server ticks.
 * {@link #connectPanes} needs the whole queue and is kept out of the time-budgeted {@link #apply}.
 */
final class BlockBatch {
    /**
     * Positions are stored as longs and turned back into BlockPos when used. Both arrays start at
     * 8192 entries, and index i in each describes the same block.
     */
    private long[] pos = new long[8192];
    private BlockState[] states = new BlockState[8192];
    private int n = 0;
    /**
     * Resume cursor shared across apply calls. It is never reset, so a queue is placed once.
     */
    private int next = 0;

    void add(int x, int y, int z, BlockState s) {
        // Both arrays double together so their indices stay paired.
        if (n == pos.length) { pos = Arrays.copyOf(pos, n * 2); states = Arrays.copyOf(states, n * 2); }
        pos[n] = BlockPos.m_121882_(x, y, z);
        states[n] = s;
        n++;
    }

    /** Set every queued iron-bars block's NSEW connections from its queued neighbours: other bars, or
     *  non-exception blocks with a sturdy face toward it. Bars with no such neighbour get no connections. */
    void connectPanes() {
        Map<Long, BlockState> map = new HashMap<>();
        // If a position is queued twice, the later entry wins here, just as the later one is
        // placed last in apply.
        for (int i = 0; i < n; i++) map.put(pos[i], states[i]);
        for (int i = 0; i < n; i++) {
            BlockState st = states[i];
            if (!(st.m_60734_() instanceof IronBarsBlock)) continue;
            BlockPos p = BlockPos.m_122022_(pos[i]);
            BlockState out = st;
            for (Direction d : Direction.Plane.HORIZONTAL) {
                BlockState nb = map.get(p.m_121945_(d).m_121878_());
                // Only queued blocks count as neighbours, so a bar at the edge of the batch never
                // connects to blocks already in the world. The sturdy-face test runs without world
                // context, on the face pointing back at the bar.
                boolean connect = nb != null
                        && (nb.m_60734_() instanceof IronBarsBlock
                            || (!Block.m_152463_(nb) && nb.m_60783_(EmptyBlockGetter.INSTANCE, BlockPos.f_121853_, d.m_122424_())));
                out = out.m_61124_(d == Direction.NORTH ? BlockStateProperties.f_61368_
                        : d == Direction.SOUTH ? BlockStateProperties.f_61370_
                        : d == Direction.EAST  ? BlockStateProperties.f_61369_ : BlockStateProperties.f_61371_, connect);
            }
            states[i] = out;
        }
    }

    int size() { return n; }

    /** Place queued blocks until the deadline (checked every 64 blocks); returns true once every queued block is placed. */
    boolean apply(ServerLevel level, long deadlineNs) {
        while (next < n) {
            BlockPos p = BlockPos.m_122022_(pos[next]);
            BlockState st = states[next];
            // Block states are shared instances, so a reference compare skips blocks that already
            // match without issuing an update.
            if (level.m_8055_(p) != st) {
                // 18 = update clients + known shape: no neighbour updates or shape recomputation
                level.m_7731_(p, st, 18);
            }
            next++;
            // The clock is read once per 64 blocks. Each call therefore places at least 64 blocks,
            // or the rest of the queue, even when the deadline has already passed.
            if ((next & 63) == 0 && System.nanoTime() >= deadlineNs) break;
        }
        // An empty queue reports done at once.
        return next >= n;
    }
}
