/*
 * Lists attachment catalog entries as one scrolling row per item, each with icon, name and price,
 * and buys the entry of the clicked row. layout() fixes how many 22-pixel rows fit below the
 * header. scroll is an entry index, so the drawing loop, entryAt and the click handler all take
 * entry scroll + i for visible row i over the same row rectangle.
 */
package com.obtania.pointshop.client.gui;

import com.obtania.pointshop.client.ClientModEvents;
import com.obtania.pointshop.client.ClientPointsState;
import com.obtania.pointshop.client.Ui;
import com.obtania.pointshop.shop.ShopCatalog;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

/** Attachment Shop (K): scrollable list of attachments. */
public class AttachmentShopScreen extends ShopBase {

    private static final int PW = 300, ROW_H = 22;
    private int listTop, visibleRows;

    public AttachmentShopScreen() {
        super("Attachment Shop", ShopCatalog.Kind.ATTACHMENT, ClientModEvents.ATTACHMENT_KEY);
    }

    @Override protected int panelWidth() { return PW; }

    @Override
    protected void layout() {
        listTop = top + 38;
        // Uses the same 38-pixel header and 30-pixel footer as the ammo grid, so a 248-pixel panel
        // fits 180 / 22 = 8 rows; at least one row is kept.
        visibleRows = Math.max(1, (panelH - 38 - 30) / ROW_H);
    }

    /**
     * Scrolling moves one entry at a time, so 20 entries with 8 visible allow scroll 0 to 12.
     */
    @Override protected int maxScroll() { return Math.max(0, entries.size() - visibleRows); }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        Ui.panel(g, left, top, PW, panelH, 0xEE0E1320, Ui.BLUE);
        Ui.title(g, f_96547_, "ATTACHMENTS", left + PW / 2, top + 7, 0xFF8CC8FF);
        drawPoints(g);

        int points = ClientPointsState.getPoints();
        // Rows stop 12 pixels short of the right edge to keep the scrollbar column clear. entryAt
        // and the click handler recompute the same bounds and must stay in step with these.
        int rowLeft = left + 6, rowRight = left + PW - 12;
        ItemStack hoverStack = null;

        for (int i = 0; i < visibleRows; i++) {
            int idx = scroll + i;
            if (idx >= entries.size()) break;
            ShopCatalog.Entry e = entries.get(idx);
            int y = listTop + i * ROW_H;
            boolean afford = points >= e.cost();
            // The hit box is ROW_H - 2 tall, which leaves a 2-pixel gap between rows that belongs
            // to no entry.
            boolean hover = in(mouseX, mouseY, rowLeft, y, rowRight - rowLeft, ROW_H - 2);

            Ui.row(g, rowLeft, y, rowRight - rowLeft, ROW_H - 2, hover, afford ? Ui.BLUE : 0xFF6A3A3A);
            if (hover) hoverStack = e.stack();

            g.m_280480_(e.stack(), rowLeft + 3, y + 1);

            // price on the right, fixed position; the item name fills the space between
            String price = e.cost() + " pts";
            int priceW = f_96547_.m_92895_(price);
            g.m_280056_(f_96547_, price, rowRight - 6 - priceW, y + 6, afford ? 0xFF55FF55 : 0xFFFF5555, false);
            // The name gets the space between the 24-pixel icon indent and the right-aligned
            // price, with 6-pixel margins: the row spans 282 pixels, so a 36-pixel price leaves
            // 282 - 6 - 36 - 24 - 6 = 210 pixels, and longer names are cut to that width.
            int nameMax = rowRight - 6 - priceW - (rowLeft + 24) - 6;
            g.m_280056_(f_96547_, f_96547_.m_92834_(e.stack().m_41786_().getString(), nameMax),
                    rowLeft + 24, y + 6, 0xFFFFFFFF, false);
        }

        if (entries.isEmpty()) {
            g.m_280137_(f_96547_, emptyMessage(), left + PW / 2, listTop + 20, 0xFFAAAAAA);
        }

        // Shown only when entries overflow, which keeps maxScroll above zero for the division
        // below; for example, 20 entries, 8 rows and a 174-pixel track give a 69-pixel thumb.
        if (entries.size() > visibleRows) {
            int trackX = left + PW - 8;
            int trackH = visibleRows * ROW_H - 2;
            int thumbH = Math.max(12, trackH * visibleRows / entries.size());
            int thumbY = listTop + (int) ((trackH - thumbH) * ((float) scroll / maxScroll()));
            Ui.scrollbar(g, trackX, listTop, 3, trackH, thumbH, thumbY, Ui.BLUE);
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
        // The tooltip comes after the super call so it overlays the rest of the screen.
        if (hoverStack != null) g.m_280153_(f_96547_, hoverStack, mouseX, mouseY);
    }

    @Override
    protected ShopCatalog.Entry entryAt(double mx, double my) {
        int rowLeft = left + 6, rowRight = left + PW - 12;
        for (int i = 0; i < visibleRows; i++) {
            int idx = scroll + i;
            // Returns the entry whose row contains the point, or null for the gaps between rows,
            // the empty area past the list and anything outside the rows.
            if (idx < entries.size() && in(mx, my, rowLeft, listTop + i * ROW_H, rowRight - rowLeft, ROW_H - 2)) {
                return entries.get(idx);
            }
        }
        return null;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Left button only: a hit on a row buys that entry and consumes the click, while misses
        // and other buttons go to the base handler.
        if (button == 0) {
            int rowLeft = left + 6, rowRight = left + PW - 12;
            for (int i = 0; i < visibleRows; i++) {
                int idx = scroll + i;
                if (idx >= entries.size()) break;
                if (in(mouseX, mouseY, rowLeft, listTop + i * ROW_H, rowRight - rowLeft, ROW_H - 2)) {
                    buy(entries.get(idx));
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }
}
