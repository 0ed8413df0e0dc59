/*
 * Shows a two-row map-layout picker between the minigame list and the difficulty screen, and
 * passes on the game name, accent and difficulty list it was built with unchanged. Drawing and
 * click handling both take each row's rectangle from rowY, so the drawn rows and the clickable
 * areas line up. A left click on the second row appends " road" to the command before opening
 * DifficultyScreen, while the first row passes the command as given. Back returns to a new
 * MinigamesScreen.
 */
package com.obtania.pointshop.client.gui;

import com.obtania.pointshop.client.FlatButton;
import com.obtania.pointshop.client.Ui;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Wasteland picks a map layout before difficulty. */
public class LayoutScreen extends Screen {
    private static final int PW = 310;
    private static final int ROW_H = 40;

    private final String game;
    private final String command;
    private final int accent;
    private final DifficultyScreen.Info[] levels;
    private int left, top, panelH;

    public LayoutScreen(String game, String command, int accent, DifficultyScreen.Info[] levels) {
        super(Component.m_237113_(game));
        this.game = game;
        this.command = command;
        this.accent = accent;
        this.levels = levels;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The fixed height of 174 fits the header, the two rows and Back: the rows start at
        // top+48, the second ends at top+134, and Back sits at top+148.
        panelH = 174;
        left = (this.f_96543_ - PW) / 2;
        top = (this.f_96544_ - panelH) / 2;
        m_142416_(FlatButton.of("Back", b -> Minecraft.m_91087_().m_91152_(new MinigamesScreen()),
                left + PW / 2 - 40, top + panelH - 26, 80, 18, 0xFF8888AA));
    }

    private int rowY(int i) {
        // Rows are ROW_H tall with a 6-pixel gap, so row 0 starts at top+48 and row 1 at top+94.
        return top + 48 + i * (ROW_H + 6);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        Ui.panel(g, left, top, PW, panelH, 0xEE12121A, accent);
        Ui.title(g, this.f_96547_, game.toUpperCase(Locale.ROOT), left + PW / 2, top + 9, 0xFFFFD34F);
        g.m_280137_(this.f_96547_, "Choose a map layout", left + PW / 2, top + 28, 0xFFAAAAAA);

        String[][] rows = {
            {"Classic grid", "Straight-ish roads crossing in a grid, buildings along them."},
            {"Winding road", "One long road that turns every way, with X and fork junctions."}
        };
        int[] colors = {Ui.GOLD, Ui.GREEN};
        // The bound of 2 must match the lengths of rows and colors and the same bound in the click
        // loop, or a row will be drawn without being clickable or indexed past the arrays.
        for (int i = 0; i < 2; i++) {
            int y = rowY(i);
            boolean hover = mouseX >= left + 8 && mouseX < left + PW - 8 && mouseY >= y && mouseY < y + ROW_H;
            Ui.row(g, left + 8, y, PW - 16, ROW_H, hover, colors[i]);
            g.m_280056_(this.f_96547_, rows[i][0].toUpperCase(Locale.ROOT), left + 16, y + 8, colors[i], true);
            // The description is trimmed to PW-40 pixels so it stays on one line inside the row.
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
                    // "wasteland" = classic grid, "wasteland road" = winding road
                    Minecraft.m_91087_().m_91152_(new DifficultyScreen(game, i == 1 ? command + " road" : command, accent, levels));
                    return true;
                }
            }
        }
        return super.m_6375_(mx, my, button);
    }
}
