/*
 * Weapon shop screen that lists buyable guns from the shop on the BUY tab, or on the SELL tab the
 * guns in the player's inventory, each priced from its shop entry. Painting, entryAt and mouse
 * clicks all use the same row geometry (listTop, ROW_H, scroll, visibleRows) set in layout, so any
 * change must be made in all three. Selling takes two clicks: the first arms a slot key with a
 * three-second deadline, and a second click on the same key sends a SellPacket carrying the slot
 * index. While the SELL tab is open, the list is rebuilt every five ticks.
 */
package com.obtania.pointshop.client.gui;

import com.obtania.pointshop.client.ClientCatalog;
import com.obtania.pointshop.client.ClientModEvents;
import com.obtania.pointshop.client.ClientPointsState;
import com.obtania.pointshop.client.GunCategories;
import com.obtania.pointshop.client.Ui;
import com.obtania.pointshop.network.PointNetwork;
import com.obtania.pointshop.network.SellPacket;
import com.obtania.pointshop.shop.ShopCatalog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Weapon shop screen with BUY and SELL tabs on the same page.
 */
public class ShopScreen extends ShopBase {

    /**
     * Panel width; the row right edge, the sell note and the scrollbar are all placed relative to
     * it.
     */
    private static final int PW = 280;
    private static final int ROW_H = 26;
    private static final int TAB_W = 56;
    private static final int TAB_H = 13;

    private int listTop;
    private int visibleRows;

    /** True on the SELL tab. */
    private boolean selling = false;

    // The first sell click only arms the slot; a second click actually sells it.
    private String pendingKey = "";
    private long pendingUntil = 0L;
    private int tickCounter = 0;

    public ShopScreen() {
        super("Weapon Shop", ShopCatalog.Kind.GUN, ClientModEvents.SHOP_KEY);
    }

    @Override protected int panelWidth() { return PW; }

    @Override
    protected void layout() {
        listTop = top + 38 + chipAreaHeight();
        // The header takes 38 pixels, then the chips, then 30 pixels at the bottom; with panelH
        // 200 and a 20-pixel chip area this gives (200-38-20-30)/26 = 4 rows, and it never drops
        // below 1.
        visibleRows = Math.max(1, (panelH - 38 - chipAreaHeight() - 30) / ROW_H);
    }

    @Override
    protected int maxScroll() {
        // With 10 entries and 4 visible rows, scroll stops at 6 so the last page stays full; a
        // list shorter than the view gives 0.
        return Math.max(0, entries.size() - visibleRows);
    }

    // Weapons are grouped into chips by gun type.

    @Override protected String categoryOf(ShopCatalog.Entry entry) { return GunCategories.typeOf(entry.stack()); }
    @Override protected String categoryLabel(String key) { return GunCategories.label(key); }

    @Override
    protected String emptyMessage() {
        // The sell-specific message shows only once the catalog has loaded and all is empty; every
        // other case uses the base message.
        if (selling && ClientCatalog.isLoaded() && all.isEmpty()) return "You have no guns to sell.";
        return super.emptyMessage();
    }

    /** Buy mode is the client shop; sell mode is what the player actually owns. */
    @Override
    protected List<ShopCatalog.Entry> buildEntries() {
        List<ShopCatalog.Entry> shop = super.buildEntries();
        if (!selling) return shop;

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Without a local player there is no inventory to list.
        if (player == null) return List.of();

        // Map each gun id to its first shop entry, whose cost sets the sell price.
        Map<String, ShopCatalog.Entry> byGun = new HashMap<>();
        for (var e : shop) {
            String gun = ShopCatalog.gunIdOf(e.stack());
            // Stacks with no gun id are skipped.
            if (gun != null) byGun.putIfAbsent(gun, e);
        }

        int percent = ClientCatalog.getSellPercent();
        List<ShopCatalog.Entry> out = new ArrayList<>();
        Inventory inv = player.m_150109_();
        // Every inventory slot is scanned, and each gun stack gets its own row, so two copies of
        // one gun give two rows; the slot index stored in the entry is what keyOf and the
        // SellPacket rely on.
        for (int slot = 0; slot < inv.m_6643_(); slot++) {
            ItemStack stack = inv.m_8020_(slot);
            String gun = ShopCatalog.gunIdOf(stack);
            ShopCatalog.Entry base = gun == null ? null : byGun.get(gun);
            if (base == null) continue;
            int value = ShopCatalog.sellPrice(base.cost(), percent);
            // Guns whose computed value is not positive are left out of the sell list.
            if (value <= 0) continue;
            out.add(new ShopCatalog.Entry(base.recipeId(), stack.m_41777_(), value,
                    ShopCatalog.Kind.GUN, slot));
        }
        return out;
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Refresh the sell list every 5 ticks to follow inventory changes.
        if (selling && ++tickCounter % 5 == 0) reloadEntries();
    }

