// Stand-in for Minecraft's RailBlock: a rail with its shape.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.RailShape;

public class RailBlock extends Block {
    public static final Property<RailShape> f_55392_ = Property.of("shape", RailShape.class);

    public RailBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Omits waterlogged, which Minecraft's RailBlock also registers.
        builder.m_61104_(f_55392_);
    }
}
