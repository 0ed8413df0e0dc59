/*
 * Draws the player's point total in a card anchored to a configurable screen corner, with the
 * number easing toward ClientPointsState.getPoints() across frames through the static shown. When
 * the last gain is under GAIN_MS old and positive, the card brightens and a green "+N" rises away
 * from it while fading. render applies the configured scale and hands draw the screen size divided
 * by it, so corner offsets stay 6 scaled units from the edge.
 */
package com.obtania.pointshop.client;

import com.obtania.pointshop.config.ClientConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Drawable points HUD: dark card with a gold accent, a gold ingot icon and an
 * animated (eased) count, plus a "+N" gain popup that rises and fades when points are earned. */
public final class PointsHud {

    private static final long GAIN_MS = 1600L;
    /**
     * Persists across frames; -1 marks it unset so the first frame jumps straight to the total
     * instead of counting up from zero.
     */
    private static float shown = -1;

    private PointsHud() {}

    /** Renders the points HUD with the HUD's own scaling applied (corner-anchored). */
    public static void render(GuiGraphics g, int screenWidth, int screenHeight) {
        if (!ClientConfig.get(ClientConfig.POINTS_HUD, true)) return;
        float s = ClientConfig.get(ClientConfig.POINTS_SCALE, 1.0D).floatValue();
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
        Font font = mc.f_91062_;

        int target = ClientPointsState.getPoints();
        if (shown < 0) shown = target;
        shown = Ui.ease(shown, target, 0.2F);
        // Snapping ends the easing tail exactly, so 99.5 with a target of 100 shows 100 rather
        // than creeping forever.
        if (Math.abs(shown - target) < 0.6F) shown = target;
        String text = String.valueOf(Math.round(shown));

        long age = System.currentTimeMillis() - ClientPointsState.getLastGainTime();
        // age >= 0 rejects a gain time ahead of the local clock, and only positive gains trigger
        // the popup.
        boolean recent = age >= 0 && age < GAIN_MS && ClientPointsState.getLastGain() > 0;

        // Corner anchoring: 0 = top-right, 1 = top-left, 2 = bottom-right, 3 = bottom-left.
        int cw = 26 + font.m_92895_(text) + 8;
        int ch = 20;
        int corner = ClientConfig.get(ClientConfig.POINTS_CORNER, 0);
        boolean onRight = corner == 0 || corner == 2;
        // Values outside 0 to 3 fall through these tests too: 5 counts as bottom-left.
        boolean onBottom = corner >= 2;
        int x = onRight ? screenWidth - cw - 6 : 6;
        int y = onBottom ? screenHeight - ch - 6 : 6;

        // The blend weight runs from 1 at the moment of gain to 0 at GAIN_MS.
        int border = recent ? Ui.lerp(Ui.GOLD, 0xFFFFE680, 1F - age / (float) GAIN_MS) : Ui.GOLD;
        Ui.hudCard(g, x, y, cw, ch, border);
        g.m_280480_(new ItemStack(Items.f_42587_), x + 6, y + 2);
        g.m_280056_(font, text, x + 26, y + 6, recent ? 0xFFFFF2B0 : 0xFFFFFFFF, true);

        if (recent) {
            // Alpha drops linearly with a floor of 8; at 800 ms it is 255 - 127 = 128.
            int alpha = Math.max(8, 255 - (int)(age * 255 / GAIN_MS));
            // Rises one pixel per 90 ms and is capped at 10 below, reached by 900 ms; bottom
            // corners move it upward, top corners downward, always away from the card.
            int rise = (int)(age / 90);
            String gain = "+" + ClientPointsState.getLastGain();
            // On right corners the popup is right-aligned to the card's right edge.
            int gx = onRight ? x + cw - font.m_92895_(gain) : x;
            int gy = onBottom ? y - 12 - Math.min(rise, 10) : y + ch + 3 + Math.min(rise, 10);
            g.m_280056_(font, gain, gx, gy, alpha << 24 | 0x55FF55, true);
        }
    }
}
