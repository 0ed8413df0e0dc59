/*
 * Draws the full-screen overlay while the local player is downed: an optional pulsing red
 * vignette, a large title, a bleed-out bar with instructions and, once revive progress arrives, a
 * smoothed green revive bar. Two static fields carry state across frames, so render is expected
 * every frame and clears them whenever no downed data is present.
 */
package com.obtania.pointshop.client;

import com.obtania.pointshop.config.ClientConfig;
import com.obtania.pointshop.network.SyncDownedPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/** Full-screen bleeding-out state for the local player. */
public final class DownedHud {

    // Largest countdown seen while downed, and the eased revive bar.
    private static int maxSeconds = 1;
    private static float reviveShown = 0f;

    private DownedHud() {}

    public static void render(GuiGraphics graphics, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        SyncDownedPacket data = ClientDownedState.current();
        // Resetting to 1 rather than 0 keeps the later division by maxSeconds safe, and the next
        // downing starts with a fresh scale and an empty revive bar.
        if (data == null || mc.f_91074_ == null) {
            maxSeconds = 1;
            reviveShown = 0f;
            return;
        }
        Font font = mc.f_91062_;
        // The bar's full length is the largest countdown seen, so a first packet of 30s followed
        // by 15s left draws the bar half full.
        maxSeconds = Math.max(maxSeconds, data.secondsLeft);

        float pulse = Ui.pulse(0.9);

        if (ClientConfig.get(ClientConfig.DOWNED_VIGNETTE, true)) {
            drawVignette(graphics, width, height, pulse,
                    ClientConfig.get(ClientConfig.DOWNED_STRENGTH, 100) / 100f);
        }

        drawText(graphics, font, width, height);
    }

    /** Pulsing red bands at the edges plus a faint full-screen wash. */
    private static void drawVignette(GuiGraphics graphics, int width, int height, float pulse, float strength) {
        // Band height and edge alpha both grow with the pulse: at strength 1, pulse 0 gives
        // 72-pixel gradients peaking at alpha 112, and pulse 1 gives 132 pixels at alpha 176.
        int band = 36 + (int) (pulse * 30f);
        int maxAlpha = (int) ((112 + pulse * 64f) * strength);
        int edge = maxAlpha << 24 | 0x00A00000;
        int clear = 0x00A00000;
        graphics.m_280024_(0, 0, width, band * 2, edge, clear);
        graphics.m_280024_(0, height - band * 2, width, height, clear, edge);
        // Faint wash over the whole screen.
        graphics.m_280509_(0, 0, width, height, (int) (34f * strength) << 24 | 0x00600000);

        // Fading red strips along the left and right edges.
        int strip = 6;
        // strip is both the count and the width, so six 6-pixel strips cover 36 pixels per side,
        // with base alpha falling by 8 per strip from 80 to 40.
        for (int i = 0; i < strip; i++) {
            int a = (int) ((80 - i * 8) * (0.7f + pulse * 0.3f) * strength);
            int c = a << 24 | 0x00A00000;
            graphics.m_280509_(i * strip, 0, i * strip + strip, height, c);
            graphics.m_280509_(width - i * strip - strip, 0, width - i * strip, height, c);
        }
    }

    private static void drawText(GuiGraphics graphics, Font font, int width, int height) {
        SyncDownedPacket data = ClientDownedState.current();

        int cy = height / 3;
        float pulse = Ui.pulse(0.9);

        String title = "YOU ARE DOWN";
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(width / 2f, cy, 0);
        graphics.m_280168_().m_85841_(2.6f, 2.6f, 1f);
        // Drawing at minus half the text width after the translate centres the scaled title.
        graphics.m_280056_(font, title, -font.m_92895_(title) / 2, 0,
                Ui.lerp(0xFFFF5555, 0xFFFFAAAA, pulse * 0.5f), true);
        graphics.m_280168_().m_85849_();

        int barW = 150;
        int barX = width / 2 - barW / 2;
        int barY = cy + 32;
        Ui.bar(graphics, barX, barY, barW, 6,
                (float) data.secondsLeft / maxSeconds, Ui.RED, 0);
        graphics.m_280137_(font,
                "Bleeding out in " + data.secondsLeft + "s",
                width / 2, barY + 10, 0xFFFFFFFF);
        graphics.m_280137_(font,
                "A teammate must stand next to you and hold SHIFT",
                width / 2, barY + 24, 0xFFDDDDDD);

        // Revive progress has its own smoothed bar.
        float reviveTo = Math.min(100, data.progress) / 100f;
        // Easing runs even at progress 0, so the hidden bar settles back toward empty instead of
        // reappearing full later.
        reviveShown = Ui.ease(reviveShown, reviveTo, 0.25f);
        if (data.progress > 0) {
            Ui.bar(graphics, barX, barY + 40, barW, 6, reviveShown, Ui.GREEN, 0);
            graphics.m_280137_(font, "Being revived...",
                    width / 2, barY + 50, 0xFF6FDF8F);
        }
    }
}
