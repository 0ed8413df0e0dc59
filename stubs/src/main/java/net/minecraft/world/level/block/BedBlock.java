// Stand-in for Minecraft's BedBlock: a bed half with facing and part.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.BedPart;

public class BedBlock extends Block {
    public static final Property<Direction> f_54117_ = BlockStateProperties.f_61374_;
    public static final Property<BedPart> f_49440_ = Property.of("part", BedPart.class);

    public BedBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Leaves out Minecraft's occupied property, so states here have only facing and part.
        builder.m_61104_(f_54117_, f_49440_);
    }
}
