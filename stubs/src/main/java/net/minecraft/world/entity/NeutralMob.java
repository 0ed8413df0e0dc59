// Stand-in for Minecraft's NeutralMob: a mob that can hold a grudge.
package net.minecraft.world.entity;

import java.util.UUID;

public interface NeutralMob {
    void setPersistentAngerTarget(UUID target);
    void startPersistentAngerTimer();
    default void m_6925_(UUID target) { setPersistentAngerTarget(target); }
    default void m_6825_() { startPersistentAngerTimer(); }
}
