// Stand-in for Minecraft's Level: block states in a map (unset is air), block entities in a map, entities in a list.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("overworld"));
    public final boolean f_46443_;
    public final boolean isClientSide;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    public final RandomSource random = f_46441_;
    private final ResourceKey<Level> dimension;
    private final DimensionType type;
    private final RegistryAccess registries = new RegistryAccess();
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, DimensionType type, boolean clientSide) {
        this.dimension = dimension;
        this.type = type;
        this.f_46443_ = isClientSide = clientSide;
    }

    public abstract RecipeManager m_7465_();

    public ResourceKey<Level> m_46472_() { return dimension; }
    public ResourceKey<Level> dimension() { return m_46472_(); }
    @Override public boolean m_5776_() { return f_46443_; }
    public long m_46467_() { return gameTime; }
    public RegistryAccess m_9598_() { return registries; }
    public MinecraftServer m_7654_() { return null; }
    public MinecraftServer getServer() { return m_7654_(); }
    public RandomSource m_213780_() { return f_46441_; }
    public int m_141937_() { return type.minY(); }
    public int m_151558_() { return type.minY() + type.height(); }
    public int getMaxBuildHeight() { return m_151558_(); }
    public boolean m_46805_(BlockPos pos) { return true; }

    protected BlockState unset(BlockPos pos) {
        return Blocks.f_50016_.m_49966_();
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos.m_121878_());
        return state != null ? state : unset(pos);
    }

    public BlockState getBlockState(BlockPos pos) {
        return m_8055_(pos);
    }

    /**
     * Flags are ignored and no neighbour update, client update or placement hook runs, unlike
     * Minecraft; only the old block's removal hook runs, and only server-side.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_()) return false;
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        long key = pos.m_121878_();
        BlockPos at = BlockPos.m_122022_(key);
        if (state == unset(at)) blocks.remove(key); else blocks.put(key, state);
        if (!f_46443_) old.m_60734_().m_6810_(old, this, at, state, false);
        if (state.m_155947_() && !blockEntities.containsKey(key)) {
            BlockEntity be = ((BaseEntityBlock) state.m_60734_()).m_142194_(at, state);
            if (be != null) blockEntities.put(key, be);
        }
        return true;
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return m_7731_(pos, state, flags);
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos.m_121878_());
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos.m_121878_());
        if (be != null) be.m_7651_();
    }

    /**
     * Always the origin, where Minecraft reads the spawn point from the level data.
     */
    public BlockPos getSharedSpawnPos() {
        return new BlockPos(0, 0, 0);
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        int y = m_151558_() - 1;
        while (y >= m_141937_() && !type.counts(m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())))) y--;
        return new BlockPos(pos.m_123341_(), y + 1, pos.m_123343_());
    }

    /**
     * A cell stops the ray once its block's collision shape is non-empty, at the point where the
     * ray enters it; Minecraft clips against the shape itself, so a ray over a bottom slab's empty
     * half hits here but not there.
     */
    public BlockHitResult m_45547_(ClipContext ray) {
        Vec3 a = ray.from, d = ray.to.m_82520_(-a.x, -a.y, -a.z);
        int[] cell = {floor(a.x), floor(a.y), floor(a.z)};
        double[] start = {a.x, a.y, a.z}, dir = {d.x, d.y, d.z}, next = new double[3], step = new double[3];
        for (int i = 0; i < 3; i++) {
            step[i] = dir[i] == 0 ? Double.MAX_VALUE : Math.abs(1 / dir[i]);
            next[i] = dir[i] == 0 ? Double.MAX_VALUE : (dir[i] > 0 ? cell[i] + 1 - start[i] : start[i] - cell[i]) * step[i];
        }
        Direction[][] faces = {{Direction.EAST, Direction.WEST}, {Direction.UP, Direction.DOWN}, {Direction.SOUTH, Direction.NORTH}};
        Direction face = Direction.UP;
        double t = 0;
        while (t <= 1) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            if (!m_8055_(pos).m_60812_(this, pos).m_83281_())
                return new BlockHitResult(a.m_82549_(d.m_82490_(t)), face, pos, false);
            int i = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            t = next[i];
            next[i] += step[i];
            cell[i] += dir[i] > 0 ? 1 : -1;
            face = faces[i][dir[i] > 0 ? 1 : 0];
        }
        return BlockHitResult.m_82426_(ray.to, face, new BlockPos(floor(ray.to.x), floor(ray.to.y), floor(ray.to.z)));
    }

    private static int floor(double v) {
        return (int) Math.floor(v);
    }

    public boolean m_45786_(Entity entity) {
        AABB box = entity.getBoundingBox();
        for (int x = floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!m_8055_(pos).m_60812_(this, pos).m_83281_()) return false;
                }
        return true;
    }

    /**
     * Appends and returns true even for an entity already listed; Minecraft's server level rejects
     * a repeated UUID.
     */
    public boolean m_7967_(Entity entity) {
        entities.add(entity);
        return true;
    }

    public boolean addFreshEntity(Entity entity) {
        return m_7967_(entity);
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            AABB b = e.getBoundingBox();
            // Boxes that only touch count as overlapping here, since the bounds are inclusive;
            // Minecraft's AABB intersection is strict, so touching boxes miss.
            boolean inside = b.maxX >= box.minX && b.minX <= box.maxX && b.maxY >= box.minY && b.minY <= box.maxY
                    && b.maxZ >= box.minZ && b.minZ <= box.maxZ;
            if (inside && !e.isRemoved() && type.isInstance(e) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return m_6443_(type, box, filter);
    }

    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance();
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return m_6436_(pos);
    }

    /**
     * These sound and particle methods do nothing here; Minecraft's levels play or send them.
     */
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_5594_(player, pos, sound, source, volume, pitch);
    }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
    }

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        m_6263_(player, x, y, z, sound, source, volume, pitch);
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }
}
