// Stand-in for Minecraft's Half: the half of a stair.
package net.minecraft.world.level.block.state.properties;

public enum Half {
    BOTTOM, TOP
}
