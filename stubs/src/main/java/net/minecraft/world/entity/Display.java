// Stand-in for Minecraft's block display entity: keeps the display fields it is loaded with.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class Display extends Entity {
    private CompoundTag data = new CompoundTag();

    public Display(EntityType<? extends Display> type, Level level) { super(type, level); }

    @Override protected void defineSynchedData() {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) { data = tag; }
    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.m_128391_(data); }
}
