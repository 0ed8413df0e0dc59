/*
 * Shoots a flare from a start point straight at a target at constant speed, with its heading set
 * in setup. The client only applies the delta movement, turns to face it and draws sparks and
 * smoke. The server advances the position until the target is within one step or 240 ticks have
 * passed. It then runs impact, which starts the drop for an online owner, snaps to the target and
 * climbs by RISE each tick. When the flare reaches topY, or tickCount passes 800, it bursts and is
 * discarded.
 */
package com.obtania.pointshop.entity;

import com.obtania.pointshop.config.PointConfig;
import com.obtania.pointshop.particle.ModParticles;
import com.obtania.pointshop.shop.AirDrops;
import com.obtania.pointshop.shop.FlareDrops;
import com.obtania.pointshop.sound.ModSounds;

import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

/**
 * Flies to the target without gravity, triggers the drop on impact, then
 * rises skyward and bursts.
 */
public class FlareShotEntity extends Entity {

    /**
     * Blocks per tick on the way in. The impact test also uses it, so the shot stops within one
     * step of the target.
     */
    public static final double SPEED = 2.6;
    /**
     * Blocks per tick while rising after impact.
     */
    private static final double RISE = 2.4;
    private static final DustParticleOptions TRAIL =
            new DustParticleOptions(new Vector3f(1.0f, 0.2f, 0.05f), 1.0f);

    private UUID owner;
    /**
     * Null starts a plain air drop; any other value is parsed as a ResourceLocation for
     * FlareDrops.
     */
    private String vehicle;
    private double tx, ty, tz;
    /**
     * Switches tick from the flight phase to the climb-and-burst phase.
     */
    private boolean rising = false;
    /**
     * Height at which the rising flare bursts, set at impact.
     */
    private double topY;

