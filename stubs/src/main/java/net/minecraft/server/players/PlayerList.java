// Stand-in for Minecraft's PlayerList: the online players, found by UUID or name; their data files, logout and respawn.
package net.minecraft.server.players;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) {
            if (p.m_20148_().equals(id)) return p;
        }
        return null;
    }

    public ServerPlayer getPlayer(UUID id) {
        return m_11259_(id);
    }

    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) {
            if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    private static Path dataFile(ServerPlayer player) {
        return player.f_8924_.m_129843_(LevelResource.PLAYER_DATA_DIR).resolve(player.m_20148_() + ".snbt");
    }

    // Reads the player's saved data (written at its last logout) from the world's playerdata folder.
    public void load(ServerPlayer player) {
        Path file = dataFile(player);
        if (!Files.exists(file)) return;
        try {
            player.m_20258_(TagParser.m_129359_(Files.readString(file)));
        } catch (IOException | CommandSyntaxException e) {
            throw new IllegalStateException("Can't read " + file, e);
        }
    }

    // A logout: Forge's logged-out event, the player's data saved, the player gone from its level and the list.
    public void remove(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        try {
            Files.createDirectories(dataFile(player).getParent());
            Files.writeString(dataFile(player), player.m_20240_(new CompoundTag()).toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        player.m_284548_().removePlayerImmediately(player);
        players.remove(player);
    }

    // The client's respawn: a new player at spawn keeps Forge's "PlayerPersisted" data; Clone, then the respawn event.
    public ServerPlayer respawn(ServerPlayer old) {
        ServerPlayer player = new ServerPlayer(old.f_8924_, old.f_8924_.overworld(), old.m_36316_());
        CompoundTag kept = old.getPersistentData();
        if (kept.m_128441_("PlayerPersisted")) player.getPersistentData().m_128365_("PlayerPersisted", kept.m_128469_("PlayerPersisted").m_6426_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old));
        player.moveTo(0.5, -60, 0.5, 0, 0);
        old.m_284548_().removePlayerImmediately(old);
        players.set(players.indexOf(old), player);
        player.m_284548_().addNewPlayer(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        return player;
    }
}
