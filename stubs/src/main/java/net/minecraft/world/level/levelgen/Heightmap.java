// Stand-in for Minecraft's Heightmap: which blocks count as the surface.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        /**
         * The game tests blocksMotion here, not the collision shape against an empty getter.
         */
        MOTION_BLOCKING(s -> !s.m_60812_(EmptyBlockGetter.INSTANCE, null).m_83281_() || !s.m_60819_().m_76178_());

        private final Predicate<BlockState> blocks;

        Types(Predicate<BlockState> blocks) {
            this.blocks = blocks;
        }

        public boolean counts(BlockState state) {
            return blocks.test(state);
        }
    }
}
