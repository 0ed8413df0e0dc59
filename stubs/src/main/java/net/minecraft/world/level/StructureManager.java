// Stand-in for Minecraft's StructureManager: handed to structure placement, holds nothing here.
package net.minecraft.world.level;

public class StructureManager {
}
