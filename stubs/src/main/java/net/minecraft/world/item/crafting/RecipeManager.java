// Stand-in for Minecraft's RecipeManager: the loaded recipes by id.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> recipes = new LinkedHashMap<>();

    public void replaceRecipes(Iterable<Recipe<?>> loaded) {
        recipes.clear();
        // A repeated id overwrites the earlier recipe; Minecraft throws instead.
        for (Recipe<?> r : loaded) recipes.put(r.m_6423_(), r);
    }

    public Collection<Recipe<?>> m_44051_() {
        return recipes.values();
    }

    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) {
        return Optional.ofNullable(recipes.get(id));
    }
}
