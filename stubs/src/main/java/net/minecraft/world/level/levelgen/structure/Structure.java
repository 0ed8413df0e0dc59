// Stand-in for Minecraft's Structure: a kind of structure that can generate a start at a chunk.
package net.minecraft.world.level.levelgen.structure;

import java.util.function.Predicate;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class Structure {
    public abstract StructureStart m_226596_(RegistryAccess registries, ChunkGenerator generator, BiomeSource biomes,
            RandomState random, StructureTemplateManager templates, long seed, ChunkPos chunk, int references,
            Level heights, Predicate<Object> biomeTest);
}
