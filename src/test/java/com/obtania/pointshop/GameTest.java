package com.obtania.pointshop;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.Launcher;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Loads the mod once per test run through the stand-in's loader, as the start does, and gives each
 * test a new world with Dev logged in; the server stops after the test.
 */
public abstract class GameTest {
    protected static final Path GAME_DIR = createGameDir();
    protected Launcher game;
    protected ServerPlayer dev;

    private static Path createGameDir() {
        try {
            return Files.createTempDirectory("pointshop-game");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @BeforeEach
    void startGame() throws Exception {
        Launcher.load(GAME_DIR);
        game = new Launcher(Files.createTempDirectory(GAME_DIR, "world"));
        dev = game.login(Launcher.OWNER);
    }

    @AfterEach
    void stopGame() {
        game.stop();
    }

    protected void ticks(int n) {
        for (int i = 0; i < n; i++) game.tick();
    }

    /** Everything the player was sent since the last call, one "kind: text" entry each. */
    protected static List<String> drain(ServerPlayer player) {
        List<String> out = List.copyOf(player.received);
        player.received.clear();
        return out;
    }

    /** Draws the client's frame (HUD and open screen); what it wrote, one entry per text. */
    protected static List<GuiGraphics.Text> draw() {
        GuiGraphics g = new GuiGraphics();
        Minecraft.m_91087_().renderScreen(g, 0, 0, 0);
        return g.texts();
    }

    protected static List<String> texts() {
        return draw().stream().map(GuiGraphics.Text::text).toList();
    }
}
