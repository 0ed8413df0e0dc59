// Stand-in for Minecraft's ServerChunkCache: which chunks are loaded (by ticket, direct load or a block set there).
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache {
    private final ChunkGenerator generator;
    private final RandomState randomState = new RandomState();
    private final Map<Long, LevelChunk> loaded = new HashMap<>();

    public ServerChunkCache(ChunkGenerator generator) {
        this.generator = generator;
    }

    public ChunkGenerator m_8481_() {
        return generator;
    }

    public RandomState m_214994_() {
        return randomState;
    }

    public LevelChunk m_7131_(int x, int z) {
        return loaded.get(new ChunkPos(x, z).m_45588_());
    }

    public LevelChunk load(int x, int z) {
        return loaded.computeIfAbsent(new ChunkPos(x, z).m_45588_(), k -> new LevelChunk());
    }

    /**
     * Loads only this chunk, at once; Minecraft loads a radius over later ticks.
     */
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        load(pos.x(), pos.z());
    }

    /**
     * Unloads even if other tickets remain; Minecraft only drops this ticket.
     */
    public <T> void m_8438_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        loaded.remove(pos.m_45588_());
    }
}
