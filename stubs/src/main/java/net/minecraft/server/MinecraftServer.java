// Stand-in for Minecraft's MinecraftServer: players, levels by key, world folder, recipes, commands.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.WorldData;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final RecipeManager recipes = new RecipeManager();
    private final WorldData worldData = new WorldData();
    private final Commands commands = new Commands();
    private final Path worldFolder;
    private final String owner;

    public MinecraftServer(Path worldFolder, String owner) {
        this.worldFolder = worldFolder;
        this.owner = owner;
    }

    public void addLevel(ResourceKey<Level> key, ServerLevel level) {
        levels.put(key, level);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return m_129880_(key);
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel overworld() {
        return m_129783_();
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public PlayerList getPlayerList() {
        return m_6846_();
    }

    public RecipeManager m_129894_() {
        return recipes;
    }

    public WorldData m_129910_() {
        return worldData;
    }

    public WorldData getWorldData() {
        return m_129910_();
    }

    public Path m_129843_(LevelResource resource) {
        return worldFolder.resolve(resource.getId()).normalize();
    }

    /**
     * Exact, case-sensitive match on the owner name given at construction; Minecraft's integrated
     * server compares names ignoring case, and its dedicated server never has an owner.
     */
    public boolean m_7779_(GameProfile profile) {
        return profile.getName().equals(owner);
    }

    public Commands getCommands() {
        return commands;
    }
}
