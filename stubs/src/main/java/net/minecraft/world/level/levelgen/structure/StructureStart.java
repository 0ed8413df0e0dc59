// Stand-in for Minecraft's StructureStart: the pieces one generated structure is made of.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class StructureStart {
    private final List<StructurePiece> pieces;

    public StructureStart(List<StructurePiece> pieces) {
        this.pieces = pieces;
    }

    public boolean m_73603_() {
        return !pieces.isEmpty();
    }

    public List<StructurePiece> m_73602_() {
        return pieces;
    }

    /**
     * With no pieces, get(0) throws IndexOutOfBoundsException here, where Minecraft throws
     * IllegalStateException.
     */
    public BoundingBox m_73601_() {
        BoundingBox box = pieces.get(0).f_73383_;
        for (StructurePiece p : pieces) box = box.encapsulate(p.f_73383_);
        return box;
    }

    public void m_226850_(Level level, StructureManager structures, ChunkGenerator generator, RandomSource random,
                          BoundingBox chunkBox, ChunkPos chunk) {
        for (StructurePiece p : pieces)
            if (p.f_73383_.intersects(chunkBox)) p.m_213694_(level, structures, generator, random, chunkBox, chunk);
    }
}
