package com.obtania.pointshop.client;

import com.obtania.pointshop.config.ClientConfig;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/**
 * Shared look for the point-shop UI. Every screen draws through these so the
 * whole client feels like one product: same panel, same borders, same bars.
 */
public final class Ui {
    private Ui() {}

    public static final int GOLD = 0xFFC9A227;
    public static final int GREEN = 0xFF6FBF4A;
    public static final int BLUE = 0xFF4A9BE0;
    public static final int RED = 0xFFD94F4F;

    /** Set the alpha of an 0xAARRGGBB colour, leaving RGB alone. */
    public static int withAlpha(int argb, int alpha) {
        // The alpha is clamped to 0..255, so a computed value like 56 * hover can never spill into
        // the RGB bits.
        return (Mth.m_14045_(alpha, 0, 255) << 24) | (argb & 0x00FFFFFF);
    }

    /** Darken (or brighten) a colour: factor 1 = unchanged, 0 = black. */
    public static int scale(int argb, float factor) {
        // Alpha is kept as it is. Channels are clamped, so factors above 1 saturate instead of
        // wrapping: 0x12 * 1.45 = 26 (0x1A), and 0xC0 * 1.45 caps at 255.
        int a = (argb >> 24) & 0xFF;
        int r = Mth.m_14045_((int) (((argb >> 16) & 0xFF) * factor), 0, 255);
        int g = Mth.m_14045_((int) (((argb >> 8) & 0xFF) * factor), 0, 255);
        int b = Mth.m_14045_((int) ((argb & 0xFF) * factor), 0, 255);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /** Mix two colours by t (0 = c1, 1 = c2). */
    public static int lerp(int c1, int c2, float t) {
        t = Mth.m_14036_(t, 0f, 1f);
        int out = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int a = (c1 >> shift) & 0xFF, b = (c2 >> shift) & 0xFF;
            // Every channel, alpha included, is truncated toward zero. Mixing 0x00 and 0xFF at t =
            // 0.5 gives 0x7F.
            out |= ((int) (a + (b - a) * t) & 0xFF) << shift;
        }
        return out;
    }

    /** Smoothed approach toward a target; gated by the client setting. */
    public static float ease(float shown, float target, float speed) {
        boolean smooth = ClientConfig.get(ClientConfig.SMOOTH_NUMBERS, true);
        return smooth ? Mth.m_14179_(speed, shown, target) : target;
    }

    /** True if the player has opted into gentle motion. */
    public static boolean animations() { return ClientConfig.get(ClientConfig.SMOOTH_NUMBERS, true); }

    /** A slow 0->1 pulse, for things that should breathe without flashing. */
    public static float pulse(double hz) {
        // Ranges 0..1. hz 0.6 gives a period of about 1.67 s.
        return 0.5f + 0.5f * (float) Math.sin(System.currentTimeMillis() / 1000.0 * hz * Math.PI * 2);
    }

    /** Default accent for a panel: gold. */
    public static void panel(GuiGraphics g, int x, int y, int w, int h) {
        panel(g, x, y, w, h, 0xEE12121A, GOLD);
    }

