/*
 * Queues block-placement jobs in one static first-in-first-out queue and runs them in tick() with
 * a 25 ms time budget per call, so large arena edits are spread over several calls. fill() puts
 * the corner coordinates in order, cuts the box into slices along X and queues one job per slice.
 * set() queues a job for a single position. Both kinds of job end in fillNow or setNow, which skip
 * positions already holding the same state object. Every method shares the queue, which is a plain
 * ArrayDeque with no locking.
 */
package com.obtania.pointshop.extraction;

import com.obtania.pointshop.PointShopMod;

import java.util.ArrayDeque;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public final class ArenaWork {
    private static final ArrayDeque<Runnable> QUEUE = new ArrayDeque<>();
    private static final long BUDGET_NANOS = 25_000_000L;
    /**
     * Target block count for one fill job; when a single Y-Z layer is larger than this, each job
     * still covers one whole X column.
     */
    private static final int MAX_BLOCKS_PER_JOB = 700;

    private ArenaWork() {}

    public static void enqueue(Runnable job) {
        QUEUE.add(job);
    }

    public static int size() {
        return QUEUE.size();
    }

    public static boolean isIdle() {
        return QUEUE.isEmpty();
    }

    public static void clear() {
        QUEUE.clear();
    }

    public static void tick() {
        if (QUEUE.isEmpty()) {
            return;
        }
        // The deadline is checked only after a job finishes, so each tick runs at least one job
        // even if that job overruns the budget.
        long end = System.nanoTime() + BUDGET_NANOS;
        while (!QUEUE.isEmpty()) {
            Runnable job = QUEUE.poll();
            try {
                job.run();
            } catch (Exception e) {
                // A job that throws is logged and dropped, and the loop carries on with the next
                // job.
                PointShopMod.LOGGER.error("Arena block job failed", e);
            }
            if (System.nanoTime() >= end) {
                break;
            }
        }
    }

    public static void fill(ServerLevel level, int x1, int y1, int z1, int x2, int y2, int z2, BlockState state) {
        int ax = Math.min(x1, x2);
        int bx = Math.max(x1, x2);
        int ay = Math.min(y1, y2);
        int by = Math.max(y1, y2);
        int az = Math.min(z1, z2);
        int bz = Math.max(z1, z2);

        // Slice along X so large fills are split into small server-thread jobs.
        int layer = (by - ay + 1) * (bz - az + 1);
        // Example: y 0..9 and z 0..9 give a layer of 100 blocks and a step of 7; a layer of 2500
        // gives 700/2500 = 0, which is raised to 1.
        int step = Math.max(1, MAX_BLOCKS_PER_JOB / Math.max(1, layer));
        for (int x = ax; x <= bx; x += step) {
            final int xa = x;
            // Clamps the last slice to the box edge; x 0..9 with step 7 gives slices 0..6 and
            // 7..9.
            final int xb = Math.min(bx, x + step - 1);
            QUEUE.add(() -> fillNow(level, xa, ay, az, xb, by, bz, state));
        }
    }

    public static void set(ServerLevel level, int x, int y, int z, BlockState state) {
        QUEUE.add(() -> setNow(level, new BlockPos(x, y, z), state));
    }

    private static void setNow(ServerLevel level, BlockPos pos, BlockState state) {
        // The states are compared by reference, and m_7731_ is called only when they differ.
        if (level.m_8055_(pos) != state) {
            level.m_7731_(pos, state, 2);
        }
    }

    private static void fillNow(ServerLevel level, int x1, int y1, int z1, int x2, int y2, int z2,
                                BlockState state) {
        // One mutable position is reused for every block in the slice, and all bounds are
        // inclusive.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = x1; x <= x2; x++) {
            for (int y = y1; y <= y2; y++) {
                for (int z = z1; z <= z2; z++) {
                    pos.m_122178_(x, y, z);
                    if (level.m_8055_(pos) != state) {
                        level.m_7731_(pos, state, 2);
                    }
                }
            }
        }
    }
}
