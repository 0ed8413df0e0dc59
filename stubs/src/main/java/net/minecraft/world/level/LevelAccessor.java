// Stand-in for Minecraft's LevelAccessor: a level as the block events see it.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter {
    boolean m_5776_();
}
