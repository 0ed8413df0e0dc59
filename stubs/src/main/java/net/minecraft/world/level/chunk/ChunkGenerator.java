// Stand-in for Minecraft's ChunkGenerator: flat layers from a bottom height up (none for a void world).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ChunkGenerator {
    private final BiomeSource biomes = new BiomeSource();
    private final int bottom;
    private final BlockState[] layers;

    public ChunkGenerator(int bottom, BlockState... layers) {
        this.bottom = bottom;
        this.layers = layers;
    }

    public BlockState baseAt(int y) {
        int i = y - bottom;
        return i >= 0 && i < layers.length ? layers[i] : Blocks.f_50016_.m_49966_();
    }

    public BiomeSource m_62218_() {
        return biomes;
    }
}
