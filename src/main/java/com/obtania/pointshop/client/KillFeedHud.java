/*
 * Draws a stacked list of recent kill entries from ClientKillFeed near the screen centre, one row
 * per entry, each made of a gradient panel, a left accent bar, an optional headshot icon and text
 * figures. render checks the enable flag and scale in ClientConfig, applies the scale and passes
 * the screen size divided by it, so draw lays rows out in scaled units. For each entry draw
 * derives an opacity from its age against ClientKillFeed.lifetimeMs() and a leftward offset while
 * it is young, then steps down 14 pixels for the next row.
 */
package com.obtania.pointshop.client;

import com.obtania.pointshop.config.ClientConfig;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Drawable kill feed, drawn just right of the crosshair and slightly above it.
 * Each row has a faint dark panel, a coloured accent bar on the left, the victim
 * name, then a gold "+points" and red "+headshot" figure. New rows slide in from
 * the left, and every row fades out as it expires.
 */
public final class KillFeedHud {

    /**
     * Length of the final stretch of an entry's life during which its alpha falls linearly from
     * 255 toward 0.
     */
    private static final long FADE_MS = 900L;
    /**
     * Length of the opening slide-in, during which the row starts 14 pixels left and its alpha is
     * scaled by the slide fraction.
     */
    private static final long SLIDE_MS = 160L;

    private KillFeedHud() {}

    /** Renders the kill feed with the HUD's own scaling applied. */
    public static void render(GuiGraphics g, int screenWidth, int screenHeight) {
        if (!ClientConfig.get(ClientConfig.KILLFEED, true)) return;
        // Dividing the screen size by s keeps the centre maths right after scaling: a width of 854
        // at s = 2 gives 427, whose half lands at the real centre.
        float s = ClientConfig.get(ClientConfig.KILLFEED_SCALE, 1.0D).floatValue();
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(s, s, 1.0F);
        draw(g,
                (int) (screenWidth / s),
                (int) (screenHeight / s));
        g.m_280168_().m_85849_();
    }

    private static void draw(GuiGraphics g, int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_.f_92062_ || mc.f_91074_ == null) return;

        List<ClientKillFeed.Entry> entries = ClientKillFeed.current();
        if (entries.isEmpty()) return;

        Font font = mc.f_91062_;
        long now = System.currentTimeMillis();
        int baseX = screenWidth / 2 + ClientConfig.get(ClientConfig.KILLFEED_OFFSET_X, 16);
        int y = screenHeight / 2 + ClientConfig.get(ClientConfig.KILLFEED_OFFSET_Y, -5);

        for (ClientKillFeed.Entry e : entries) {
            long age = now - e.born;
            // With a 4000 ms lifetime, an entry aged 3550 ms has 450 ms left, so alpha = 255 * 450
            // / 900 = 127; once left is negative alpha is negative and the row is skipped.
            long left = ClientKillFeed.lifetimeMs() - age;
            int alpha = left >= FADE_MS ? 255 : (int)(255 * left / FADE_MS);
            // Skipped rows do not advance y, so the remaining rows close up the gap.
            if (alpha < 10) continue;

            // At age 80 ms slide is 0.5, so the row sits 7 pixels left of baseX and its alpha is
            // halved.
            float slide = age >= SLIDE_MS ? 1F : age / (float) SLIDE_MS;
            int x = baseX - (int)((1F - slide) * 14);
            if (slide < 1F) {
                alpha = (int)(alpha * slide);
                if (alpha < 10) continue;
            }
            int argb = alpha << 24;

            boolean isHeadshot = e.headshot > 0;
            String name = e.victim.getString();
            String pts = e.points > 0 ? "+" + e.points : null;
            String hsText = isHeadshot ? "+" + e.headshot : null;

            // Width mirrors the cursor advances below: 6 left padding, 10 for the headshot icon,
            // the name plus a 6 gap, the points plus 6, and the headshot figure plus 4.
            int boxW = 6 + (isHeadshot ? 10 : 0) + font.m_92895_(name)
                    + 6 + (pts != null ? font.m_92895_(pts) + 6 : 0)
                    + (hsText != null ? font.m_92895_(hsText) + 4 : 0);
            int boxH = 12;
            // The panel uses 55% of the row alpha and a top-to-bottom gradient, tinted red for
            // headshots.
            int bgAlpha = (int)(alpha * 0.55F);
            int bgTop = bgAlpha << 24 | (isHeadshot ? 0x3A1014 : 0x14141C);
            int bgBot = bgAlpha << 24 | (isHeadshot ? 0x20080A : 0x0A0A10);
            // The panel spans y - 2 to y + 10, so text drawn at y sits inside it.
            g.m_280024_(x, y - 2, x + boxW, y + boxH - 2, bgTop, bgBot);

            // Two-pixel accent bar, red for headshots and gold otherwise.
            g.m_280509_(x, y - 2, x + 2, y + boxH - 2, alpha << 24 | (isHeadshot ? 0xFF4444 : 0xC9A227));

            int cx = x + 6;
            if (isHeadshot) {
                // Small crosshair icon marking a headshot.
                int ix = cx + 3, iy = y + 4;
                int iconColor = argb | 0xFF5555;
                g.m_280509_(ix - 1, iy - 4, ix, iy - 2, iconColor);
                g.m_280509_(ix - 1, iy + 2, ix, iy + 4, iconColor);
                g.m_280509_(ix - 4, iy - 1, ix - 2, iy, iconColor);
                g.m_280509_(ix + 1, iy - 1, ix + 3, iy, iconColor);
                g.m_280509_(ix - 1, iy - 1, ix, iy, iconColor);
                cx += 10;
            }
            g.m_280056_(font, name, cx, y, argb | 0xFFFFFF, true);
            cx += font.m_92895_(name) + 6;
            if (pts != null) {
                g.m_280056_(font, pts, cx, y, argb | 0xFFD34F, true);
                cx += font.m_92895_(pts) + 6;
            }
            if (hsText != null) {
                g.m_280056_(font, hsText, cx, y, argb | 0xFF5555, true);
            }

            // Rows are 12 pixels tall with a 2 pixel gap.
            y += boxH + 2;
        }
    }
}
