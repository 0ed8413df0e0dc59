package com.obtania.pointshop.client;

import com.obtania.pointshop.config.ClientConfig;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/** Shared drawing primitives so every screen sits in one cohesive visual language: layered panels,
 *  glowing accents, gradient bars, hover rows and eased number animation. */
public final class Ui {

    public static final int GOLD = 0xFFC9A227;
    public static final int GREEN = 0xFF6FBF4A;
    public static final int BLUE = 0xFF4A9BE0;
    public static final int RED = 0xFFD94F4F;

    private Ui() {
    }

    // === color helpers ===

    public static int withAlpha(int argb, int alpha) {
        // Alpha is clamped to 0..255; the RGB bits are kept unchanged.
        return (Mth.clamp(alpha, 0, 255) << 24) | (argb & 0xFFFFFF);
    }

    /** Scales the RGB channels; a factor above 1 lightens, below darkens. */
    public static int scale(int argb, float f) {
        int r = Mth.clamp((int) (((argb >> 16) & 0xFF) * f), 0, 255);
        int g = Mth.clamp((int) (((argb >> 8) & 0xFF) * f), 0, 255);
        int b = Mth.clamp((int) ((argb & 0xFF) * f), 0, 255);
        // The original alpha byte is kept. Channels clamp, so 0xC9 (201) times 1.45 gives 255, not
        // 291.
        return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    /** Channel-wise mix of two colors, t in 0..1. */
    public static int lerp(int a, int b, float t) {
        t = Mth.clamp(t, 0f, 1f);
        int out = 0;
        // The loop runs through shift 24, so alpha is interpolated as well as RGB.
        for (int shift = 0; shift <= 24; shift += 8) {
            int ca = (a >> shift) & 0xFF;
            int cb = (b >> shift) & 0xFF;
            // The cast truncates toward zero. Mixing red 201 toward 255 at t 0.35 gives 219.9,
            // which becomes 219.
            out |= (((int) (ca + (cb - ca) * t)) & 0xFF) << shift;
        }
        return out;
    }

    /** Eases a value toward its target each frame; snaps when "smooth numbers" is turned off.
     *  rate is the fraction of the gap closed per call. */
    public static float ease(float shown, float target, float rate) {
        boolean smooth = (Boolean) ClientConfig.get(ClientConfig.SMOOTH_NUMBERS, true);
        // Each call closes a fixed fraction of the gap, so the speed follows the frame rate. At
        // rate 0.2, a gap of 100 becomes 80.
        return smooth ? Mth.lerp(rate, shown, target) : target;
    }

    /** A 0..1 oscillation (~hz cycles/sec) for attention-drawing glows. */
    public static float pulse(double hz) {
        // At 1.2 hz one cycle lasts about 833 ms.
        return 0.5f + 0.5f * (float) Math.sin(System.currentTimeMillis() / 1000.0 * hz * Math.PI * 2);
    }

    // === surfaces ===

    /** The neutral gold-accented layered panel. */
    public static void panel(GuiGraphics g, int x, int y, int w, int h) {
        panel(g, x, y, w, h, 0xEE12121A, GOLD);
    }

    /** Themed panel: stacked soft shadows, a vertical gradient body, an accent header wash with a
     *  rule, a border with clipped corners and two corner accents. */
    public static void panel(GuiGraphics g, int x, int y, int w, int h, int background, int accent) {
        g.fill(x + 2, y + 3, x + w + 2, y + h + 3, 0x44000000);
        g.fill(x + 1, y + 4, x + w + 1, y + h + 2, 0x22000000);
        // The body is inset 1 px so the one-pixel border drawn later sits around it.
        g.fillGradient(x + 1, y + 1, x + w - 1, y + h - 1, scale(background, 1.45f), scale(background, 0.8f));
        // accent wash down the top and a stronger rule along the top edge
        g.fillGradient(x + 1, y + 1, x + w - 1, y + 14, withAlpha(accent, 48), withAlpha(accent, 0));
        g.fill(x + 1, y + 1, x + w - 1, y + 2, withAlpha(accent, 204));
        // border, leaving the corner pixels out
        int edge = withAlpha(accent, 144);
        g.fill(x + 2, y, x + w - 2, y + 1, edge);
        g.fill(x + 2, y + h - 1, x + w - 2, y + h, edge);
        g.fill(x, y + 2, x + 1, y + h - 2, edge);
        g.fill(x + w - 1, y + 2, x + w, y + h - 2, edge);
        // top-left and bottom-right L-accents in a brighter tone of the accent
        int bright = lerp(accent, 0xFFFFFFFF, 0.35f);
        for (int i = 0; i < 2; i++) {
            int cx = i == 0 ? x : x + w - 1;
            int cy = i == 0 ? y : y + h - 1;
            int dx = i == 0 ? 1 : -1;
            // dx mirrors the arms for the bottom-right corner, and min/max keep the fill
            // coordinates ordered. Each arm covers 6 pixels including the corner pixel.
            g.fill(Math.min(cx, cx + dx * 5), cy, Math.max(cx, cx + dx * 5) + 1, cy + 1, bright);
            g.fill(cx, Math.min(cy, cy + dx * 5), cx + 1, Math.max(cy, cy + dx * 5) + 1, bright);
        }
    }

    /** In-gameplay card (points / wave HUD): dark layered surface with an accent left bar,
     *  its body faded by the configured HUD opacity. */
    public static void hudCard(GuiGraphics g, int x, int y, int w, int h, int accent) {
        float op = ((Integer) ClientConfig.get(ClientConfig.HUD_OPACITY, 100)) / 100f;
        g.fill(x + 1, y + 2, x + w + 1, y + h + 2, 0x33000000);
        // 0xB2 (178) is the body alpha at 100 %; at 50 % opacity it becomes 89. Only the body
        // fades; the accent strips keep their own alpha.
        int a = (int) (0xB2 * op);
        g.fillGradient(x, y, x + w, y + h, (a << 24) | 0x181822, (a << 24) | 0x0C0C14);
        g.fillGradient(x, y, x + w, y + 10, withAlpha(accent, 42), withAlpha(accent, 0));
        g.fill(x, y, x + 2, y + h, accent);
        g.fill(x + 2, y, x + w, y + 1, withAlpha(accent, 112));
        g.fill(x + 2, y + h - 1, x + w, y + h, withAlpha(0xFF000000, 128));
    }

    /** A one-pixel frame. */
    public static void border(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.fill(x, y, x + w, y + 1, color);
        g.fill(x, y + h - 1, x + w, y + h, color);
        g.fill(x, y, x + 1, y + h, color);
        g.fill(x + w - 1, y, x + w, y + h, color);
    }

    // === bars & rows ===

    /** Progress bar: gradient fill with a top shine and a hot leading edge, on a recessed track,
     *  optionally carved into equal ticks. */
    public static void bar(GuiGraphics g, int x, int y, int w, int h, float progress, int color, int ticks) {
        progress = Mth.clamp(progress, 0f, 1f);
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF05050A);
        g.fillGradient(x, y, x + w, y + h, 0xFF22222C, 0xFF14141C);
        // Rounding can leave a tiny progress unfilled: w 100 at 0.004 gives 0, so nothing is
        // drawn.
        int fill = Math.round(w * progress);
        if (fill > 0) {
            g.fillGradient(x, y, x + fill, y + h, lerp(color, 0xFFFFFFFF, 0.22f), scale(color, 0.62f));
            g.fill(x, y, x + fill, y + 1, withAlpha(0xFFFFFFFF, 85));
            // The bright leading edge is drawn only on a partial fill, never on a full bar.
            if (fill < w) {
                g.fill(x + fill - 1, y, x + fill, y + h, lerp(color, 0xFFFFFFFF, 0.7f));
            }
        }
        if (ticks > 1) {
            for (int i = 1; i < ticks; i++) {
                // Tick positions use integer division: w 100 with 3 ticks puts marks at 33 and 66.
                int tx = x + w * i / ticks;
                g.fill(tx, y, tx + 1, y + h, 0x88000000);
            }
        }
    }

