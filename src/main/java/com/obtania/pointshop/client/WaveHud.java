/*
 * Draws a fixed 214 by 52 card centred at the top of the screen summarising the latest
 * SyncWavePacket from ClientWaveState, and draws nothing while that is null. It shows a wave
 * title, a cleared count, a progress bar, a status line and a money line. A boss fight, meaning
 * both boss and fighting are set, moves the card down and pulses its border red. render applies
 * the configured scale and passes the width divided by it; the bar's fill eases across frames
 * through barShown.
 */
package com.obtania.pointshop.client;

import com.obtania.pointshop.config.ClientConfig;
import com.obtania.pointshop.network.SyncWavePacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/** Drawable wave HUD: banner with wave/boss title, an animated enemy-progress bar, and intermission info. */
public final class WaveHud {

    private static final int WIDTH = 214;
    private static final int HEIGHT = 52;

    /**
     * Persists across frames and waves, so the bar animates up from empty on first show and eases
     * to full when intermission begins.
     */
    private static float barShown = 0;

    private WaveHud() {}

    /** Renders the wave HUD with the HUD's own scaling applied. */
    public static void render(GuiGraphics g, int screenWidth) {
        if (!ClientConfig.get(ClientConfig.WAVE_HUD, true)) return;
        float s = ClientConfig.get(ClientConfig.WAVE_SCALE, 1.0D).floatValue();
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(s, s, 1.0F);
        draw(g, (int) (screenWidth / s));
        g.m_280168_().m_85849_();
    }

    private static void draw(GuiGraphics g, int screenWidth) {
        Minecraft mc = Minecraft.m_91087_();
        SyncWavePacket data = ClientWaveState.current();
        if (data == null) return;
        if (mc.f_91066_.f_92062_ || mc.f_91074_ == null) return;

        Font font = mc.f_91062_;
        boolean boss = data.boss && data.fighting;
        int x = (screenWidth - WIDTH) / 2;
        // Boss fights sit lower, at 34 instead of 6.
        int y = boss ? 34 : 6;

        // Boss fights get a pulsing red accent.
        int border = boss ? Ui.lerp(Ui.RED, 0xFFFF8A8A, Ui.pulse(1.2) * 0.6F) : Ui.GOLD;
        Ui.hudCard(g, x, y, WIDTH, HEIGHT, border);

        String waveTitle = data.fighting ? "WAVE " + data.wave + (data.boss ? "  -  BOSS" : "")
                : "NEXT: WAVE " + data.wave;
        g.m_280056_(font, waveTitle, x + 10, y + 6, boss ? 0xFFFF7070 : 0xFFFFD34F, true);
        String cleared = "Cleared " + data.cleared;
        // Right-aligned 8 pixels inside the card's right edge.
        g.m_280056_(font, cleared, x + WIDTH - 8 - font.m_92895_(cleared), y + 6, 0xFFAAAAAA, false);

        // Progress: during a wave, fill = (total - left) / total; during intermission the bar is full.
        float frac;
        int color;
        String line;
        if (data.fighting) {
            // With 20 total and 5 left the fill is 0.75; the clamp bounds odd counts to 0 to 1,
            // and a total of zero or less gives an empty bar instead of dividing by zero.
            frac = data.total <= 0 ? 0 : Math.min(1f, Math.max(0f, (data.total - data.left) / (float) data.total));
            color = data.boss ? Ui.RED : Ui.GREEN;
            line = data.left + " enemies left";
        } else {
            frac = 1f;
            color = Ui.BLUE;
            line = "Next wave in " + data.countdown + "s";
        }
        // Each frame the shown fill moves part of the way toward frac at a rate of 0.15, so jumps
        // animate.
        barShown = Ui.ease(barShown, frac, 0.15F);
        Ui.bar(g, x + 10, y + 19, WIDTH - 20, 7, barShown, color, 0);
        g.m_280137_(font, line, x + WIDTH / 2, y + 30, 0xFFFFFFFF);

        // perWave chooses whether the amount is labelled as earned this wave or as the cash-out.
        String money = (data.perWave ? "Earned " : "Cash-out ") + data.money + " pts";
        g.m_280137_(font, money, x + WIDTH / 2, y + 41, 0xFFFFD34F);
    }
}
