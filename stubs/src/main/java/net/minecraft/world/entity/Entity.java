// Stand-in for Minecraft's Entity: position, rotation, motion, tags, persistent data and riding kept in fields.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public abstract class Entity {
    private static int nextId;
    private final EntityType<?> type;
    private Level level;
    private final int id = ++nextId;
    private UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.m_216327_();
    private double x, y, z;
    public double xOld, yOld, zOld;
    private float yRot, xRot;
    public float f_19859_, f_19860_;
    public boolean f_19864_;
    public float f_19789_;
    public int tickCount;
    public boolean noPhysics, noCulling;
    private boolean noGravity, onGround, shiftKeyDown, sprinting, customNameVisible;
    private int fireTicks;
    private Component customName;
    private Vec3 motion = new Vec3(0, 0, 0);
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private RemovalReason removalReason;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        defineSynchedData();
    }

    protected abstract void defineSynchedData();
    protected abstract void readAdditionalSaveData(CompoundTag tag);
    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public void tick() {
        xOld = x; yOld = y; zOld = z;
        f_19859_ = yRot; f_19860_ = xRot;
        tickCount++;
    }

    protected void move() {
        if (noPhysics) return;
        // Gravity of 0.08 and drag of 0.98 are applied here, and only the block at the new
        // position is tested. Minecraft's move collides against all nearby shapes and leaves
        // gravity to subclasses.
        Vec3 m = noGravity ? motion : motion.m_82520_(0, -0.08, 0);
        BlockPos below = new BlockPos((int) Math.floor(x + m.x), (int) Math.floor(y + m.y), (int) Math.floor(z + m.z));
        onGround = m.y <= 0 && !level.m_8055_(below).m_60812_(level, below).m_83281_();
        if (onGround) m = new Vec3(m.x * 0.6, below.m_123342_() + 1 - y, m.z * 0.6);
        setPos(x + m.x, y + m.y, z + m.z);
        motion = onGround ? new Vec3(m.x, 0, m.z) : m.scale(0.98);
    }

    public EntityType<?> getType() { return type; }
    public EntityType<?> m_6095_() { return getType(); }
    public Level level() { return level; }
    public Level m_9236_() { return level(); }
    protected void setLevel(Level level) { this.level = level; }
    public MinecraftServer getServer() { return level instanceof ServerLevel sl ? sl.getServer() : null; }
    public MinecraftServer m_20194_() { return getServer(); }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public UUID m_20148_() { return getUUID(); }
    protected void setUUID(UUID uuid) { this.uuid = uuid; }
    public RandomSource m_217043_() { return random; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double m_20185_() { return getX(); }
    public double m_20186_() { return getY(); }
    public double m_20189_() { return getZ(); }
    public Vec3 position() { return new Vec3(x, y, z); }
    public Vec3 m_20182_() { return position(); }
    public BlockPos blockPosition() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public BlockPos m_20183_() { return blockPosition(); }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void m_6034_(double x, double y, double z) { setPos(x, y, z); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xOld = x; yOld = y; zOld = z;
        setYRot(yRot); setXRot(xRot);
        f_19859_ = yRot; f_19860_ = xRot;
    }
    public void m_7678_(double x, double y, double z, float yRot, float xRot) { moveTo(x, y, z, yRot, xRot); }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public float m_146908_() { return getYRot(); }
    public float m_146909_() { return getXRot(); }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void m_146922_(float yRot) { setYRot(yRot); }
    public void setXRot(float xRot) { this.xRot = xRot; }

    public Vec3 m_20154_() {
        double p = Math.toRadians(xRot), yw = Math.toRadians(yRot);
        return new Vec3(-Math.sin(yw) * Math.cos(p), -Math.sin(p), Math.cos(yw) * Math.cos(p));
    }
    public Vec3 m_146892_() { return new Vec3(x, y + type.height * 0.85, z); }

    public Vec3 getDeltaMovement() { return motion; }
    public Vec3 m_20184_() { return getDeltaMovement(); }
    public void setDeltaMovement(Vec3 v) { motion = v; }
    public void m_20256_(Vec3 v) { setDeltaMovement(v); }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public void m_20334_(double x, double y, double z) { setDeltaMovement(x, y, z); }
    public void setNoGravity(boolean b) { noGravity = b; }
    public boolean m_20096_() { return onGround; }
    /**
     * True only when the block at the feet is a water block, unlike Minecraft, which tracks
     * contact with water fluid.
     */
    public boolean m_20069_() { return level.m_8055_(blockPosition()).m_60713_(Blocks.f_49990_); }
    public boolean m_20077_() { return level.m_8055_(blockPosition()).m_60713_(Blocks.f_49991_); }

    public float getBbWidth() { return type.width; }
    public float getBbHeight() { return type.height; }
    public float m_20205_() { return getBbWidth(); }
    public float m_20206_() { return getBbHeight(); }
    public AABB getBoundingBox() {
        double w = type.width / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + type.height, z + w);
    }
    public AABB m_20191_() { return getBoundingBox(); }
    public AABB getBoundingBoxForCulling() { return getBoundingBox(); }
    /**
     * The limit is fixed at 64 blocks, where Minecraft scales it by the size of the bounding box.
     */
    public boolean shouldRenderAtSqrDistance(double d) { return d < 4096.0; }
    public boolean shouldBeSaved() { return !isRemoved(); }
    public boolean isPickable() { return false; }
    public boolean isAttackable() { return true; }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double m_20275_(double x, double y, double z) { return distanceToSqr(x, y, z); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.x, e.y, e.z); }
    public double m_20280_(Entity e) { return distanceToSqr(e); }

    public boolean m_6144_() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean b) { shiftKeyDown = b; }
    public void m_6858_(boolean b) { sprinting = b; }
    public void clearFire() { fireTicks = 0; }
    public void m_20095_() { clearFire(); }

    public Component getName() { return customName != null ? customName : type.getDescription(); }
    public Component m_7755_() { return getName(); }
    public Component getDisplayName() { return getName(); }
    public Component m_5446_() { return getDisplayName(); }
    public void setCustomName(Component name) { customName = name; }
    public void m_6593_(Component name) { setCustomName(name); }
    public void setCustomNameVisible(boolean b) { customNameVisible = b; }
    public void m_20340_(boolean b) { setCustomNameVisible(b); }

    public Set<String> getTags() { return tags; }
    public Set<String> m_19880_() { return getTags(); }
    public boolean addTag(String tag) { return tags.add(tag); }
    public boolean m_20049_(String tag) { return addTag(tag); }
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }
    /**
     * Always empty in this stub, where Forge returns the capabilities attached to the entity.
     */
    public <T> LazyOptional<T> getCapability(Capability<T> cap) { return LazyOptional.empty(); }

    public boolean isAlive() { return !isRemoved(); }
    public boolean m_6084_() { return isAlive(); }
    public boolean isRemoved() { return removalReason != null; }
    public boolean m_213877_() { return isRemoved(); }
    public void remove(RemovalReason reason) {
        removalReason = reason;
        stopRiding();
        for (Entity p : new ArrayList<>(passengers)) p.stopRiding();
    }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void m_146870_() { discard(); }

    public List<Entity> getPassengers() { return passengers; }
    public List<Entity> m_20197_() { return getPassengers(); }
    public Entity m_20201_() { return vehicle == null ? this : vehicle.m_20201_(); }
    public boolean m_7998_(Entity v, boolean force) {
        if (v == this || vehicle != null || v.m_20201_() == this) return false;
        vehicle = v;
        v.passengers.add(this);
        return true;
    }
    public void stopRiding() {
        if (vehicle == null) return;
        vehicle.passengers.remove(this);
        vehicle = null;
    }
    public void m_8127_() { stopRiding(); }

    public CompoundTag m_20240_(CompoundTag tag) {
        // Only Forge data and subclass fields are written. Minecraft also saves position, motion,
        // rotation and UUID, and the load method below restores none of these either.
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        addAdditionalSaveData(tag);
        return tag;
    }
    public void m_20258_(CompoundTag tag) {
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").m_6426_();
        readAdditionalSaveData(tag);
    }

    /**
     * Null in this stub, where Minecraft's entities build a spawn packet.
     */
    public Packet<ClientGamePacketListener> getAddEntityPacket() { return null; }

    public enum RemovalReason { KILLED, DISCARDED, CHANGED_DIMENSION }
}
