/*
 * A 3×3×3 multiblock whose parts each store their offset (0..2 per axis) in the block state, with
 * offset (1,1,1) as the centre. Only the centre gets an AirdropBlockEntity, and masterOf turns any
 * part's position into the centre's. Using any part therefore opens the centre's menu. Removing
 * any part drops the centre's items and clears the remaining parts.
 */
package com.obtania.pointshop.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/**
 * 空投箱：3×3×3 方块结构，各格用 DX/DY/DZ 标记自身在结构中的位置，
 * 仅“中心”格带 Block Entity（持有 810 格物品）。
 * 右键任意格打开中心格的菜单；拆除任意格时掉落中心格物品并移除整个结构。
 */
public class AirdropBlock extends BaseEntityBlock {
    public static final IntegerProperty DX = IntegerProperty.m_61631_("dx", 0, 2);
    public static final IntegerProperty DY = IntegerProperty.m_61631_("dy", 0, 2);
    public static final IntegerProperty DZ = IntegerProperty.m_61631_("dz", 0, 2);

    public AirdropBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is the centre (1,1,1), so a part placed without explicit offsets
        // counts as a centre and gets its own block entity.
        m_49959_(this.f_49792_.m_61090_()
                .m_61124_(DX, 1).m_61124_(DY, 1).m_61124_(DZ, 1));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(DX, DY, DZ);
    }

    /** 中心格（带 BlockEntity） */
    public static boolean isCenter(BlockState state) {
        return state.m_61143_(DX) == 1 && state.m_61143_(DY) == 1 && state.m_61143_(DZ) == 1;
    }

    /** 由任意部件位置 + 形状推算中心世界坐标 */
    public static BlockPos masterOf(BlockState state, BlockPos pos) {
        // Example: a part with dx=0, dy=2, dz=1 at (10,64,5) gives the centre (11,63,5).
        return pos.m_7918_(1 - state.m_61143_(DX), 1 - state.m_61143_(DY), 1 - state.m_61143_(DZ));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Non-centre parts get no block entity, so all storage lives at the centre.
        return isCenter(state) ? new AirdropBlockEntity(pos, state) : null;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                   InteractionHand hand, BlockHitResult hit) {
        // The client returns at once. On the server, the centre position is sent along with the
        // screen request and is read back by the menu factory in ModBlocks.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        BlockPos master = masterOf(state, pos);
        if (level.m_7702_(master) instanceof AirdropBlockEntity box
                && player instanceof ServerPlayer sp) {
            NetworkHooks.openScreen(sp, box, master);
        }
        // CONSUME is returned even when no AirdropBlockEntity is found at the computed centre.
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Runs only on the server and only when the block itself is replaced, not on a state-only
        // change.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_) {
            // Items drop only when the centre itself is removed. Removing another part clears the
            // centre through the loop below, which re-enters this method for the centre, and that
            // call drops the items.
            if (isCenter(state) && level.m_7702_(pos) instanceof AirdropBlockEntity box) {
                box.dropAll(level, pos);
            }
            BlockPos master = masterOf(state, pos);
            for (int x = -1; x <= 1; x++)
                for (int y = -1; y <= 1; y++)
                    for (int z = -1; z <= 1; z++) {
                        BlockPos p = master.m_7918_(x, y, z);
                        // Positions that no longer hold this block are skipped, so the nested
                        // removals triggered by setting air stop once every part is gone.
                        if (!p.equals(pos) && level.m_8055_(p).m_60713_(this)) {
                            level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
                        }
                    }
        }
        // The base call removes the block entity, so dropAll must run before it or the items would
        // be lost.
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
