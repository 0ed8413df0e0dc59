// Stand-in for Minecraft's SavedData: world data that is saved when marked dirty.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    public CompoundTag m_7176_(CompoundTag tag) {
        return save(tag);
    }

    public CompoundTag save(CompoundTag tag) {
        return tag;
    }

    public void m_77762_() {
        dirty = true;
    }

    public void setDirty() {
        m_77762_();
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }
}
