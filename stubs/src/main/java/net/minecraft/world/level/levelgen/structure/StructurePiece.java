// Stand-in for Minecraft's StructurePiece: one placeable part of a structure inside its box.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkGenerator;

public abstract class StructurePiece {
    protected final BoundingBox f_73383_;

    protected StructurePiece(BoundingBox box) {
        this.f_73383_ = box;
    }

    public void m_6324_(int dx, int dy, int dz) {
        f_73383_.move(dx, dy, dz);
    }

    public abstract void m_213694_(Level level, StructureManager structures, ChunkGenerator generator,
                                   RandomSource random, BoundingBox chunkBox, ChunkPos chunk);
}