    private void setSelling(boolean value) {
        // Clicking the tab that is already active does nothing and plays no sound; a real switch
        // clears scroll, the chip filter and any armed sale, so an armed slot never carries over
        // between modes.
        if (selling == value) return;
        selling = value;
        scroll = 0;
        category = "";
        pendingKey = "";
        playClick();
        reloadEntries();
    }

    private static String keyOf(ShopCatalog.Entry entry) {
        // The key joins slot and gun id, so if the five-tick refresh finds a different gun in that
        // slot, the old arm no longer matches.
        return entry.slot() + ":" + ShopCatalog.gunIdOf(entry.stack());
    }

    private boolean isPending(ShopCatalog.Entry entry) {
        // An armed key whose deadline has passed simply reads as not pending, so the next click
        // arms it again.
        return keyOf(entry).equals(pendingKey) && System.currentTimeMillis() < pendingUntil;
    }

    /** Arm on first click, sell on a second click within 3 seconds. */
    private void sellClick(ShopCatalog.Entry entry) {
        if (isPending(entry)) {
            // Clearing before sending means a further click arms again instead of sending a second
            // packet.
            pendingKey = "";
            PointNetwork.CHANNEL.sendToServer(new SellPacket(entry.slot()));
        } else {
            pendingKey = keyOf(entry);
            pendingUntil = System.currentTimeMillis() + 3000L;
            playClick();
        }
    }

    // === Paint ===============================================================

