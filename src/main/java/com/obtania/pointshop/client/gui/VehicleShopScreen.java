/*
 * Lists the vehicles with 3D previews, followed by the vehicle ammo. buildEntries appends SW_AMMO
 * entries to the VEHICLE ones, and categoryOf files them under two categories whose leading digit
 * fixes chip order and is stripped for display. Drawing, entryAt and the click handler share one
 * row geometry indexed from scroll. A left click on a row calls buy, while editor right clicks
 * reach the base class through entryAt.
 */
package com.obtania.pointshop.client.gui;

import com.obtania.pointshop.client.ClientCatalog;
import com.obtania.pointshop.client.ClientModEvents;
import com.obtania.pointshop.client.ClientPointsState;
import com.obtania.pointshop.client.Ui;
import com.obtania.pointshop.client.VehiclePreview;
import com.obtania.pointshop.shop.ShopCatalog;
import com.obtania.pointshop.shop.SwCatalog;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * The vehicle catalog as a list with live 3D previews of each vehicle, followed by
 * the vehicle ammo entries.
 */
public class VehicleShopScreen extends ShopBase {

    private static final int ORANGE = 0xFFE0762B;
    private static final int PW = 300;
    /**
     * The row pitch; each row is drawn 2 px shorter to leave a gap.
     */
    private static final int ROW_H = 38;

    private int listTop;
    private int visibleRows;

    public VehicleShopScreen() {
        super("Vehicle Shop", ShopCatalog.Kind.VEHICLE, ClientModEvents.VEHICLE_KEY);
    }

    @Override
    public void m_7861_() {
        super.m_7861_();
        // Clears VehiclePreview state when m_7861_ runs for this screen.
        VehiclePreview.clear();
    }

