/*
 * Presents ammo catalog entries as a three-column grid of cards that scrolls one row at a time,
 * and buys the entry of the clicked card. The base class supplies entries, scroll, panel position
 * and the buy call. layout() sizes the grid from the panel height. maxScroll, the drawing method,
 * entryAt and the click handler all map a visible row and column to an entry index with the same
 * formula, so they must change together.
 */
package com.obtania.pointshop.client.gui;

import com.obtania.pointshop.client.ClientModEvents;
import com.obtania.pointshop.client.ClientPointsState;
import com.obtania.pointshop.client.Ui;
import com.obtania.pointshop.shop.ShopCatalog;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

/** Ammo Shop (G): a card grid with per-item icons, counts and prices. */
public class AmmoShopScreen extends ShopBase {

    /**
     * Three 90-pixel cards with 6-pixel gaps span 282 pixels, so starting 6 pixels in, the last
     * card ends at 288, leaving room for the 3-pixel scrollbar at 289 inside the 294-pixel panel.
     */
    private static final int COLS = 3, CARD_W = 90, CARD_H = 54, GAP = 6, PW = 294;

    private int gridTop, visibleRows;

    public AmmoShopScreen() {
        super("Ammo Shop", ShopCatalog.Kind.AMMO, ClientModEvents.AMMO_KEY);
    }

    @Override protected int panelWidth() { return PW; }

    @Override
    protected void layout() {
        gridTop = top + 38;
        // 38 pixels of header and 30 of footer are reserved and each row takes 60 pixels, so a
        // 248-pixel panel gives 180 / 60 = 3 rows; at least one row is kept so a very short panel
        // still shows cards.
        visibleRows = Math.max(1, (panelH - 38 - 30) / (CARD_H + GAP));
    }

    private int totalRows() {
        // Ceiling division: 7 entries give (7 + 2) / 3 = 3 rows, the last one partly filled.
        return (entries.size() + COLS - 1) / COLS;
    }

    /**
     * scroll counts whole rows, so with 5 rows and 3 visible it ranges from 0 to 2.
     */
    @Override protected int maxScroll() { return Math.max(0, totalRows() - visibleRows); }

    private int cardX(int col) { return left + 6 + col * (CARD_W + GAP); }

    private int cardY(int row) { return gridTop + row * (CARD_H + GAP); }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        Ui.panel(g, left, top, PW, panelH, 0xEE10160F, Ui.GREEN);
        Ui.title(g, f_96547_, "AMMO SUPPLY", left + PW / 2, top + 7, 0xFF9BE070);
        drawPoints(g);

        int points = ClientPointsState.getPoints();
        ItemStack hoverStack = null;

        for (int r = 0; r < visibleRows; r++) {
            for (int c = 0; c < COLS; c++) {
                // Row-major index offset by the scrolled rows: scroll 1, row 0, column 2 gives (1
                // + 0) * 3 + 2 = 5.
                int idx = (scroll + r) * COLS + c;
                // Leaves this row at the first missing entry; later rows then also break at once,
                // so nothing past the list is drawn.
                if (idx >= entries.size()) break;
                ShopCatalog.Entry e = entries.get(idx);
                int x = cardX(c), y = cardY(r);
                // Compares the client's cached point count with the cost to colour the border,
                // underline and price red when short; clicking is not blocked by this.
                boolean afford = points >= e.cost();
                boolean hover = in(mouseX, mouseY, x, y, CARD_W, CARD_H);

                g.m_280024_(x, y, x + CARD_W, y + CARD_H, hover ? 0xFF2F4430 : 0xFF1F2C20, hover ? 0xFF223322 : 0xFF161F17);
                Ui.border(g, x, y, CARD_W, CARD_H, afford ? (hover ? 0xFFB6FF8A : Ui.withAlpha(Ui.GREEN, 0x99)) : 0xFF6A3A3A);
                g.m_280509_(x + 1, y + CARD_H - 2, x + CARD_W - 1, y + CARD_H - 1, afford ? Ui.withAlpha(Ui.GREEN, 0x66) : 0x556A3A3A);

                g.m_280480_(e.stack(), x + 6, y + 6);
                g.m_280056_(f_96547_, "x" + e.stack().m_41613_(), x + 28, y + 10, 0xFFDDDDDD, false);
                String itemName = f_96547_.m_92834_(e.stack().m_41786_().getString(), CARD_W - 12);
                g.m_280056_(f_96547_, itemName, x + 6, y + 27, 0xFFFFFFFF, false);
                g.m_280056_(f_96547_, e.cost() + " pts", x + 6, y + CARD_H - 15, afford ? 0xFF55FF55 : 0xFFFF5555, false);

                // Remembered so the tooltip can be drawn after everything else.
                if (hover) hoverStack = e.stack();
            }
        }

        if (entries.isEmpty()) {
            g.m_280137_(f_96547_, emptyMessage(), left + PW / 2, gridTop + 20, 0xFFAAAAAA);
        }

        // Only drawn when rows overflow, which also keeps maxScroll above zero for the division
        // below.
        if (totalRows() > visibleRows) {
            int trackX = left + PW - 5;
            int trackH = visibleRows * (CARD_H + GAP) - GAP;
            // Thumb length is proportional to the visible share but never under 12 pixels: a
            // 174-pixel track with 3 of 5 rows shown gives 174 * 3 / 5 = 104.
            int thumbH = Math.max(12, trackH * visibleRows / totalRows());
            // The thumb slides over the rest of the track: with 174 - 104 = 70 free pixels and
            // scroll 1 of 2, it sits 35 pixels below the grid top.
            int thumbY = gridTop + (int) ((trackH - thumbH) * ((float) scroll / maxScroll()));
            Ui.scrollbar(g, trackX, gridTop, 3, trackH, thumbH, thumbY, Ui.GREEN);
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
        // Drawn after the super call so the item tooltip is painted over the panel and any
        // widgets.
        if (hoverStack != null) g.m_280153_(f_96547_, hoverStack, mouseX, mouseY);
    }

    @Override
    protected ShopCatalog.Entry entryAt(double mx, double my) {
        // Uses the same index formula and bounds as the drawing loop, so the entry returned
        // matches the card drawn under the point; returns null when the point is on no card.
        for (int r = 0; r < visibleRows; r++) {
            for (int c = 0; c < COLS; c++) {
                int idx = (scroll + r) * COLS + c;
                if (idx < entries.size() && in(mx, my, cardX(c), cardY(r), CARD_W, CARD_H)) return entries.get(idx);
            }
        }
        return null;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 buys, and the first card hit buys its entry and consumes the click; other
        // buttons, and clicks outside every card, fall through to the base handler.
        if (button == 0) {
            for (int r = 0; r < visibleRows; r++) {
                for (int c = 0; c < COLS; c++) {
                    int idx = (scroll + r) * COLS + c;
                    if (idx >= entries.size()) break;
                    if (in(mouseX, mouseY, cardX(c), cardY(r), CARD_W, CARD_H)) {
                        buy(entries.get(idx));
                        return true;
                    }
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }
}
