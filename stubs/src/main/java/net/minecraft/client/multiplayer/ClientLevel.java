// Stand-in for Minecraft's ClientLevel: the client's copy of a level, sharing the server's recipes.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

public class ClientLevel extends Level {
    private final RecipeManager recipes;

    public ClientLevel(ResourceKey<Level> dimension, DimensionType type, RecipeManager recipes) {
        super(dimension, type, true);
        this.recipes = recipes;
    }

    @Override
    public RecipeManager m_7465_() {
        return recipes;
    }
}
