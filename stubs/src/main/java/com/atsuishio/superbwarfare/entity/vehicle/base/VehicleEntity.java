// Stand-in for Superb Warfare's VehicleEntity: a rideable vehicle with health and an energy (FE) store.
package com.atsuishio.superbwarfare.entity.vehicle.base;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;

public abstract class VehicleEntity extends Entity {
    private final Computed computed;
    private final Energy energy;
    private float health;

    protected VehicleEntity(EntityType<?> type, Level level, float maxHealth, int maxEnergy) {
        super(type, level);
        computed = new Computed(maxHealth, maxEnergy);
        energy = new Energy();
        health = maxHealth;
    }

    public Computed computed() {
        return computed;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(getMaxHealth(), health));
    }

    public float getMaxHealth() {
        return computed.getMaxHealth();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return cap == ForgeCapabilities.ENERGY ? LazyOptional.of(() -> (T) energy) : super.getCapability(cap);
    }

    @Override
    public void tick() {
        super.tick();
        move();
        if (!getPassengers().isEmpty()) energy.extractEnergy(1, false); // driving burns fuel
    }

    @Override
    protected void defineSynchedData() {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        setHealth(tag.getFloat("Health"));
        energy.stored = Math.min(computed.maxEnergy, tag.getInt("Energy"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
        tag.putInt("Energy", energy.stored);
    }

    public static class Computed {
        private final float maxHealth;
        private final int maxEnergy;

        Computed(float maxHealth, int maxEnergy) {
            this.maxHealth = maxHealth;
            this.maxEnergy = maxEnergy;
        }

        public float getMaxHealth() {
            return maxHealth;
        }
    }

    private class Energy implements IEnergyStorage {
        int stored = computed.maxEnergy;

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            int n = Math.max(0, Math.min(maxReceive, computed.maxEnergy - stored));
            if (!simulate) stored += n;
            return n;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            int n = Math.max(0, Math.min(maxExtract, stored));
            if (!simulate) stored -= n;
            return n;
        }

        @Override
        public int getEnergyStored() {
            return stored;
        }

        @Override
        public int getMaxEnergyStored() {
            return computed.maxEnergy;
        }
    }
}
