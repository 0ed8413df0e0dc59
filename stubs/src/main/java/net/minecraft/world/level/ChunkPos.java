// Stand-in for Minecraft's ChunkPos: a 16x16 column's coordinates.
package net.minecraft.world.level;

public record ChunkPos(int x, int z) {
    public ChunkPos(long key) {
        this((int) key, (int) (key >> 32));
    }

    public long m_45588_() {
        return (x & 0xFFFFFFFFL) | ((long) z << 32);
    }

    public int m_45604_() { return x << 4; }
    public int m_45605_() { return z << 4; }
    public int m_45608_() { return (x << 4) + 15; }
    public int m_45609_() { return (z << 4) + 15; }
}
