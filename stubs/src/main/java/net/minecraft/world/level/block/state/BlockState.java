// Stand-in for Minecraft's BlockState: a block with property values; one shared instance per combination.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Object> values;

    public BlockState(Block owner, Map<Property<?>, Object> values) {
        this.owner = owner;
        this.values = values;
    }

    public Block m_60734_() {
        return owner;
    }

    public boolean m_60713_(Block block) {
        return owner == block;
    }

    public boolean is(Block block) {
        return m_60713_(block);
    }

    public boolean m_60795_() {
        return owner.properties().air;
    }

    public boolean isAir() {
        return m_60795_();
    }

    public boolean m_247087_() {
        return owner.properties().replaceable;
    }

    /**
     * Tests for BaseEntityBlock, where Minecraft tests for the EntityBlock interface.
     */
    public boolean m_155947_() {
        return owner instanceof BaseEntityBlock;
    }

    public FluidState m_60819_() {
        return owner.properties().liquid ? FluidState.SOURCE : FluidState.EMPTY;
    }

    /**
     * Gives only an empty shape or a full cube, chosen by one flag; Minecraft gives each block's
     * own collision shape.
     */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return owner.properties().noCollision ? Shapes.m_83040_() : Shapes.m_83144_();
    }

    /**
     * Ignores its arguments; Minecraft decides this from the block's shape on the given face.
     */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        return owner.properties().cube && !owner.properties().noCollision;
    }

    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    public <T> T m_61143_(Property<T> property) {
        if (!m_61138_(property)) throw new IllegalArgumentException("No property " + property + " in " + owner);
        @SuppressWarnings("unchecked") T value = (T) values.get(property);
        return value;
    }

    public <T> BlockState m_61124_(Property<T> property, T value) {
        if (!m_61138_(property) || !property.allows(value))
            throw new IllegalArgumentException("Cannot set " + property + " to " + value + " in " + owner);
        Map<Property<?>, Object> changed = new HashMap<>(values);
        changed.put(property, value);
        return owner.getStateDefinition().state(changed);
    }

    public <T> BlockState setValue(Property<T> property, T value) {
        return m_61124_(property, value);
    }

    @Override
    public String toString() {
        return owner + values.toString();
    }
}
