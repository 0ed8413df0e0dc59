// Stand-in for Minecraft's BlockStateProperties: the shared block state properties.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import net.minecraft.core.Direction;

public class BlockStateProperties {
    /**
     * The game's facing property also allows up and down, but this stub has only four directions.
     */
    public static final Property<Direction> f_61374_ =
            new Property<>("facing", List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));
    public static final Property<Boolean> f_61368_ = Property.bool("north");
    public static final Property<Boolean> f_61369_ = Property.bool("east");
    public static final Property<Boolean> f_61370_ = Property.bool("south");
    public static final Property<Boolean> f_61371_ = Property.bool("west");
}
