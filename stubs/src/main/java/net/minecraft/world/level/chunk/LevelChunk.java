// Stand-in for Minecraft's LevelChunk: marks a loaded chunk; its blocks live in the level's map.
package net.minecraft.world.level.chunk;

public class LevelChunk {
}