    private void drawTab(GuiGraphics g, String label, int x, boolean active, int mouseX, int mouseY) {
        boolean hover = in(mouseX, mouseY, x, top + 4, TAB_W, TAB_H);
        // The active tab gets a gold border and a dark gold fill; hovering only lightens inactive
        // tabs.
        Ui.pill(g, x, top + 4, TAB_W, TAB_H,
                active ? 0xFF4A3F1C : hover ? 0xFF2A2A38 : 0xFF1C1C28,
                active ? Ui.GOLD : 0);
        g.m_280137_(this.f_96547_, label, x + TAB_W / 2, top + 6, active ? 0xFFFFD34F : 0xFFAAAAAA);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        Ui.panel(g, left, top, PW, panelH);

        drawTab(g, "BUY", left + 8, !selling, mouseX, mouseY);
        drawTab(g, "SELL", left + 8 + TAB_W + 4, selling, mouseX, mouseY);
        if (selling) {
            String note = "Sell value: " + ClientCatalog.getSellPercent() + "% of price";
            // The note is right-aligned 8 pixels inside the panel edge by subtracting its rendered
            // width.
            g.m_280056_(this.f_96547_, note, left + PW - 8 - this.f_96547_.m_92895_(note), top + 7, 0xFF8A8A99, false);
        }

        drawPoints(g);
        renderChips(g, mouseX, mouseY);

        int points = ClientPointsState.getPoints();
        int rowRight = left + PW - 14;
        ItemStack hoverStack = null;

        for (int i = 0; i < visibleRows; i++) {
            int idx = scroll + i;
            // Stops early when there are fewer entries than rows.
            if (idx >= entries.size()) break;
            ShopCatalog.Entry e = entries.get(idx);
            int y = listTop + i * ROW_H;
            boolean rowHover = in(mouseX, mouseY, left + 6, y, rowRight - (left + 6), ROW_H - 2);
            Ui.row(g, left + 6, y, rowRight - (left + 6), ROW_H - 2, rowHover, Ui.GOLD);

            g.m_280480_(e.stack(), left + 10, y + 4);

            int btnX = rowRight - 52;
            int btnY = y + 3;
            int btnW = 48;
            int btnH = 18;
            boolean btnHover = in(mouseX, mouseY, btnX, btnY, btnW, btnH);
            // Sell rows always count as affordable, so their label and price draw in the bright
            // colours; buy rows compare points with the cost.
            boolean afford = selling || points >= e.cost();

            String label;
            int color;
            if (selling) {
                boolean pending = isPending(e);
                label = pending ? "Sure?" : "Sell";
                // An armed row shows "Sure?" in red instead of the orange "Sell".
                color = pending ? (btnHover ? 0xFFD84343 : 0xFFC62828)
                                : (btnHover ? 0xFFD9822B : 0xFFB8651B);
            } else {
                label = "Buy";
                color = !afford ? 0xFF3A3A44 : (btnHover ? 0xFF3FA34D : 0xFF2E7D32);
            }
            // Gradient background with a darker bottom rule.
            g.m_280024_(btnX, btnY, btnX + btnW, btnY + btnH, Ui.lerp(color, 0xFFFFFFFF, 0.15f), Ui.scale(color, 0.7f));
            g.m_280509_(btnX, btnY + btnH - 1, btnX + btnW, btnY + btnH, Ui.scale(color, 0.5f));
            g.m_280137_(this.f_96547_, label, btnX + btnW / 2, btnY + (btnH - 8) / 2,
                    afford ? 0xFFFFFFFF : 0xFF888888);

            // Names are trimmed to the space between the text column at left+32 and the button,
            // with a 4-pixel gap.
            int nameMax = btnX - (left + 32) - 4;
            String name = this.f_96547_.m_92834_(e.stack().m_41786_().getString(), nameMax);
            g.m_280056_(this.f_96547_, name, left + 32, y + 4, 0xFFFFFFFF, false);
            String price = (selling ? "+" : "") + e.cost() + " pts";
            g.m_280056_(this.f_96547_, price, left + 32, y + 14,
                    afford ? 0xFF55FF55 : 0xFFFF5555, false);

            // The tooltip appears only when the row is hovered outside its button; it is drawn
            // after the base render so it sits on top.
            if (rowHover && !btnHover) hoverStack = e.stack();
        }

        if (entries.isEmpty()) {
            g.m_280137_(this.f_96547_, emptyMessage(), left + PW / 2, listTop + 20, 0xFFAAAAAA);
        }

        if (entries.size() > visibleRows) {
            int trackX = left + PW - 10;
            int trackH = visibleRows * ROW_H - 2;
            // Example: 4 rows give trackH 102, and with 10 entries the thumb is 102*4/10 = 40; at
            // scroll 3 of maxScroll 6 it sits 31 pixels down. This block only runs when entries
            // exceed visibleRows, so maxScroll is never zero here.
            int thumbH = Math.max(12, trackH * visibleRows / entries.size());
            int thumbY = listTop + (int) ((trackH - thumbH) * ((float) scroll / maxScroll()));
            Ui.scrollbar(g, trackX, listTop, 4, trackH, thumbH, thumbY, Ui.GOLD);
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
        if (hoverStack != null) g.m_280153_(this.f_96547_, hoverStack, mouseX, mouseY);
    }

    @Override
    protected ShopCatalog.Entry entryAt(double mx, double my) {
        int rowRight = left + PW - 14;
        for (int i = 0; i < visibleRows; i++) {
            int idx = scroll + i;
            if (idx >= entries.size()) break;
            // The same rectangle that paint uses for each row, so hit testing matches what is
            // drawn.
            if (in(mx, my, left + 6, listTop + i * ROW_H, rowRight - (left + 6), ROW_H - 2)) {
                return entries.get(idx);
            }
        }
        return null;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Only the left button is handled here, and the tabs are checked before the rows.
            if (in(mouseX, mouseY, left + 8, top + 4, TAB_W, TAB_H)) {
                setSelling(false);
                return true;
            }
            if (in(mouseX, mouseY, left + 8 + TAB_W + 4, top + 4, TAB_W, TAB_H)) {
                setSelling(true);
                return true;
            }

            int rowRight = left + PW - 14;
            for (int i = 0; i < visibleRows; i++) {
                int idx = scroll + i;
                if (idx >= entries.size()) break;
                int y = listTop + i * ROW_H;
                // This matches the painted button rectangle; clicks elsewhere on a row are not
                // handled here.
                if (in(mouseX, mouseY, rowRight - 52, y + 3, 48, 18)) {
                    if (selling) sellClick(entries.get(idx));
                    else buy(entries.get(idx));
                    return true;
                }
            }
        }
        // Other buttons and clicks that hit nothing above go to the base screen.
        return super.m_6375_(mouseX, mouseY, button);
    }
}
