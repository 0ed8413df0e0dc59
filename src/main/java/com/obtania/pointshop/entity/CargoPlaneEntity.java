/*
 * Flies a plane in a straight horizontal line at a constant speed, along the direction and toward
 * the target that setup stores. Movement runs on both client and server. Only the server plays
 * engine sound, sends a smoke trail and a flare column at the target, and calls AirDrops.unload.
 * That call happens once, when the plane crosses the line through the target at right angles to
 * its path. The plane is discarded 80 blocks past that line or after 800 ticks, and remove then
 * reports AirDrops.planeGone for the owner.
 */
package com.obtania.pointshop.entity;

import com.obtania.pointshop.particle.ModParticles;
import com.obtania.pointshop.shop.AirDrops;
import com.obtania.pointshop.sound.ModSounds;

import java.util.UUID;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * Effect-only cargo plane that flies over the target, releases the drop and
 * disappears. It is never saved with the world.
 */
public class CargoPlaneEntity extends Entity {

    /**
     * Blocks moved per tick along (dx, dz). With direction (1, 0) the plane covers 1.8 blocks a
     * tick, so the 80 blocks past the target take about 45 ticks.
     */
    public static final double SPEED = 1.8;

    /**
     * When owner is null, remove skips the planeGone call.
     */
    private UUID owner;

    /**
     * Target point: the flare column is drawn here and it is passed to AirDrops.unload.
     */
    private double tx;
    private double ty;
    private double tz;
    /**
     * Direction of flight. The progress value in tick is measured in blocks only when (dx, dz) has
     * length 1.
     */
    private double dx;
    private double dz;
    /**
     * Latch so AirDrops.unload runs at most once per plane.
     */
    private boolean released = false;

    public CargoPlaneEntity(EntityType<? extends CargoPlaneEntity> type, Level level) {
        super(type, level);
        // Without physics and gravity the plane keeps a fixed height and passes through terrain.
        this.noPhysics = true;
        this.setNoGravity(true);
        this.noCulling = true;
    }

    public void setup(UUID owner, double tx, double ty, double tz,
                      double dirX, double dirZ, float originYaw) {
        this.owner = owner;
        this.tx = tx;
        this.ty = ty;
        this.tz = tz;
        this.dx = dirX;
        this.dz = dirZ;
        this.setYRot(originYaw);
        // f_19859_ gets the same yaw that tick copies into it from getYRot each tick.
        this.f_19859_ = originYaw;
        this.setDeltaMovement(dirX * SPEED, 0, dirZ * SPEED);
    }

    @Override
    public void tick() {
        xOld = getX();
        yOld = getY();
        zOld = getZ();
        f_19859_ = getYRot();

        Vec3 m = new Vec3(dx * SPEED, 0, dz * SPEED);
        // If setup was never called, dx and dz are zero and the existing delta movement is kept
        // instead.
        if (dx == 0 && dz == 0) m = getDeltaMovement();
        this.setDeltaMovement(m);
        this.setPos(getX() + m.x, getY(), getZ() + m.z);

        // tickCount is advanced here by hand; everything after the client return runs only on the
        // server.
        tickCount++;
        if (level().isClientSide) return;
        ServerLevel sl = (ServerLevel) level();

        // Progress along the line: negative means still approaching.
        double along = (getX() - tx) * dx + (getZ() - tz) * dz;

        // Every 6 ticks, with volume 8 and pitch 0.5.
        if (tickCount % 6 == 0) {
            sl.playSound(null, this.getX(), this.getY(), this.getZ(),
                    ModSounds.PLANE_ENGINE.get(), SoundSource.NEUTRAL, 8.0f, 0.5f);
        }
        // Engine trail streaming behind the airframe (behind = -dir).
        if (tickCount % 3 == 0) {
            // Smoke sits 7 blocks behind the current position, opposite the flight direction.
            sl.sendParticles(ModParticles.FLARE_SMOKE.get(),
                    getX() - dx * 7, getY(), getZ() - dz * 7, 2, 0.2, 0.2, 0.2, 0.0);
        }

        // Flare column at the target until the cargo is released.
        if (!released) {
            // Height cycles through 0, 0.9 … 35.1 blocks above ty over each 40 ticks, so the
            // sparks climb and then restart.
            sl.sendParticles(ModParticles.FLARE_SPARK.get(),
                    tx, ty + (tickCount % 40) * 0.9, tz, 2, 0.15, 0.15, 0.15, 0.0);
            sl.sendParticles(ModParticles.FLARE_SMOKE.get(),
                    tx, ty + (tickCount % 40) * 0.9, tz, 1, 0.2, 0.2, 0.2, 0.0);
            sl.sendParticles(ModParticles.FLARE_SPARK.get(),
                    tx, ty + 0.2, tz, 1, 0.5, 0.05, 0.5, 0.0);
        }

        // Progress is the dot product of the offset from the target with the direction. For target
        // x = 0, direction (1, 0) and a plane at x = -3.6, it is -3.6; two ticks later it is 0 and
        // the cargo is released.
        if (!released && along >= 0) {
            released = true;
            AirDrops.unload(sl, owner, tx, ty, tz, getYRot());
        }

        // A straight run from far away can hit the 800-tick cap before reaching 80 blocks past the
        // target.
        if (along > 80 || tickCount > 800) {
            this.discard();
        }
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Only the server reports the plane as gone, once per removal.
        if (!level().isClientSide && owner != null) {
            AirDrops.planeGone(owner);
        }
        super.remove(reason);
    }

    /**
     * Never written to disk, so a reload leaves no plane behind.
     */
    @Override public boolean shouldBeSaved() { return false; }
    @Override public boolean isPickable() { return false; }
    @Override public boolean isAttackable() { return false; }
    /**
     * Rendered up to 400 blocks away, compared as a squared distance.
     */
    @Override public boolean shouldRenderAtSqrDistance(double d) { return d < 400.0 * 400.0; }

    @Override
    public AABB getBoundingBoxForCulling() {
        // Widens the 4×3 box by 12 on every side so the model is not culled while its box is
        // off-screen.
        return this.getBoundingBox().inflate(12.0);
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
