// Stand-in for Minecraft's RecipeType: the kind of a recipe, registered under an id.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
}
