// Stand-in for Minecraft's StairBlock: a stair with facing and half.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.Half;

public class StairBlock extends Block {
    public static final Property<Direction> f_56841_ = BlockStateProperties.f_61374_;
    public static final Property<Half> f_56842_ = Property.of("half", Half.class);

    public StairBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Registers only facing and half; Minecraft's StairBlock also has shape and waterlogged.
        builder.m_61104_(f_56841_, f_56842_);
    }
}