    public FlareShotEntity(EntityType<? extends FlareShotEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public void setup(UUID owner, String vehicle, Vec3 from, Vec3 target) {
        this.owner = owner;
        this.vehicle = vehicle;
        this.tx = target.x;
        this.ty = target.y;
        this.tz = target.z;
        Vec3 d = target.subtract(from);
        // Clamped so a start equal to the target does not divide by zero; d is then zero and the
        // shot does not move. From (0,64,0) to (0,64,26), len is 26 and v is (0,0,2.6).
        double len = Math.max(0.001, d.length());
        Vec3 v = d.scale(SPEED / len);
        // Yaw comes from atan2(-x, z) and pitch from asin of the vertical share. For the example
        // above both are 0.
        this.moveTo(from.x, from.y, from.z,
                (float) Math.toDegrees(Math.atan2(-d.x, d.z)),
                (float) -Math.toDegrees(Math.asin(d.y / len)));
        this.setDeltaMovement(v);
    }

    @Override
    public void tick() {
        xOld = getX(); yOld = getY(); zOld = getZ();
        // Both f_19859_ and f_19860_ are copied from the current rotation before anything changes.
        f_19859_ = getYRot(); f_19860_ = getXRot();
        Vec3 m = getDeltaMovement();

        // The client never runs the impact logic. It follows whatever delta movement the server
        // set, including the straight-up climb after impact.
        if (level().isClientSide) {
            // Client side: face the motion, move, and emit the trail.
            double len = m.length();
            // Keeps the last facing when motion is almost zero.
            if (len > 0.01) {
                this.setYRot((float) Math.toDegrees(Math.atan2(-m.x, m.z)));
                this.setXRot((float) -Math.toDegrees(Math.asin(m.y / len)));
            }
            this.setPos(getX() + m.x, getY() + m.y, getZ() + m.z);
            // Sparks are spread back along the last step at 0, 1/3 and 2/3 of its length, so a
            // fast shot leaves a continuous line.
            for (int i = 0; i < 3; i++) {
                double f = i / 3.0;
                level().addParticle(ModParticles.FLARE_SPARK.get(),
                        getX() - m.x * f, getY() - m.y * f, getZ() - m.z * f, 0.0, 0.0, 0.0);
            }
            level().addParticle(ModParticles.FLARE_SPARK.get(),
                    getX(), getY(), getZ(), 0.0, 0.0, 0.0);
            level().addParticle(ModParticles.FLARE_SMOKE.get(),
                    getX(), getY(), getZ(), 0.0, 0.01, 0.0);
            return;
        }

        // tickCount advances only on the server, which drives both the 240 and 800 tick limits.
        tickCount++;
        Vec3 pos = position();

        if (rising) {
            // 120 sparks in two spreads plus a burst sound mark the end of the climb.
            if (pos.y >= topY || tickCount > 800) {
                ServerLevel sl = (ServerLevel) level();
                sl.sendParticles(ModParticles.FLARE_SPARK.get(),
                        pos.x, pos.y, pos.z, 80, 1.5, 1.5, 1.5, 0.25);
                sl.sendParticles(ModParticles.FLARE_SPARK.get(),
                        pos.x, pos.y, pos.z, 40, 1.0, 1.0, 1.0, 0.15);
                sl.playSound(null, pos.x, pos.y, pos.z, ModSounds.FLARE_BURST.get(),
                        SoundSource.NEUTRAL, 6.0f, 0.9f);
                this.discard();
                return;
            }
            this.setPos(pos.x, pos.y + RISE, pos.z);
            return;
        }

        double remaining = pos.distanceTo(new Vec3(tx, ty, tz));
        // With 26 blocks to go, the remaining distance falls 26, 23.4 … 2.6, so impact fires on
        // tick 10. The 240-tick cap ends a shot that never comes close.
        if (remaining <= SPEED || tickCount > 240) {
            impact();
            rising = true;
            int maxY = level().getMaxBuildHeight() - 8;
            // The climb goes at least 45 blocks, or the drop height plus 20 if larger, and stays
            // capped at 8 below build height. With ty 64 and drop height 30 that gives 114.
            this.topY = Math.min(maxY, ty + Math.max(45, PointConfig.SW_DROP_HEIGHT.get() + 20));
            // Snaps to the exact target so the climb starts from the impact point.
            this.setPos(tx, ty, tz);
            // The client reads this motion to follow the climb; the server itself moves by RISE in
            // the rising branch.
            this.setDeltaMovement(0, RISE, 0);
            // Pitch -90 points the flare straight up.
            this.setXRot(-90.0f);
            this.f_19864_ = true;
            return;
        }
        this.setPos(pos.x + m.x, pos.y + m.y, pos.z + m.z);
    }

    /** Impact effects at the target, then starts the drop for the owner. */
    private void impact() {
        ServerLevel sl = (ServerLevel) level();
        sl.sendParticles(ModParticles.FLARE_SPARK.get(), tx, ty + 0.3, tz, 40, 0.4, 0.4, 0.4, 0.08);
        sl.sendParticles(ModParticles.FLARE_SPARK.get(), tx, ty + 0.5, tz, 30, 0.3, 0.6, 0.3, 0.12);
        sl.sendParticles(ModParticles.FLARE_SPARK.get(), tx, ty + 0.3, tz, 12, 0.3, 0.2, 0.3, 0.0);
        sl.playSound(null, tx, ty, tz, ModSounds.FLARE_BURST.get(),
                SoundSource.NEUTRAL, 3.0f, 0.9f);
        sl.playSound(null, tx, ty, tz, ModSounds.FLARE_FIRE.get(),
                SoundSource.NEUTRAL, 2.0f, 0.8f);

        // An offline owner still gets the impact effects but no drop.
        ServerPlayer p = sl.getServer().getPlayerList().getPlayer(owner);
        if (p == null) return;
        if (vehicle == null) {
            AirDrops.call(sl, p, tx, ty, tz);
            return;
        }
        // tryParse returns null for a malformed id, in which case no drop starts.
        ResourceLocation id = ResourceLocation.tryParse(vehicle);
        if (id != null) {
            // The config delay is multiplied by 20, so a value of 5 becomes 100 ticks.
            FlareDrops.call(sl, p, id, tx, ty, tz, PointConfig.SW_FLARE_DELAY.get() * 20);
        }
    }

    /**
     * Never written to disk, so a reload drops any flare in flight.
     */
    @Override public boolean shouldBeSaved() { return false; }
    @Override public boolean isPickable() { return false; }
    /**
     * Rendered up to 256 blocks away, compared as a squared distance.
     */
    @Override public boolean shouldRenderAtSqrDistance(double d) { return d < 256.0 * 256.0; }

    @Override
    public AABB getBoundingBoxForCulling() {
        // Widens the 0.3 box by 2 on each side so the trail is not culled early.
        return this.getBoundingBox().inflate(2.0);
    }

    @Override protected void defineSynchedData() {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket() {
        // Uses NetworkHooks to spawn the entity on clients.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
