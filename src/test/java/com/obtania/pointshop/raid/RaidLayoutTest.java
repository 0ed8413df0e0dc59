package com.obtania.pointshop.raid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtania.pointshop.GameTest;
import com.obtania.pointshop.wave.WaveManager;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Buildings and roads as a Wasteland run lays them out. */
class RaidLayoutTest extends GameTest {

    // Draws the building unflipped with its corner at (x0, 64, 0) of the arena, as a map cell does.
    private void build(int type, int x0) {
        BlockBatch batch = new BlockBatch();
        int[] dim = RaidBuildings.dims(type);
        RaidBuildings.build(type, new Plan(batch, new Random(1), x0, 64, 0, RaidBuildings.tierOf(type)), dim[0], dim[1]);
        batch.connectPanes();
        batch.apply(game.server.m_129880_(WaveManager.ARENA), Long.MAX_VALUE);
    }

    private Block at(int x, int y, int z) {
        return game.server.m_129880_(WaveManager.ARENA).m_8055_(new BlockPos(x, 64 + y, z)).m_60734_();
    }

    @Test
    void buildingsKeepTheirWaysInAndUp() {
        build(43, 0); // cathedral, 22 x 34: the bell tower's ladder runs through its three landings
        for (int y = 1; y <= 22; y++) assertEquals(Blocks.f_50155_, at(22 - 8 + 5, y, 34 - 8 + 3), "y " + y);
        build(36, 100); // train station: the carriage door is two high over the floor
        assertEquals(Blocks.f_50016_, at(126, 2, 6));
        assertEquals(Blocks.f_50016_, at(126, 3, 6));
    }

    @Test
    void sideStreetsRunNoFurtherThanTheirDrawnLength() {
        RoadNet net = RoadNet.generate(7, 20, 4, 1000, 70, 300, 0.5, 200, 1, 0.0);
        assertTrue(net.paths.size() > 3);
        for (RoadNet.Path p : net.paths.subList(1, net.paths.size())) assertTrue(p.length() <= 205, p.length() + "");
    }
}
