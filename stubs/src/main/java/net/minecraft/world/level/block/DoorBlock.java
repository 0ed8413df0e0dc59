// Stand-in for Minecraft's DoorBlock: a door with facing and half.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

public class DoorBlock extends Block {
    public static final Property<Direction> f_52726_ = BlockStateProperties.f_61374_;
    public static final Property<DoubleBlockHalf> f_52730_ = Property.of("half", DoubleBlockHalf.class);

    public DoorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Registers only facing and half; Minecraft's DoorBlock also has open, hinge and powered.
        builder.m_61104_(f_52726_, f_52730_);
    }
}
