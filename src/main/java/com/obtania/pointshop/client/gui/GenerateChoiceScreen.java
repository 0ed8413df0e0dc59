/*
 * Finishes a minigame start with two rows: the first sends the stored command as it is, the second
 * adds " pregen", and either way the screen then closes. The command already ends with its level
 * word, so baseCommand removes the last space-separated word to rebuild DifficultyScreen when Back
 * is pressed, with the same game, accent and levels. rowY places both rows, and drawing and clicks
 * test the same box.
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
 * The Wasteland pre-generation choice: after picking a difficulty, either start right
 * away (the map builds as you play) or pre-generate the whole map first.
 */
public class GenerateChoiceScreen extends Screen {
    private static final int PW = 310, ROW_H = 40, EXPERIMENTAL = 0xFFFFA43A;

    private final String game, command;
    private final int accent;
    private final DifficultyScreen.Info[] levels;
    private int left, top, panelH;

    public GenerateChoiceScreen(String game, String command, int accent, DifficultyScreen.Info[] levels) {
        super(Component.m_237113_(game));
        this.game = game;
        this.command = command;
        this.accent = accent;
        this.levels = levels;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Fixed height: rows at top + 62 and top + 108, each 40 high, so the second ends at 148
        // and the Back button sits at 184 - 26 = 158.
        panelH = 184;
        left = (this.f_96543_ - PW) / 2;
        top = (this.f_96544_ - panelH) / 2;
        m_142416_(FlatButton.of("Back",
            b -> Minecraft.m_91087_().m_91152_(new DifficultyScreen(game, baseCommand(), accent, levels)),
            left + PW / 2 - 40, top + panelH - 26, 80, 18, 0xFF8888AA));
    }

    /** The base minigame command without the trailing level word. */
    private String baseCommand() {
        // "a b hard" becomes "a b"; a command with no space is returned whole.
        int space = command.lastIndexOf(' ');
        return space < 0 ? command : command.substring(0, space);
    }

    private int rowY(int i) { return top + 62 + i * (ROW_H + 6); }

    private void start(boolean pregen) {
        Minecraft mc = Minecraft.m_91087_();
        // Nothing is sent while f_91074_ is null, but the screen closes either way.
        if (mc.f_91074_ != null) mc.f_91074_.f_108617_.m_246623_(command + (pregen ? " pregen" : ""));
        mc.m_91152_(null);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        Ui.panel(g, left, top, PW, panelH, 0xEE12121A, accent);
        Ui.title(g, this.f_96547_, game.toUpperCase(Locale.ROOT), left + PW / 2, top + 9, 0xFFFFD34F);
        g.m_280137_(this.f_96547_, "EXPERIMENTAL", left + PW / 2, top + 26, EXPERIMENTAL);
        g.m_280137_(this.f_96547_, "How do you want to start?", left + PW / 2, top + 42, 0xFFAAAAAA);

        // Row order must match m_6375_, where index 1 means pre-generate.
        String[][] rows = {
            {"Play right away", "The map builds around you as you drive. Starts instantly."},
            {"Pregenerate the map first", "Builds the whole map before you start, with a progress bar. No lag later."}
        };
        int[] colors = {Ui.GREEN, Ui.BLUE};
        for (int i = 0; i < 2; i++) {
            int y = rowY(i);
            boolean hover = mouseX >= left + 8 && mouseX < left + PW - 8
                && mouseY >= y && mouseY < y + ROW_H;
            Ui.row(g, left + 8, y, PW - 16, ROW_H, hover, colors[i]);
            g.m_280056_(this.f_96547_, rows[i][0].toUpperCase(Locale.ROOT), left + 16, y + 8, colors[i], true);
            g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(rows[i][1], PW - 40), left + 16, y + 24, 0xFFB0B0B0, false);
        }
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (button == 0) {
            for (int i = 0; i < 2; i++) {
                int y = rowY(i);
                if (mx >= left + 8 && mx < left + PW - 8 && my >= y && my < y + ROW_H) {
                    // Only the second row, index 1, asks for pre-generation.
                    start(i == 1);
                    return true;
                }
            }
        }
        return super.m_6375_(mx, my, button);
    }
}
