// Stand-in for Minecraft's LeavesBlock: leaves, decaying unless persistent.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

public class LeavesBlock extends Block {
    public static final Property<Boolean> f_54419_ = Property.bool("persistent");
    public static final Property<Boolean> PERSISTENT = f_54419_;

    public LeavesBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Omits distance, which Minecraft's LeavesBlock also registers and uses for decay.
        builder.m_61104_(f_54419_);
    }
}
