// Stand-in for Minecraft's ServerLevel: a Level on the server with players, chunk loading, ticking and saved data.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunks;
    private final DimensionDataStorage dataStorage;
    private final StructureManager structures = new StructureManager();
    private final StructureTemplateManager templates = new StructureTemplateManager();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type,
                       ChunkGenerator generator, Path dataFolder) {
        super(dimension, type, false);
        this.server = server;
        this.chunks = new ServerChunkCache(generator);
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    @Override public MinecraftServer m_7654_() { return server; }
    @Override public RecipeManager m_7465_() { return server.m_129894_(); }
    public ServerChunkCache m_7726_() { return chunks; }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    public DimensionDataStorage getDataStorage() { return m_8895_(); }
    public StructureManager m_215010_() { return structures; }
    public StructureTemplateManager m_215082_() { return templates; }

    @Override
    protected BlockState unset(BlockPos pos) {
        return chunks.m_8481_().baseAt(pos.m_123342_());
    }

    @Override
    public boolean m_46805_(BlockPos pos) {
        return chunks.m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4) != null;
    }

    public LevelChunk m_6325_(int x, int z) {
        return chunks.load(x, z);
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        chunks.load(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        return super.m_7731_(pos, state, flags);
    }

    @Override
    public boolean m_7967_(Entity entity) {
        if (entities.contains(entity) || MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false)))
            return false;
        return super.m_7967_(entity);
    }

    public void addNewPlayer(ServerPlayer player) {
        m_7967_(player);
    }

    public void addDuringTeleport(Entity entity) {
        m_7967_(entity);
    }

    public void removePlayerImmediately(ServerPlayer player) {
        // Drops the player from the list without marking it removed; Minecraft's version takes a
        // removal reason and removes the player.
        entities.remove(player);
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public Entity m_8791_(UUID id) {
        for (Entity e : entities) if (e.getUUID().equals(id) && !e.isRemoved()) return e;
        return null;
    }

    public Entity getEntity(UUID id) {
        return m_8791_(id);
    }

    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        int seen = 0;
        for (ServerPlayer p : players()) {
            double ax = p.getX() - x, ay = p.getY() - y, az = p.getZ() - z;
            // Measures from the exact position and sends nothing; Minecraft measures from the
            // center of the player's block and sends a packet to each counted player.
            if (ax * ax + ay * ay + az * az < 32 * 32) seen++;
        }
        return seen;
    }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        return m_8767_(particle, x, y, z, count, dx, dy, dz, speed);
    }

    /**
     * Only advances game time and ticks entities; Minecraft also runs weather, day time, block
     * ticks and chunk work.
     */
    public void tick() {
        gameTime++;
        for (Entity e : new ArrayList<>(entities)) if (!e.isRemoved() && e.level() == this) e.tick();
        entities.removeIf(e -> e.isRemoved() || e.level() != this);
    }
}
