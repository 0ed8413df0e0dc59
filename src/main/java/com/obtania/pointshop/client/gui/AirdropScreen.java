/*
 * Draws the crate menu's panel, slot boxes and a vertical scrollbar, and turns wheel turns and
 * scrollbar drags into a row offset on the menu. scrollTo sets the offset locally first and sends
 * an AirdropScrollPacket only when the menu's offset really changed, so repeated positions cost no
 * traffic. The dragging flag is shared by the press, drag and release handlers and also picks the
 * thumb colour. Thumb size and position come from the menu's VIEW_ROWS and TOTAL_ROWS constants.
 */
package com.obtania.pointshop.client.gui;

import com.obtania.pointshop.block.AirdropMenu;
import com.obtania.pointshop.network.AirdropScrollPacket;
import com.obtania.pointshop.network.PointNetwork;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * Crate inventory view: the top rows show a window into the crate's rows. A slim
 * scrollbar drives the menu's row offset (-> AirdropScrollPacket).
 * All data handling lives in {@link AirdropMenu}; this class only draws and scrolls.
 */
public class AirdropScreen extends AbstractContainerScreen<AirdropMenu> {

    /**
     * Track box in panel-relative pixels; drawing, the press hit test and dragTo all use these
     * four values, so moving one edge moves both the picture and the input area.
     */
    private static final int BAR_X = 177;
    private static final int BAR_Y = 18;
    private static final int BAR_W = 12;
    private static final int BAR_H = 108;

    /**
     * Set by a left press inside the track and cleared by any button release; while set, each drag
     * event moves the thumb and it is drawn in the brighter colour.
     */
    private boolean dragging = false;

    public AirdropScreen(AirdropMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // The panel is 196 by 222; the scrollbar track, at 177 to 189 across, fits inside that
        // width.
        this.f_97726_ = 196;
        this.f_97727_ = 222;
        this.f_97731_ = 129;
        this.f_97729_ = 6;
    }

    private void scrollTo(int rows) {
        int before = f_97732_.getOffsetRows();
        // The offset is read back after setOffset instead of trusting rows, so the comparison and
        // the packet use whatever value the menu kept.
        f_97732_.setOffset(rows);
        if (f_97732_.getOffsetRows() != before) {
            PointNetwork.CHANNEL.sendToServer(new AirdropScrollPacket(f_97732_.getOffsetRows()));
        }
    }

    /**
     * Thumb height is the track's share of visible rows, never under 14 pixels; with 6 of 12 rows
     * the 108 pixel track gives a 54 pixel thumb.
     */
    private int thumbHeight() { return Math.max(14, BAR_H * AirdropMenu.VIEW_ROWS / AirdropMenu.TOTAL_ROWS); }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        this.m_280273_(g);
        super.m_88315_(g, mx, my, pt);
        this.m_280072_(g, mx, my);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mx, int my) {
        int x = this.f_97735_, y = this.f_97736_;
        // main panel
        g.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, 0xFF1B2117);
        g.m_280509_(x + 1, y + 1, x + this.f_97726_ - 1, y + this.f_97727_ - 1, 0xFF2B3424);
        // accent stripe
        g.m_280509_(x, y, x + this.f_97726_, y + 2, 0xFF6E8A45);

        // slot backgrounds
        for (Slot s : f_97732_.f_38839_) {
            int sx = x + s.f_40220_ - 1, sy = y + s.f_40221_ - 1; // 18x18 box around the 16px item
            g.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF0F130C);
            g.m_280509_(sx + 1, sy + 1, sx + 17, sy + 17, 0xFF454F3A);
        }

        // scrollbar track + thumb
        int bx = x + BAR_X, by = y + BAR_Y;
        g.m_280509_(bx, by, bx + BAR_W, by + BAR_H, 0xFF0F130C);
        int th = thumbHeight();
        int range = AirdropMenu.TOTAL_ROWS - AirdropMenu.VIEW_ROWS; // highest row offset
        // The thumb top moves linearly from the track top at offset 0 to the track bottom at the
        // highest offset; Math.max keeps the divisor at 1 when range is 0. With th 54, range 6 and
        // offset 3: by + 54 * 3 / 6 = by + 27.
        int ty = by + (BAR_H - th) * f_97732_.getOffsetRows() / Math.max(1, range);
        g.m_280509_(bx + 1, ty, bx + BAR_W - 1, ty + th, dragging ? 0xFFB5D77E : 0xFF8FB25A);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {
        // title on the left, row hint right-aligned and muted
        g.m_280614_(this.f_96547_, this.f_96539_, 8, this.f_97729_, 0xFFE8F0D8, false);
        // Row numbers in the label are one-based, so offset 0 reads "Rows 1-" followed by
        // VIEW_ROWS.
        int from = f_97732_.getOffsetRows() + 1;
        String rows = "Rows " + from + "-" + (from + AirdropMenu.VIEW_ROWS - 1) + " / " + AirdropMenu.TOTAL_ROWS;
        g.m_280056_(this.f_96547_, rows, this.f_97726_ - 8 - this.f_96547_.m_92895_(rows),
            this.f_97729_, 0xFF9AA88A, false);
        g.m_280614_(this.f_96547_, this.f_169604_, 8, this.f_97731_, 0xFFE8F0D8, false);
    }

    // ---- scrollbar drag ---------------------------------------------------------------

    private void dragTo(double my) {
        int th = thumbHeight();
        int range = AirdropMenu.TOTAL_ROWS - AirdropMenu.VIEW_ROWS;
        // The thumb centre follows the cursor: rel is 0 when the cursor is th/2 below the track
        // top and 1 when it is th/2 above the bottom, then it is clamped to 0..1 and rounded to
        // the nearest offset, e.g. rel 0.4 with range 6 gives 2.4, rounded to 2.
        double rel = (my - this.f_97736_ - BAR_Y - th / 2.0) / Math.max(1.0, BAR_H - th);
        scrollTo((int) Math.round(Math.max(0.0, Math.min(1.0, rel)) * range));
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Only a left press inside the track starts a drag; the thumb jumps to the cursor at once
        // and the event is consumed instead of going to super.
        if (button == 0 && mx >= this.f_97735_ + BAR_X && mx < this.f_97735_ + BAR_X + BAR_W
            && my >= this.f_97736_ + BAR_Y && my < this.f_97736_ + BAR_Y + BAR_H) {
            dragging = true;
            dragTo(my);
            return true;
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        if (dragging) { dragTo(my); return true; }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // Cleared for any button before super runs, so no drag continues after a release.
        dragging = false;
        return super.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        int step = this.m_96638_() ? AirdropMenu.VIEW_ROWS : 1;
        // A positive delta lowers the offset and a negative one raises it; signum turns any delta
        // size into a single step. When m_96638_ is true the step is a whole view of VIEW_ROWS
        // rows.
        scrollTo(f_97732_.getOffsetRows() - (int) Math.signum(delta) * step);
        return true;   // the wheel always scrolls the crate
    }
}
