// Stand-in for Minecraft's ButtonBlock: a button with face and facing.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.AttachFace;

public class ButtonBlock extends Block {
    public static final Property<AttachFace> FACE = Property.of("face", AttachFace.class);
    public static final Property<Direction> FACING = BlockStateProperties.f_61374_;

    public ButtonBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Registers only face and facing; Minecraft's ButtonBlock also registers powered.
        builder.m_61104_(FACE, FACING);
    }
}
