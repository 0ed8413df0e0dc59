/*
 * Lists the modes from the static MODES table as cards and sends a left click on a card to the
 * next screen, carrying that mode's name, command, accent and difficulty entries. The panel height
 * comes from the number of modes, and both drawing and hit-testing place card i through cardY, so
 * a new entry in MODES grows the panel and the click area together. Wasteland is matched by its
 * display name, both to draw an extra tag and to route it through LayoutScreen first, while every
 * other mode opens DifficultyScreen directly. When the "simpleenemymod" mod is not loaded, a
 * wrapped warning is drawn below the cards and the panel grows to hold it.
 */
package com.obtania.pointshop.client.gui;

import com.obtania.pointshop.client.ClientPointsState;
import com.obtania.pointshop.client.FlatButton;
import com.obtania.pointshop.client.Ui;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.fml.ModList;

/** Tap a minigame, then choose difficulty (Wasteland picks a map layout first). */
public class MinigamesScreen extends Screen {

    /**
     * Each mode holds the command string handed to the next screen and the rows shown there; the
     * level arrays differ in length, and Last Stand has two.
     */
    private record Mode(String name, String blurb, String command, int accent, DifficultyScreen.Info[] levels) {}

    private static final Mode[] MODES = {
        new Mode("Wave Survival", "Endless waves in the arena. Cash out any time.", "wave start", 0xFFD9822B,
            new DifficultyScreen.Info[]{
                new DifficultyScreen.Info("Easy",   "Fewer and weaker zombies. Pays 75%.", Ui.GREEN),
                new DifficultyScreen.Info("Medium", "The standard run. Pays 100%.",    Ui.GOLD),
                new DifficultyScreen.Info("Hard",   "More and tougher zombies. Pays 150%.", Ui.RED)}),
        new Mode("Boss Rush", "Every wave is a boss and nothing else. How far can you go?", "wave bossrush", 0xFFC0392B,
            new DifficultyScreen.Info[]{
                new DifficultyScreen.Info("Easy",   "Weaker bosses. Pays 75%.", Ui.GREEN),
                new DifficultyScreen.Info("Medium", "Standard bosses. Pays 100%.", Ui.GOLD),
                new DifficultyScreen.Info("Hard",   "Tougher bosses. Pays 150%.", Ui.RED)}),
        new Mode("Last Stand - Zombies", "Hold your base against an endless, growing zombie swarm.", "laststand", 0xFF6AA84F,
            new DifficultyScreen.Info[]{
                new DifficultyScreen.Info("Tunnel", "Base in the middle, zombies pour in from both ends.", Ui.GOLD),
                new DifficultyScreen.Info("Open", "Open ground. The horde circles in from all sides.", Ui.GREEN)}),
        new Mode("Wasteland", "Explore a huge open map by vehicle, clear buildings of soldiers, loot them, then escape.", "wasteland", 0xFFE67E22,
            new DifficultyScreen.Info[]{
                new DifficultyScreen.Info("Easy",   "Fewer soldiers. Pays 75%.", Ui.GREEN),
                new DifficultyScreen.Info("Medium", "Standard garrisons. Pays 100%.", Ui.GOLD),
                new DifficultyScreen.Info("Hard",   "Packed buildings. Pays 150%.", Ui.RED)}),
        new Mode("Extraction", "Fight through rooms, bank points in safe rooms, escape.", "extraction", Ui.BLUE,
            new DifficultyScreen.Info[]{
                new DifficultyScreen.Info("Easy",   "Short expedition, the shortest clock.", Ui.GREEN),
                new DifficultyScreen.Info("Medium", "More rooms and a longer clock.", Ui.GOLD),
                new DifficultyScreen.Info("Hard",   "Longest run, toughest enemies, biggest payout.", Ui.RED)})
    };

    private static final int PW = 310;
    private static final int CARD_H = 46;
    private int left, top, panelH;
    private boolean warn;

