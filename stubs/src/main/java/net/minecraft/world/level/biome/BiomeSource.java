// Stand-in for Minecraft's BiomeSource: handed to structure generation, holds nothing here.
package net.minecraft.world.level.biome;

public class BiomeSource {
}
