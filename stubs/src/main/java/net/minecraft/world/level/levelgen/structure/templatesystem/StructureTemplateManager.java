// Stand-in for Minecraft's StructureTemplateManager: handed to structure generation, holds nothing here.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructureTemplateManager {
}
