/*
 * Checks the state after the game starts with the mod loaded: its registered content and client
 * hooks, the config files written to disk, the arena level, and the first commands run by Dev as
 * owner.
 */
package com.obtania.pointshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtania.pointshop.client.ClientLeaderboard;
import com.obtania.pointshop.client.gui.SettingsScreen;
import com.obtania.pointshop.config.PointConfig;
import com.obtania.pointshop.entity.ModEntities;
import com.obtania.pointshop.network.PointNetwork;
import com.obtania.pointshop.network.RequestLeaderboardPacket;
import com.obtania.pointshop.wave.WaveManager;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.Launcher;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class StartTest extends GameTest {

    private static ResourceLocation id(String path) {
        return new ResourceLocation(PointShopMod.MODID, path);
    }

    @Test
    void s1_loadingRegistersTheModAndRunsDevsCommands() throws Exception {
        assertTrue(ForgeRegistries.ITEMS.containsKey(id("flare_gun")));
        assertTrue(ForgeRegistries.BLOCKS.containsKey(id("airdrop")));
        assertTrue(ForgeRegistries.BLOCK_ENTITY_TYPES.containsKey(id("airdrop")));
        assertTrue(ForgeRegistries.MENU_TYPES.containsKey(id("airdrop")));
        assertTrue(ForgeRegistries.ENTITY_TYPES.containsKey(id("cargo_plane")));
        assertTrue(ForgeRegistries.ENTITY_TYPES.containsKey(id("flare_shot")));
        // Exactly six sound events live under the mod's namespace, so adding or dropping one fails
        // here.
        assertEquals(6, ForgeRegistries.SOUND_EVENTS.getEntries().stream()
                .filter(e -> e.getKey().m_135782_().m_135827_().equals(PointShopMod.MODID)).count());
        assertEquals(2, Launcher.PARTICLES.size());

        // Eight key mappings, and each listed GLFW key must match at least one of them with no
        // modifiers.
        assertEquals(8, Launcher.KEYS.size());
        for (int key : new int[] {GLFW.GLFW_KEY_J, GLFW.GLFW_KEY_H, GLFW.GLFW_KEY_G, GLFW.GLFW_KEY_K,
                GLFW.GLFW_KEY_V, GLFW.GLFW_KEY_N, GLFW.GLFW_KEY_B, GLFW.GLFW_KEY_O}) {
            assertTrue(Launcher.KEYS.stream().anyMatch(k -> k.m_90832_(key, 0)), "key " + key);
        }
        assertEquals(List.of("points_hud", "wave_hud", "extraction_hud", "kill_feed", "downed_hud"),
                List.copyOf(Launcher.OVERLAYS.keySet()));
        assertTrue(EntityRenderers.PROVIDERS.containsKey(ModEntities.CARGO_PLANE.get()));
        assertTrue(EntityRenderers.PROVIDERS.containsKey(ModEntities.FLARE_SHOT.get()));

        String common = Files.readString(GAME_DIR.resolve("config/tacz_point_shop-common.toml"));
        assertTrue(common.contains("pointsPerKill = 5"), common);
        assertTrue(Files.exists(GAME_DIR.resolve("config/tacz_point_shop-client.toml")));
        assertEquals(5, PointConfig.POINTS_PER_KILL.get());
        assertNotNull(game.server.getLevel(WaveManager.ARENA));

        game.type("/points");
        // A fresh world starts Dev at 0 points.
        assertEquals(List.of("chat: You have 0 points"), drain(dev));
        PointNetwork.CHANNEL.sendToServer(new RequestLeaderboardPacket());
        ticks(1);
        // Dev is the only player online, so Dev ranks first.
        assertEquals(1, ClientLeaderboard.getSelfRank());
        game.type("/pointshop");
        ticks(1);
        // /pointshop opens the settings screen on the client after one tick.
        assertTrue(Minecraft.m_91087_().f_91080_ instanceof SettingsScreen);
    }
}
