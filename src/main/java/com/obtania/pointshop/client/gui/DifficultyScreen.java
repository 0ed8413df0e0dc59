/*
 * Lists one clickable row per Info level and turns a left click into a command made of the command
 * string plus the lower-cased label, sent through the local player's connection, after which the
 * screen closes. Panel height grows with the number of levels, and rowY places rows for both
 * drawing and click testing. For the game "Wasteland" a click instead opens GenerateChoiceScreen
 * with the full command and passes game, accent and levels along so that screen can rebuild this
 * one. Back opens MinigamesScreen.
 */
package com.obtania.pointshop.client.gui;

import com.obtania.pointshop.client.FlatButton;
import com.obtania.pointshop.client.Ui;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Shared sub-menu for the minigames: a row per map / difficulty, each row runs a
 * command on click (closing the screen), and "Back" returns to {@link
 * MinigamesScreen}. The command is sent as the client player, like a chat command.
 */
public class DifficultyScreen extends Screen {
    private static final int PW = 310, ROW_H = 34;

    /**
     * One row: label is the upper-case heading and, lower-cased, the word added to the command;
     * color tints both the row and its heading.
     */
    public record Info(String label, String blurb, int color) {}

    private final String game, command;
    private final int accent;
    private final Info[] levels;
    private int left, top, panelH;

    public DifficultyScreen(String game, String command, int accent, Info[] levels) {
        super(Component.m_237113_(game));
        this.game = game;
        this.command = command;
        this.accent = accent;
        this.levels = levels;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // 56 pixels of header, 40 per row (34 plus a 6 gap) and 30 for the Back button; three
        // levels give 56 + 120 + 30 = 206.
        panelH = 56 + levels.length * (ROW_H + 6) + 30;
        left = (this.f_96543_ - PW) / 2;
        top = (this.f_96544_ - panelH) / 2;
        m_142416_(FlatButton.of("Back",
            b -> Minecraft.m_91087_().m_91152_(new MinigamesScreen()),
            left + PW / 2 - 40, top + panelH - 26, 80, 18, 0xFF8888AA));
    }

    /**
     * Row tops begin 48 pixels below the panel top and sit 40 pixels apart.
     */
    private int rowY(int i) { return top + 48 + i * (ROW_H + 6); }

    private void start(Info level) {
        Minecraft mc = Minecraft.m_91087_();
        if (game.equals("Wasteland")) {
            // every Wasteland start asks whether to pre-generate the map first
            mc.m_91152_(new GenerateChoiceScreen(game, command + " " + level.label().toLowerCase(Locale.ROOT),
                accent, levels));
            return;
        }
        // Nothing is sent while f_91074_ is null, but the screen is closed either way; label
        // "Hard" appends " hard" to the command.
        if (mc.f_91074_ != null) mc.f_91074_.f_108617_.m_246623_(command + " " + level.label().toLowerCase(Locale.ROOT));
        mc.m_91152_(null);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        Ui.panel(g, left, top, PW, panelH, 0xEE12121A, accent);
        Ui.title(g, this.f_96547_, game.toUpperCase(Locale.ROOT), left + PW / 2, top + 9, 0xFFFFD34F);
        // Games whose name starts with "Last" ask for a map, all others for a difficulty; only the
        // heading text differs.
        g.m_280137_(this.f_96547_, game.startsWith("Last") ? "Choose a map" : "Choose a difficulty",
            left + PW / 2, top + 28, 0xFFAAAAAA);
        if (game.equals("Wasteland"))
            g.m_280137_(this.f_96547_, "EXPERIMENTAL", left + PW / 2, top + 38, 0xFFFFA43A);

        for (int i = 0; i < levels.length; i++) {
            Info level = levels[i];
            int y = rowY(i);
            // Same box as the click test in m_6375_, so the highlighted row is the one a click
            // starts.
            boolean hover = mouseX >= left + 8 && mouseX < left + PW - 8
                && mouseY >= y && mouseY < y + ROW_H;
            Ui.row(g, left + 8, y, PW - 16, ROW_H, hover, level.color());
            g.m_280056_(this.f_96547_, level.label().toUpperCase(Locale.ROOT), left + 16, y + 7, level.color(), true);
            g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(level.blurb(), PW - 40), left + 16, y + 20, 0xFFB0B0B0, false);
        }
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (button == 0) {
            for (int i = 0; i < levels.length; i++) {
                int y = rowY(i);
                if (mx >= left + 8 && mx < left + PW - 8 && my >= y && my < y + ROW_H) {
                    start(levels[i]);
                    return true;
                }
            }
        }
        return super.m_6375_(mx, my, button);
    }
}
