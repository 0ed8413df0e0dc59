package com.obtania.pointshop.raid;

import com.obtania.pointshop.PointShopMod;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Picks structures of OTHER mods from the level's structure registry, shifts them onto the wasteland
 * ground and places them inside a grid cell.
 */
final class ModStructures {
    private ModStructures() {}

    /**
     * Filled from the first level passed in and never cleared, so later calls reuse that list.
     */
    private static List<ResourceLocation> cache;

    /** Every registered structure with a non-minecraft namespace. */
    private static List<ResourceLocation> modded(ServerLevel level) {
        if (cache == null) {
            cache = new ArrayList<>();
            Registry<Structure> reg = level.m_9598_().m_175515_(Registries.f_256944_);
            for (ResourceLocation id : reg.m_6566_()) {
                if (!id.m_135827_().equals("minecraft")) cache.add(id);
            }
            PointShopMod.LOGGER.info("Wasteland: {} modded structures available", cache.size());
        }
        return cache;
    }

    /**
     * Place one randomly-chosen modded structure into the cell whose corner is ({@code x0}, {@code z0}),
     * sitting on {@code groundY}. Tries up to three structures; returns true on success.
     */
    static boolean place(ServerLevel arena, long seed, int x0, int z0, int cell, int groundY, Random rnd) {
        try {
            List<ResourceLocation> ids = modded(arena);
            // With no modded structures, no attempt is made.
            if (ids.isEmpty()) return false;
            Registry<Structure> reg = arena.m_9598_().m_175515_(Registries.f_256944_);
            // A null lookup, a failed generation or a rejected fit each use up one of the three
            // attempts.
            for (int attempt = 0; attempt < 3; attempt++) {
                // A cached id missing from this level's registry looks up as null.
                Structure st = reg.m_7745_(ids.get(rnd.nextInt(ids.size())));
                if (st == null) continue;
                ChunkGenerator gen = arena.m_7726_().m_8481_();
                // The chunk holding the cell centre. For example, x0=64 and cell=48 give x=88,
                // which is chunk 5. floorDiv keeps negative coordinates correct, so x=-1 is chunk
                // -1.
                ChunkPos cp = new ChunkPos(Math.floorDiv(x0 + cell / 2, 16), Math.floorDiv(z0 + cell / 2, 16));
                // XOR with a fresh random long gives each attempt a different layout while staying
                // reproducible for the same rnd sequence.
                StructureStart start = st.m_226596_(arena.m_9598_(), gen, gen.m_62218_(),
                        arena.m_7726_().m_214994_(), arena.m_215082_(), seed ^ rnd.nextLong(), cp, 0,
                        arena, h -> true);
                if (start == null || !start.m_73603_()) continue;

                // shift every piece by the same delta so the structure's lowest block lands on groundY
                BoundingBox bb = start.m_73601_();
                // For example, groundY=64 and a lowest block at 40 give dy=24.
                int dy = groundY - bb.m_162396_();
                for (StructurePiece piece : start.m_73602_()) piece.m_6324_(0, dy, 0);
                // The bounds are re-read because the pieces moved. The structure must then leave 4
                // blocks clear inside each x/z edge: with x0=0 and cell=48, x must stay within
                // 4..43.
                bb = start.m_73601_();

                // keep the whole structure inside the cell
                if (bb.m_162395_() < x0 + 4 || bb.m_162399_() > x0 + cell - 5
                        || bb.m_162398_() < z0 + 4 || bb.m_162401_() > z0 + cell - 5) continue;

                // place the structure chunk by chunk over every chunk it spans
                for (int cx = Math.floorDiv(bb.m_162395_(), 16); cx <= Math.floorDiv(bb.m_162399_(), 16); cx++) {
                    for (int cz = Math.floorDiv(bb.m_162398_(), 16); cz <= Math.floorDiv(bb.m_162401_(), 16); cz++) {
                        ChunkPos c = new ChunkPos(cx, cz);
                        // Each spanned chunk is placed once, clipped to that chunk's full build
                        // height. Blocks go straight into the level, not through a BlockBatch.
                        start.m_226850_(arena, arena.m_215010_(), gen, arena.m_213780_(),
                                new BoundingBox(c.m_45604_(), arena.m_141937_(), c.m_45605_(),
                                        c.m_45608_(), arena.m_151558_(), c.m_45609_()), c);
                    }
                }
                return true;
            }
            return false;
        } catch (RuntimeException | LinkageError ex) {
            // Any failure, including classes of other mods that fail to link, ends all attempts
            // and returns false.
            PointShopMod.LOGGER.warn("Wasteland: placing a modded structure failed: {}", ex.toString());
            return false;
        }
    }
}
