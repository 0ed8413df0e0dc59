/*
 * Armor shop list on top of ShopBase: entries are grouped by the armor section of their item, and
 * the section string minus its first character is the chip label. layout works out where the list
 * starts and how many 22 pixel rows fit under the chips, and those two fields drive drawing, the
 * scrollbar, maxScroll and hit testing. Drawing, entryAt and clicks each rebuild row boxes from
 * scroll with the same geometry, so they must change together. A left click on a row calls buy.
 */
package com.obtania.pointshop.client.gui;

import com.obtania.pointshop.client.ClientModEvents;
import com.obtania.pointshop.client.ClientPointsState;
import com.obtania.pointshop.client.Ui;
import com.obtania.pointshop.shop.ArmorCatalog;
import com.obtania.pointshop.shop.ShopCatalog;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

/**
 * Armor shop: entries are grouped into ordered armor sections, shown as a scrollable
 * list of rows with item icon, name and price.
 */
public class ArmorShopScreen extends ShopBase {
    private static final int PW = 300;
    private static final int ROW_H = 22;
    private int listTop, visibleRows;

    public ArmorShopScreen() {
        super("Armor Shop", ShopCatalog.Kind.ARMOR, ClientModEvents.ARMOR_KEY);
    }

    @Override protected String categoryOf(ShopCatalog.Entry entry) { return ArmorCatalog.sectionOf(entry.stack()); }
    /**
     * Drops the leading character of the section string; an empty string is returned as it is
     * because substring(1) would throw on it.
     */
    @Override protected String categoryLabel(String sectionWithIcon) { return sectionWithIcon.isEmpty() ? sectionWithIcon : sectionWithIcon.substring(1); }
    @Override protected boolean orderedCategories() { return true; }
    @Override protected int accent() { return Ui.BLUE; }
    @Override protected int panelWidth() { return PW; }

    @Override
    protected void layout() {
        // The list starts 38 pixels below the panel top plus the chip area; the same sum minus
        // another 30 reserved pixels limits the rows.
        listTop = top + 38 + chipAreaHeight();
        // With panelH 250 and a 20 pixel chip area: (250 - 38 - 20 - 30) / 22 = 162 / 22 = 7 rows;
        // the result is never below 1.
        visibleRows = Math.max(1, (panelH - 38 - chipAreaHeight() - 30) / ROW_H);
    }

    /**
     * Highest first-row index, 0 when everything fits; 10 entries with 7 visible rows give 3.
     */
    @Override protected int maxScroll() { return Math.max(0, entries.size() - visibleRows); }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        Ui.panel(g, left, top, PW, panelH, 0xEE0E1320, Ui.BLUE);
        Ui.title(g, this.f_96547_, "ARMOR", left + PW / 2, top + 7, 0xFF8CC8FF);
        drawPoints(g);
        renderChips(g, mouseX, mouseY);

        int points = ClientPointsState.getPoints();
        int rowLeft = left + 6, rowRight = left + PW - 12;
        // Stored during the loop and drawn after super so the item tooltip lies above the widgets.
        ItemStack hoverStack = null;
        for (int i = 0; i < visibleRows; i++) {
            int idx = scroll + i;
            if (idx >= entries.size()) break;
            ShopCatalog.Entry e = entries.get(idx);
            int y = listTop + i * ROW_H;
            // Affordability uses the client's cached points and only changes colours: blue border
            // and green price, or red border and red price.
            boolean afford = points >= e.cost();
            boolean hover = in(mouseX, mouseY, rowLeft, y, rowRight - rowLeft, ROW_H - 2);
            Ui.row(g, rowLeft, y, rowRight - rowLeft, ROW_H - 2, hover, afford ? Ui.BLUE : 0xFF6A3A3A);
            if (hover) hoverStack = e.stack();
            g.m_280480_(e.stack(), rowLeft + 3, y + 1);
            String price = e.cost() + " pts";
            int priceW = this.f_96547_.m_92895_(price);
            g.m_280056_(this.f_96547_, price, rowRight - 6 - priceW, y + 6, afford ? 0xFF55FF55 : 0xFFFF5555, false);
            // Room left for the name between the 24 pixel icon column and the price, with 6 pixel
            // gaps, so long names are cut instead of running into the price.
            int nameMax = rowRight - 6 - priceW - (rowLeft + 24) - 6;
            String name = this.f_96547_.m_92834_(e.stack().m_41786_().getString(), nameMax);
            g.m_280056_(this.f_96547_, name, rowLeft + 24, y + 6, 0xFFFFFFFF, false);
        }
        if (entries.isEmpty()) g.m_280137_(this.f_96547_, emptyMessage(), left + PW / 2, listTop + 20, 0xFFAAAAAA);

        if (entries.size() > visibleRows) {
            int trackX = left + PW - 8, trackH = visibleRows * ROW_H - 2;
            // Only reached when rows overflow, so maxScroll is at least 1 below. With trackH 152
            // (7 rows) and 14 entries the thumb is 152 * 7 / 14 = 76 pixels, and scroll 7 of 7
            // puts it at listTop + 76.
            int thumbH = Math.max(12, trackH * visibleRows / entries.size());
            int thumbY = listTop + (int) ((trackH - thumbH) * ((float) scroll / maxScroll()));
            Ui.scrollbar(g, trackX, listTop, 3, trackH, thumbH, thumbY, Ui.BLUE);
        }

        // super runs after the list so the base screen's widgets draw over it.
        super.m_88315_(g, mouseX, mouseY, partialTick);
        if (hoverStack != null) g.m_280153_(this.f_96547_, hoverStack, mouseX, mouseY);
    }

    /**
     * Uses the same row boxes as drawing and returns null when the cursor is on no visible row.
     */
    @Override
    protected ShopCatalog.Entry entryAt(double mx, double my) {
        int rowLeft = left + 6, rowRight = left + PW - 12;
        for (int i = 0; i < visibleRows; i++) {
            int idx = scroll + i;
            if (idx >= entries.size()) break;
            if (in(mx, my, rowLeft, listTop + i * ROW_H, rowRight - rowLeft, ROW_H - 2)) return entries.get(idx);
        }
        return null;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // A left click on a row buys at once and consumes the event; other buttons and clicks
        // elsewhere go to ShopBase.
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
