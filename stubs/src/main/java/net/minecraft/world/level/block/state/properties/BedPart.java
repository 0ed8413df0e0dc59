// Stand-in for Minecraft's BedPart: the half of a bed.
package net.minecraft.world.level.block.state.properties;

public enum BedPart {
    FOOT, HEAD
}