    @Override
    protected List<ShopCatalog.Entry> buildEntries() {
        List<ShopCatalog.Entry> out = new ArrayList<>(super.buildEntries());
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null && ClientCatalog.isLoaded()) {
            out.addAll(ShopCatalog.clientEntries(mc.f_91073_.m_7465_(),
                    mc.f_91073_.m_9598_(), ShopCatalog.Kind.SW_AMMO, ClientCatalog.getPrices()));
        }
        return out;
    }

    @Override
    protected String categoryOf(ShopCatalog.Entry entry) {
        // The leading digit sorts Vehicles before Ammo under orderedCategories, and categoryLabel
        // removes it.
        return entry.kind() == ShopCatalog.Kind.SW_AMMO ? "1Ammo" : "0Vehicles";
    }

    @Override
    protected String categoryLabel(String category) {
        // Drops the ordering digit, so "1Ammo" becomes "Ammo". The guard keeps an empty value from
        // throwing in substring.
        return category.isEmpty() ? category : category.substring(1);
    }

    @Override
    protected boolean orderedCategories() {
        return true;
    }

    @Override
    protected int accent() {
        return ORANGE;
    }

    @Override
    protected int panelWidth() {
        return PW;
    }

    @Override
    protected void layout() {
        // The list starts below the 38 px header and the chip area.
        listTop = top + 38 + chipAreaHeight();
        // Counts the rows that fit between the header, the chips and the 30 px footer, with at
        // least one. A panelH of 240 with one chip row (16) gives (240-38-16-30)/38 = 4.
        visibleRows = Math.max(1, (panelH - 38 - chipAreaHeight() - 30) / ROW_H);
    }

    @Override
    protected int maxScroll() {
        // scroll is a row index, so the furthest position shows the last visibleRows entries. The
        // result is 0 when everything fits.
        return Math.max(0, entries.size() - visibleRows);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        Ui.panel(g, left, top, PW, panelH, 0xEE1A1209, ORANGE);
        Ui.title(g, f_96547_, "VEHICLES & AMMO", left + PW / 2, top + 7, 0xFFFFB070);

        drawPoints(g);
        renderChips(g, mouseX, mouseY);

        int points = ClientPointsState.getPoints();
        int preview = 44;
        int rowLeft = left + 6;
        int rowRight = left + PW - 12;
        // Stack of the hovered row, whose tooltip is drawn after the widgets so it lies on top.
        ItemStack deferred = null;

        for (int i = 0; i < visibleRows; i++) {
            int idx = scroll + i;
            if (idx >= entries.size()) {
                break;
            }
            ShopCatalog.Entry e = entries.get(idx);
            int y = listTop + i * ROW_H;
            boolean afford = points >= e.cost();
            boolean hover = in(mouseX, mouseY, rowLeft, y, rowRight - rowLeft, ROW_H - 2);
            Ui.row(g, rowLeft, y, rowRight - rowLeft, ROW_H - 2, hover, afford ? ORANGE : 0xFF6A3A3A);
            if (hover) {
                deferred = e.stack();
            }

            // Live 3D preview on the left of the row; spins while hovered.
            String vehicleId = SwCatalog.vehicleIdOf(e.stack());
            // When vehicleIdOf gives null, no 3D preview is attempted.
            ResourceLocation vid = vehicleId == null ? null : ResourceLocation.m_135820_(vehicleId);
            boolean previewed = false;
            if (vid != null) {
                // The preview draw is bracketed by this call and the one after it, both over the
                // 44 px preview box.
                g.m_280588_(rowLeft + 1, y, rowLeft + 1 + preview, y + ROW_H - 2);
                // Hovered rows turn one full circle every 9 seconds of wall-clock time; other rows
                // hold a fixed 215 degree yaw.
                float yaw = hover ? (float) ((System.currentTimeMillis() % 9000L) / 9000.0 * 360.0) : 215f;
                previewed = VehiclePreview.draw(g, vid, rowLeft + 1 + preview / 2, y + ROW_H - 9, 32, yaw);
                g.m_280618_();
            }
            // Falls back to the item icon when there is no id or VehiclePreview.draw returned
            // false.
            if (!previewed) {
                g.m_280480_(e.stack(), rowLeft + 3, y + 10);
            }

            // Price on the right, name beside the preview.
            String cost = e.cost() + " pts";
            int costW = f_96547_.m_92895_(cost);
            g.m_280056_(f_96547_, cost, rowRight - 6 - costW, y + 14, afford ? 0xFF55FF55 : 0xFFFF5555, false);

            // The name gets the space between the preview column and the price, less margins. A 30
            // px price leaves 288-6-30-56-6 = 190 px.
            String name = f_96547_.m_92834_(e.stack().m_41786_().getString(),
                    rowRight - 6 - costW - (rowLeft + preview + 6) - 6);
            g.m_280056_(f_96547_, name, rowLeft + preview + 6, y + 14, 0xFFFFFFFF, false);
        }

        if (entries.isEmpty()) {
            g.m_280137_(f_96547_, emptyMessage(), left + PW / 2, listTop + 20, 0xFFAAAAAA);
        }
        int overflow = entries.size() - visibleRows;
        if (overflow > 0) {
            int sbX = left + PW - 8;
            int sbH = visibleRows * ROW_H - 2;
            // The thumb is proportional to the visible fraction, at least 12 px. For 4 visible
            // rows of 10 entries, sbH 150 gives 150*4/10 = 60.
            int thumb = Math.max(12, sbH * visibleRows / entries.size());
            // This only runs when overflow is positive, so maxScroll is above zero and the
            // division is defined.
            int thumbY = listTop + (int) ((sbH - thumb) * (scroll / (float) maxScroll()));
            Ui.scrollbar(g, sbX, listTop, 3, sbH, thumb, thumbY, ORANGE);
        }

        // Widgets are drawn after the rows, so the buttons and the search box overlay the list.
        super.m_88315_(g, mouseX, mouseY, partialTick);

        if (deferred != null) {
            g.m_280153_(f_96547_, deferred, mouseX, mouseY);
        }
    }

    @Override
    protected ShopCatalog.Entry entryAt(double mx, double my) {
        // Uses the same row geometry as the drawing loop; the base class calls this for editor
        // right clicks.
        int rowLeft = left + 6;
        int rowRight = left + PW - 12;
        for (int i = 0; i < visibleRows; i++) {
            int idx = scroll + i;
            if (idx < entries.size() && in(mx, my, rowLeft, listTop + i * ROW_H, rowRight - rowLeft, ROW_H - 2)) {
                return entries.get(idx);
            }
        }
        return null;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Row clicks are consumed here, before the chips and widgets handled by the base class see
        // them.
        if (button == 0) {
            int rowLeft = left + 6;
            int rowRight = left + PW - 12;
            for (int i = 0; i < visibleRows; i++) {
                int idx = scroll + i;
                if (idx >= entries.size()) {
                    break;
                }
                if (in(mouseX, mouseY, rowLeft, listTop + i * ROW_H, rowRight - rowLeft, ROW_H - 2)) {
                    buy(entries.get(idx));
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }
}