    public MinigamesScreen() { super(Component.m_237113_("Minigames")); }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // This is checked on each layout pass, and warn feeds both the panel height below and the
        // warning drawn in render.
        warn = !ModList.get().isLoaded("simpleenemymod");
        // The height is 40 for the header, 52 per card slot, 34 for Back and 26 more for the
        // warning: with five modes that is 40+260+34+26 = 360, or 334 without the warning.
        panelH = 40 + MODES.length * (CARD_H + 6) + 34 + (warn ? 26 : 0);
        left = (this.f_96543_ - PW) / 2;
        top = (this.f_96544_ - panelH) / 2;
        m_142416_(FlatButton.of("Back", b -> Minecraft.m_91087_().m_91152_(new PointsScreen()),
                left + PW / 2 - 40, top + panelH - 26, 80, 18, 0xFF8888AA));
    }

    /**
     * Card i starts at top+30+i*52, so the fifth card (i=4) spans top+238 to top+284.
     */
    private int cardY(int i) { return top + 30 + i * (CARD_H + 6); }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        Ui.panel(g, left, top, PW, panelH);
        Ui.title(g, this.f_96547_, "MINIGAMES", left + PW / 2, top + 9, 0xFFFFD34F);
        g.m_280056_(this.f_96547_, ClientPointsState.getPoints() + " pts", left + 8, top + 9, 0xFFAAAAAA, false);

        for (int i = 0; i < MODES.length; i++) {
            Mode m = MODES[i];
            int y = cardY(i);
            boolean hover = mouseX >= left + 8 && mouseX < left + PW - 8 && mouseY >= y && mouseY < y + CARD_H;
            Ui.row(g, left + 8, y, PW - 16, CARD_H, hover, m.accent());
            g.m_280056_(this.f_96547_, m.name(), left + 16, y + 9, 0xFFFFFFFF, true);
            g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(m.blurb(), PW - 40), left + 16, y + 25,
                0xFFB0B0B0, false);
            // This string test must match the one in the click handler and the name in MODES;
            // renaming the mode would drop both the tag and the layout step.
            if (m.name().equals("Wasteland")) {
                String tag = "EXPERIMENTAL";
                // The tag is right-aligned by subtracting its measured width from the panel's
                // right edge inset by 28 pixels.
                g.m_280056_(this.f_96547_, tag, left + PW - 28 - this.f_96547_.m_92895_(tag), y + 9, 0xFFFFA43A, true);
            }
            g.m_280056_(this.f_96547_, ">", left + PW - 20, y + 18, hover ? 0xFFFFFFFF : 0xFF888888, false);
        }

        if (warn) {
            // The slot after the last card marks where the warning starts, which with five modes
            // is top+291.
            int wy = cardY(MODES.length) + 1;
            // The message is wrapped to the panel's inner width, and each wrapped line is drawn 10
            // pixels below the one before.
            List<FormattedCharSequence> lines = this.f_96547_.m_92923_(
                Component.m_237113_("YOU NEED THE SIMPLE ENEMY MOD IN ORDER TO GET THE FULL EXPERIENCE"), PW - 16);
            for (FormattedCharSequence ln : lines) {
                g.m_280649_(this.f_96547_, ln, left + 8, wy, 0xFFFF5555, true);
                wy += 10;
            }
        }
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Only the left button picks a card; other buttons, and clicks outside every card, go to
        // the base screen, which reaches the Back button.
        if (button == 0) {
            for (int i = 0; i < MODES.length; i++) {
                int y = cardY(i);
                if (mx >= left + 8 && mx < left + PW - 8 && my >= y && my < y + CARD_H) {
                    Mode m = MODES[i];
                    // Wasteland picks a map layout first; everything else goes straight to difficulty
                    Minecraft.m_91087_().m_91152_(
                        m.name().equals("Wasteland")
                            ? new LayoutScreen(m.name(), m.command(), m.accent(), m.levels())
                            : new DifficultyScreen(m.name(), m.command(), m.accent(), m.levels()));
                    return true;
                }
            }
        }
        return super.m_6375_(mx, my, button);
    }
}