    /** A list row: lighter under the hover with an accent edge, and a soft base divider. */
    public static void row(GuiGraphics g, int x, int y, int w, int h, boolean hover, int accent) {
        g.fillGradient(x, y, x + w, y + h, hover ? 0xFF2E2E40 : 0xFF1E1E2A,
                hover ? 0xFF22222F : 0xFF171721);
        g.fill(x, y + h - 1, x + w, y + h, 0x55000000);
        if (hover) {
            g.fill(x, y, x + 2, y + h, accent);
            g.fill(x + 2, y, x + w, y + 1, withAlpha(accent, 64));
        }
    }

    /** A small rounded chip: fill plus an optional outline, corners clipped with single fills. */
    public static void pill(GuiGraphics g, int x, int y, int w, int h, int fillColor, int edge) {
        // Two overlapping rectangles cut one pixel from each corner.
        g.fill(x + 1, y, x + w - 1, y + h, fillColor);
        g.fill(x, y + 1, x + w, y + h - 1, fillColor);
        // An edge of 0 means no outline.
        if (edge != 0) {
            g.fill(x + 1, y, x + w - 1, y + 1, edge);
            g.fill(x + 1, y + h - 1, x + w - 1, y + h, edge);
            g.fill(x, y + 1, x + 1, y + h - 1, edge);
            g.fill(x + w - 1, y + 1, x + w, y + h - 1, edge);
        }
    }

    /** A screen title flanked by translucent accent rules with small end marks. */
    public static void title(GuiGraphics g, Font font, String text, int cx, int y, int color) {
        g.drawCenteredString(font, text, cx, y, color);
        int half = font.width(text) / 2;
        int line = withAlpha(color, 112);
        // Each rule is 28 px long and starts 6 px from the text.
        g.fill(cx - half - 34, y + 4, cx - half - 6, y + 5, line);
        g.fill(cx + half + 6, y + 4, cx + half + 34, y + 5, line);
        g.fill(cx - half - 6, y + 3, cx - half - 4, y + 6, color); // end marks
        g.fill(cx + half + 4, y + 3, cx + half + 6, y + 6, color);
    }

    /** A slim scrollbar track with its thumb. */
    public static void scrollbar(GuiGraphics g, int x, int y, int w, int h, int thumbH, int thumbY, int accent) {
        g.fill(x, y, x + w, y + h, 0xFF14141C);
        // thumbY is an absolute y, not relative to the track, and the thumb is not clamped to the
        // track.
        g.fillGradient(x, thumbY, x + w, thumbY + thumbH, lerp(accent, 0xFFFFFFFF, 0.2f), scale(accent, 0.7f));
    }
}
