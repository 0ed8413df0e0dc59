package com.obtania.pointshop.client;

import com.obtania.pointshop.config.ClientConfig;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/** Shared drawing helpers for the points-store UI: colours, easing, and themed panel/card/bar rendering. */
public final class Ui {

    public static final int GOLD = 0xFFC9A227;
    public static final int GREEN = 0xFF6FBF4A;
    public static final int BLUE = 0xFF4A9BE0;
    public static final int RED = 0xFFD94F4F;

    private Ui() {}

    /**
     * Alpha is clamped to 0..255, and any alpha already in rgb is discarded. For example,
     * withAlpha(GOLD, 0x30) gives 0x30C9A227.
     */
    public static int withAlpha(int rgb, int a) {
        return (Mth.m_14045_(a, 0, 255) << 24) | (rgb & 0xFFFFFF);
    }

    /** Multiplies an ARGB colour's RGB by {@code f}, keeping alpha. */
    public static int scale(int argb, float f) {
        // Each channel is clamped after multiplying, so f > 1 brightens without overflowing into
        // the next channel.
        int a = argb & 0xFF000000;
        int r = Mth.m_14045_((int)(((argb >> 16) & 0xFF) * f), 0, 255);
        int g = Mth.m_14045_((int)(((argb >> 8) & 0xFF) * f), 0, 255);
        int b = Mth.m_14045_((int)((argb & 0xFF) * f), 0, 255);
        return a | r << 16 | g << 8 | b;
    }

    /** Linear blend between two ARGB colours by {@code t} in [0,1]. */
    public static int lerp(int from, int to, float t) {
        t = Mth.m_14036_(t, 0f, 1f);
        int out = 0;
        // Blend each 8-bit channel, alpha included.
        for (int shift = 0; shift <= 24; shift += 8) {
            int ca = (from >> shift) & 0xFF;
            int cb = (to >> shift) & 0xFF;
            // Masking after the shift strips the sign bits that a high alpha would drag in.
            // Halfway between channels 0x00 and 0xFF gives 0x7F.
            out |= ((int)(ca + (cb - ca) * t) & 0xFF) << shift;
        }
        return out;
    }

    /** Eases {@code current} toward {@code target} by {@code speed} ∈ (0,1]; honours the smooth-numbers option. */
    public static float ease(float current, float target, float speed) {
        boolean smooth = ClientConfig.get(ClientConfig.SMOOTH_NUMBERS, true);
        // With the option off, the target is returned directly. A speed of 0.2 covers 20% of the
        // remaining gap per call.
        return smooth ? Mth.m_14179_(speed, current, target) : target;
    }

    /** 0..1 pulsing value, used to gently animate accents. */
    public static float pulse(double hz) {
        // This is driven by the wall clock, so all callers pulse in step. At 1.2 Hz one cycle
        // takes about 833 ms.
        return 0.5f + 0.5f * (float)Math.sin(System.currentTimeMillis() / 1000.0 * hz * Math.PI * 2);
    }

    /** Standard themed container: gradient body, gold top accent, faded 1px border, and corner tick marks. */
    public static void panel(GuiGraphics g, int x, int y, int w, int h) {
        panel(g, x, y, w, h, 0xEE12101A, GOLD);
    }

    public static void panel(GuiGraphics g, int x, int y, int w, int h, int bg, int accent) {
        int bgTop = scale(bg, 1.45F);
        int bgBot = scale(bg, 0.80F);

        // The two offset dark rectangles form the drop shadow. They are drawn first so the body
        // covers them.
        g.m_280509_(x + 2, y + 3, x + w + 2, y + h + 3, 0x44000000);
        g.m_280509_(x + 1, y + 4, x + w + 1, y + h + 2, 0x22000000);

        g.m_280024_(x + 1, y + 1, x + w - 1, y + h - 1, bgTop, bgBot);
        g.m_280024_(x + 1, y + 1, x + w - 1, y + 14, withAlpha(accent, 0x30), withAlpha(accent, 0));
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 2, withAlpha(accent, 0xCC));

        int line = withAlpha(accent, 0x90);
        // The edge lines stop 2 px short of each corner, leaving room for the corner ticks.
        g.m_280509_(x + 2, y, x + w - 2, y + 1, line);
        g.m_280509_(x + 2, y + h - 1, x + w - 2, y + h, line);
        g.m_280509_(x, y + 2, x + 1, y + h - 2, line);
        g.m_280509_(x + w - 1, y + 2, x + w, y + h - 2, line);

