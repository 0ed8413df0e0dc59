// Stand-in for Minecraft's RandomState: handed to structure generation, holds nothing here.
package net.minecraft.world.level.levelgen;

public class RandomState {
}
