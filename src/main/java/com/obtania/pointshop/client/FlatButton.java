package com.obtania.pointshop.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;

/**
 * Our own flat button instead of the vanilla bevel.
 *
 * Hovering grows the button a touch, lifts it, gives it a coloured halo and
 * sweeps a soft highlight across. A click also pushes it IN for a moment.
 * Disabled buttons stay quiet and grey.
 */
public class FlatButton extends Button {
    private final int accent;
    private float hover = 0f;

    public FlatButton(int x, int y, int w, int h, Component label, OnPress press, int accent) {
        super(x, y, w, h, label, press, f_252438_);
        this.accent = accent;
    }

    public static FlatButton of(String label, OnPress press, int x, int y, int w, int h, int accent) {
        return new FlatButton(x, y, w, h, Component.m_237113_(label), press, accent);
    }

    /* How far the button is pushed in by a click. Animated separately from the
       hover so the dent fades out instead of snapping back. */
    private float press = 0f;
    private float sweep = 0f; // the little light that glides across on hover
    private boolean wasHover = false;

    @Override
    public void m_5691_() {
        press = 1f;
        super.m_5691_();
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mx, int my, float pt) {
        boolean live = Ui.animations();
        // This needs f_93623_ as well as the hover test, so while f_93623_ is false there is no
        // glow, tick or sweep.
        boolean hot = this.f_93623_ && this.m_198029_();
        // This eases 30% of the way toward the target each draw. With animations off it snaps
        // straight there.
        hover = live ? Mth.m_14179_(0.3f, hover, hot ? 1f : 0f) : (hot ? 1f : 0f);
        // The dent fades by 0.08 per draw, so a full press clears after 13 draws.
        press = Math.max(0f, press - 0.08f);
        // A soft tick the moment the cursor lands on it.
        if (hot && !wasHover && live) {
            sweep = 0f;
            Minecraft.m_91087_().m_91106_().m_120367_(
                    SimpleSoundInstance.m_119755_(SoundEvents.f_12495_, 1.9f, 0.18f));
        }
        // This is updated after the entry check. Moving it earlier would stop the tick and the
        // sweep reset from ever firing.
        wasHover = hot;
        if (hot) sweep = Math.min(1.4f, sweep + 0.06f);

        // Visual state: hover grows + lifts, press pulls it back in.
        int grow = Math.round(hover * 1.5f) - Math.round(press * 1.5f);
        int lift = Math.round(hover * 1.0f) - Math.round(press * 1.0f);
        int x = m_252754_() - grow;
        int y = m_252907_() - lift;
        int w = m_5711_() + grow * 2;
        int h = m_93694_() + grow * 2;

        int top0 = Ui.lerp(0xFF2A2A38, Ui.scale(accent, 0.75f) | 0xFF000000, hover);
        int bot0 = Ui.lerp(0xFF1B1B26, Ui.scale(accent, 0.45f) | 0xFF000000, hover);
        if (!f_93623_) { top0 = 0xFF22222A; bot0 = 0xFF18181F; }

        // A coloured halo on hover.
        if (hover > 0.02f)
            g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 2, Ui.withAlpha(accent, (int) (56 * hover)));
        g.m_280509_(x, y + 1, x + w, y + h + 1, 0x44000000); // drop shadow
        g.m_280024_(x, y, x + w, y + h, top0, bot0);
        g.m_280509_(x, y, x + w, y + 1, Ui.withAlpha(0xFFFFFFFF, 0x20 + (int) (0x30 * hover))); // top sheen

        // Accent edge is always there at rest, so the button reads as a colour
        // chip before you touch it. It brightens on hover.
        int baseAccent = 0xFF3A3A44;
        if (f_93623_) baseAccent = Ui.lerp(Ui.scale(accent, 0.7f), accent, hover);
        g.m_280509_(x, y + h - 2, x + w, y + h, baseAccent);

        // A light that travels across the face on hover.
        if (f_93623_ && hover > 0.05f) {
            // sx runs from 0.3w left of the face at sweep 0 to about 0.52w past its right edge at
            // the 1.4 cap, so the band both enters and leaves.
            int sx = x + (int) ((sweep * 1.3f - 0.3f) * w);
            g.m_280588_(x, y, x + w, y + h);
            g.m_280024_(sx - 10, y, sx + 10, y + h, Ui.withAlpha(0xFFFFFFFF, 0), Ui.withAlpha(0xFFFFFFFF, (int) (44 * hover)));
            g.m_280509_(sx, y, sx + 2, y + h, Ui.withAlpha(0xFFFFFFFF, (int) (48 * hover)));
            g.m_280618_();
            // Little accent pips at the ends.
            int pip = (int) (hover * 3f);
            g.m_280509_(x, y + h / 2 - 3, x + pip, y + h / 2 + 3, accent);
            g.m_280509_(x + w - pip, y + h / 2 - 3, x + w, y + h / 2 + 3, accent);
        }

        if (press > 0f) g.m_280509_(x, y, x + w, y + h, Ui.withAlpha(0xFFFFFFFF, (int) (0x40 * press)));

        Font font = Minecraft.m_91087_().f_91062_;
        int textColor = !f_93623_ ? 0xFF777777 : Ui.lerp(0xFFDDDDDD, 0xFFFFFFFF, hover);
        g.m_280653_(font, m_6035_(), x + w / 2, y + (h - 8) / 2 - 1, textColor);
    }
}