        int tick = lerp(accent, 0xFFFFFFFF, 0.35F);
        // i = 0 is the top-left corner and i = 1 the bottom-right. dx flips the direction so each
        // tick runs 5 px inward along both edges. Min/max keeps the extent positive, and +1
        // includes the end pixel.
        for (int i = 0; i < 2; i++) {
            int cx = i == 0 ? x : x + w - 1;
            int cy = i == 0 ? y : y + h - 1;
            int dx = i == 0 ? 1 : -1;
            g.m_280509_(Math.min(cx, cx + dx * 5), cy, Math.max(cx, cx + dx * 5) + 1, cy + 1, tick);
            g.m_280509_(cx, Math.min(cy, cy + dx * 5), cx + 1, Math.max(cy, cy + dx * 5) + 1, tick);
        }
    }

    /** Translucent HUD card: dark gradient fill (opacity from config), soft drop shadow, and a left
     * accent stripe with a faint accent top edge. */
    public static void hudCard(GuiGraphics g, int x, int y, int w, int h, int accent) {
        // HUD_OPACITY is a percentage. 100 gives fill alpha 178, and 50 gives 89.
        float op = ClientConfig.get(ClientConfig.HUD_OPACITY, 100) / 100.0f;
        g.m_280509_(x + 1, y + 2, x + w + 1, y + h + 2, 0x33000000);
        int top = (int)(178 * op) << 24 | 0x181822;
        int bot = (int)(178 * op) << 24 | 0x0C0C14;
        g.m_280024_(x, y, x + w, y + h, top, bot);
        g.m_280024_(x, y, x + w, y + 10, withAlpha(accent, 0x2A), withAlpha(accent, 0));
        g.m_280509_(x, y, x + 2, y + h, accent);
        g.m_280509_(x + 2, y, x + w, y + 1, withAlpha(accent, 0x70));
        g.m_280509_(x + 2, y + h - 1, x + w, y + h, withAlpha(0xFF000000, 0x80));
    }

    /** Plain 1px rectangle outline. */
    public static void border(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.m_280509_(x, y, x + w, y + 1, color);
        g.m_280509_(x, y + h - 1, x + w, y + h, color);
        g.m_280509_(x, y, x + 1, y + h, color);
        g.m_280509_(x + w - 1, y, x + w, y + h, color);
    }

    /** Dark track with a gradient fill and a soft highlight on the top edge. Optional tick marks if {@code ticks > 1}. */
    public static void bar(GuiGraphics g, int x, int y, int w, int h, float frac, int color, int ticks) {
        frac = Mth.m_14036_(frac, 0f, 1f);

        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF05050A);
        g.m_280024_(x, y, x + w, y + h, 0xFF22222C, 0xFF14141C);
        // The fill width is rounded, e.g. w 194 at 0.5 gives 97. The leading-edge highlight is
        // drawn only while the bar is partly filled.
        int fill = Math.round(w * frac);
        if (fill > 0) {
            g.m_280024_(x, y, x + fill, y + h, lerp(color, 0xFFFFFFFF, 0.22F), scale(color, 0.62F));
            g.m_280509_(x, y, x + fill, y + 1, withAlpha(0xFFFFFFFF, 0x55));
            // Leading-edge highlight.
            if (fill < w) g.m_280509_(x + fill - 1, y, x + fill, y + h, lerp(color, 0xFFFFFFFF, 0.7F));
        }
        if (ticks > 1) {
            for (int i = 1; i < ticks; i++) {
                // Positions use integer division. Four ticks on w 100 fall at 25, 50 and 75.
                int tx = x + (w * i / ticks);
                g.m_280509_(tx, y, tx + 1, y + h, 0x88000000 & 0x78FFFFFF | 0x88000000);
            }
        }
    }

    /** Row backdrop with hover highlight and, on hover, a coloured left bar. */
    public static void row(GuiGraphics g, int x, int y, int w, int h, boolean hover, int bar) {
        g.m_280024_(x, y, x + w, y + h,
                hover ? 0xFF2E2E40 : 0xFF1E1E2A,
                hover ? 0xFF22222F : 0xFF171721);
        g.m_280509_(x, y + h - 1, x + w, y + h, 0x55000000);
        if (hover) {
            g.m_280509_(x, y, x + 2, y + h, bar);
            g.m_280509_(x + 2, y, x + w, y + 1, withAlpha(bar, 0x40));
        }
    }

    /** Small rounded-looking pill/badge (pure rects, 1px beveled edge). */
    public static void pill(GuiGraphics g, int x, int y, int w, int h, int fill, int edge) {
        // Two overlapping rectangles leave the four corner pixels empty, which gives the rounded
        // look. An edge value of 0 draws no outline.
        g.m_280509_(x + 1, y, x + w - 1, y + h, fill);
        g.m_280509_(x, y + 1, x + w, y + h - 1, fill);
        if (edge != 0) {
            g.m_280509_(x + 1, y, x + w - 1, y + 1, edge);
            g.m_280509_(x + 1, y + h - 1, x + w - 1, y + h, edge);
            g.m_280509_(x, y + 1, x + 1, y + h - 1, edge);
            g.m_280509_(x + w - 1, y + 1, x + w, y + h - 1, edge);
        }
    }

    /** Centered title with flanking accent lines. */
    public static void title(GuiGraphics g, Font font, String text, int cx, int y, int color) {
        g.m_280137_(font, text, cx, y, color);
        int half = font.m_92895_(text) / 2;
        int line = withAlpha(color, 0x70);
        // The flanking lines run from 34 to 6 px beyond the text's half-width, with 2 px markers
        // just outside the text.
        g.m_280509_(cx - half - 34, y + 4, cx - half - 6, y + 5, line);
        g.m_280509_(cx + half + 6, y + 4, cx + half + 34, y + 5, line);
        g.m_280509_(cx - half - 6, y + 3, cx - half - 4, y + 6, color);
        g.m_280509_(cx + half + 4, y + 3, cx + half + 6, y + 6, color);
    }

    /** Vertical scrollbar (track + thumb). */
    public static void scrollbar(GuiGraphics g, int x, int y, int w, int h, int thumbH, int thumbY, int color) {
        g.m_280509_(x, y, x + w, y + h, 0xFF14141C);
        g.m_280024_(x, thumbY, x + w, thumbY + thumbH, lerp(color, 0xFFFFFFFF, 0.2F), scale(color, 0.7F));
    }
}
