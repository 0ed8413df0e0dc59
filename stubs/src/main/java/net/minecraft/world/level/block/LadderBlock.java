// Stand-in for Minecraft's LadderBlock: a ladder with facing.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public class LadderBlock extends Block {
    public static final Property<Direction> f_54337_ = BlockStateProperties.f_61374_;

    public LadderBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Omits waterlogged, which Minecraft's LadderBlock also registers.
        builder.m_61104_(f_54337_);
    }
}