    /**
     * The control panel used everywhere. Top-lit gradient, an accent wash
     * across the masthead, a thin accent frame and brighter corner brackets.
     */
    public static void panel(GuiGraphics g, int x, int y, int w, int h, int fill, int accent) {
        g.m_280509_(x + 2, y + 3, x + w + 2, y + h + 3, 0x44000000); // soft drop shadow
        g.m_280509_(x + 1, y + 4, x + w + 1, y + h + 2, 0x22000000);
        g.m_280024_(x + 1, y + 1, x + w - 1, y + h - 1, Ui.scale(fill, 1.45f), Ui.scale(fill, 0.80f));
        // Masthead wash - the screen's accent lives here
        g.m_280024_(x + 1, y + 1, x + w - 1, y + 14, Ui.withAlpha(accent, 0x30), Ui.withAlpha(accent, 0x00));
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 2, Ui.withAlpha(accent, 0xCC)); // crisp top light
        // A faint sheen gliding along the top edge: gives the panel something to
        // look at instead of a frozen frame.
        if (animations() && w > 40) {
            // The band centre moves from x - 19 to x + w + 21 every 3.2 s. Its 28 px width is
            // clamped to the inner face, and the draw is skipped once it is fully outside.
            double phase = (System.currentTimeMillis() % 3200) / 3200.0;
            int gx = x + 1 + (int) (phase * (w + 40)) - 20;
            int x1 = Math.max(x + 1, gx - 14), x2 = Math.min(x + w - 1, gx + 14);
            if (x2 > x1) g.m_280024_(x1, y + 1, x2, y + 3,
                    Ui.withAlpha(0xFFFFFFFF, 0x90), Ui.withAlpha(accent, 0x00));
        }
        int br = Ui.withAlpha(accent, 0x90);
        g.m_280509_(x + 2, y, x + w - 2, y + 1, br);
        g.m_280509_(x + 2, y + h - 1, x + w - 2, y + h, br);
        g.m_280509_(x, y + 2, x + 1, y + h - 2, br);
        g.m_280509_(x + w - 1, y + 2, x + w, y + h - 2, br);
        // Corner brackets on the top-left and bottom-right, pulsing gently when
        // animations are on.
        int corner = Ui.lerp(accent, 0xFFFFFFFF, 0.35f + (animations() ? 0.25f * Ui.pulse(0.6) : 0f));
        // i = 0 is the top-left corner with arms going right and down. i = 1 is the bottom-right
        // corner with dx = -1 turning them left and up. min/max keep the coordinates ordered, and
        // the +1 makes each arm 6 px.
        for (int i = 0; i < 2; i++) {
            int cx = i == 0 ? x : x + w - 1, cy = i == 0 ? y : y + h - 1;
            int dx = i == 0 ? 1 : -1;
            g.m_280509_(Math.min(cx, cx + dx * 5), cy, Math.max(cx, cx + dx * 5) + 1, cy + 1, corner);
            g.m_280509_(cx, Math.min(cy, cy + dx * 5), cx + 1, Math.max(cy, cy + dx * 5) + 1, corner);
        }
    }

    /**
     * A floating HUD card. Tighter and softer than the shop panel, with an
     * accent spine. Translucent per the HUD opacity setting.
     */
    public static void hudCard(GuiGraphics g, int x, int y, int w, int h, int accent) {
        float op = ClientConfig.get(ClientConfig.HUD_OPACITY, 100) / 100f;
        g.m_280509_(x + 1, y + 2, x + w + 1, y + h + 2, 0x33000000);
        // The opacity scales the base alpha 0xB2. A setting of 50 gives 89.
        int a = (int) (0xB2 * op);
        g.m_280024_(x, y, x + w, y + h, (a << 24) | 0x181822, (a << 24) | 0x0C0C14);
        g.m_280024_(x, y, x + w, y + 10, Ui.withAlpha(accent, 0x2A), Ui.withAlpha(accent, 0x00));
        g.m_280509_(x, y, x + 2, y + h, accent); // single accent spine
        g.m_280509_(x + 2, y, x + w, y + 1, Ui.withAlpha(accent, 0x70));
        g.m_280509_(x + 2, y + h - 1, x + w, y + h, Ui.withAlpha(0xFF000000, 0x80));
    }

    /** A 1px frame tinted to the element's state. */
    public static void border(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.m_280509_(x, y, x + w, y + 1, color);
        g.m_280509_(x, y + h - 1, x + w, y + h, color);
        g.m_280509_(x, y, x + 1, y + h, color);
        g.m_280509_(x + w - 1, y, x + w, y + h, color);
    }

    /**
     * A progress bar.
     * {@code color} is the fill; the track is a recessed dark slot.
     * {@code ticks} marks discrete sub-steps so "how close to the next one"
     * reads at a glance.
     */
    public static void bar(GuiGraphics g, int x, int y, int w, int h, float progress, int color, int ticks) {
        progress = Mth.m_14036_(progress, 0f, 1f);
        // Track: a recessed slot.
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF05050A);
        g.m_280024_(x, y, x + w, y + h, 0xFF22222C, 0xFF14141C);

        // Example: w = 100 and progress 0.333 give 33 px.
        int fillW = Math.round(w * progress);
        if (fillW > 0) {
            // Fill with a lit top edge - reads as a physical bar, not a rectangle.
            g.m_280024_(x, y, x + fillW, y + h, Ui.lerp(color, 0xFFFFFFFF, 0.22f), Ui.scale(color, 0.62f));
            g.m_280509_(x, y, x + fillW, y + 1, Ui.withAlpha(0xFFFFFFFF, 0x55));
            // The bright leading column is drawn on the last filled pixel, and only while the bar
            // is not full.
            if (fillW < w) g.m_280509_(x + fillW - 1, y, x + fillW, y + h, Ui.lerp(color, 0xFFFFFFFF, 0.7f));
        }

        // Discrete sub-tick marks, cut INTO the fill so they read on any colour.
        if (ticks > 1) {
            for (int i = 1; i < ticks; i++) {
                // Ticks sit at integer fractions of w: w = 100 and ticks = 3 give x + 33 and x +
                // 66. They are drawn after the fill so they cut into it.
                int tx = x + (w * i) / ticks;
                g.m_280509_(tx, y, tx + 1, y + h, 0x88000000);
            }
        }
    }

    /** A list/detail row. A hovered row gets an accent stripe. */
    public static void row(GuiGraphics g, int x, int y, int w, int h, boolean hover, int accent) {
        int top = hover ? 0xFF2E2E40 : 0xFF1E1E2A;
        int bot = hover ? 0xFF22222F : 0xFF171721;
        g.m_280024_(x, y, x + w, y + h, top, bot);
        g.m_280509_(x, y + h - 1, x + w, y + h, 0x55000000);
        if (hover) {
            g.m_280509_(x, y, x + 3, y + h, accent);
            g.m_280509_(x + 3, y, x + w, y + 1, Ui.withAlpha(accent, 0x40));
            // One soft light passing across.
            if (animations()) {
                double phase = (System.currentTimeMillis() % 1400) / 1400.0;
                int gx = x + (int) (phase * (w + 30)) - 15;
                // The band starts at x + 3 so it never covers the accent stripe.
                int x1 = Math.max(x + 3, gx - 15), x2 = Math.min(x + w, gx + 15);
                if (x2 > x1) g.m_280024_(x1, y, x2, y + h - 1,
                        Ui.withAlpha(accent, 0x00), Ui.withAlpha(accent, 0x2A));
            }
        }
    }

    /**
     * A pill: body with clipped corners. {@code edge} adds a 1px frame in that
     * colour.
     */
    public static void pill(GuiGraphics g, int x, int y, int w, int h, int fillColor, int edge) {
        // Two overlapping rectangles leave the four corner pixels unpainted, which gives the
        // clipped corners.
        g.m_280509_(x + 1, y, x + w - 1, y + h, fillColor);
        g.m_280509_(x, y + 1, x + w, y + h - 1, fillColor);
        // An edge of 0 means no frame.
        if (edge != 0) {
            g.m_280509_(x + 1, y, x + w - 1, y + 1, edge);
            g.m_280509_(x + 1, y + h - 1, x + w - 1, y + h, edge);
            g.m_280509_(x, y + 1, x + 1, y + h - 1, edge);
            g.m_280509_(x + w - 1, y + 1, x + w, y + h - 1, edge);
        }
    }

    /** Centred heading with a hairline rule - every panel opens the same way. */
    public static void title(GuiGraphics g, Font font, String text, int cx, int y, int color) {
        g.m_280137_(font, text, cx, y, color);
        // The rules are 28 px long with a 6 px gap on each side of the text. The bright points sit
        // at the gap ends.
        int half = font.m_92895_(text) / 2;
        int rule = Ui.withAlpha(color, 0x70);
        g.m_280509_(cx - half - 34, y + 4, cx - half - 6, y + 5, rule);
        g.m_280509_(cx + half + 6, y + 4, cx + half + 34, y + 5, rule);
        // Two bright points bracketing the words.
        int pt = animations() ? Ui.lerp(color, 0xFFFFFFFF, 0.6f * Ui.pulse(0.8)) : color;
        g.m_280509_(cx - half - 6, y + 3, cx - half - 4, y + 6, pt);
        g.m_280509_(cx + half + 4, y + 3, cx + half + 6, y + 6, pt);
    }

    /** A slim scrollbar that matches the panel rather than vanilla's block. */
    public static void scrollbar(GuiGraphics g, int x, int y, int w, int h, int thumbH, int thumbY, int accent) {
        g.m_280509_(x, y, x + w, y + h, 0xFF14141C);
        g.m_280024_(x, thumbY, x + w, thumbY + thumbH, Ui.lerp(accent, 0xFFFFFFFF, 0.2f), Ui.scale(accent, 0.7f));
    }
}
