// Stand-in for Minecraft's AttachFace: which face a button hangs on.
package net.minecraft.world.level.block.state.properties;

public enum AttachFace {
    WALL
}
