// Stand-in for Minecraft's BlockHitResult: a ray hit (or miss) on a block face.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final boolean miss;

    private BlockHitResult(boolean miss, Vec3 location) {
        super(location);
        this.miss = miss;
    }

    /**
     * Direction, pos and inside are ignored here, unlike Minecraft's BlockHitResult, which keeps
     * them.
     */
    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean inside) {
        this(false, location);
    }

    public static BlockHitResult m_82426_(Vec3 location, Direction direction, BlockPos pos) {
        return new BlockHitResult(true, location);
    }

    @Override
    public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }
}
