// Stand-in for Minecraft's RailShape: a rail's direction.
package net.minecraft.world.level.block.state.properties;

public enum RailShape {
    NORTH_SOUTH, EAST_WEST
}
