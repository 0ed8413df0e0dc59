/*
 * Shows the shop entries of one kind in a scrolling window of rows, either to edit their prices
 * or, in the removed view, to put removed items back on sale. Controls exist only for the visible
 * rows and are rebuilt on each scroll, filter change or settings update. No price changes locally:
 * every edit goes to the server as a packet, and the rows refresh when the synced settings version
 * changes. A typed price is committed by Set, Enter, leaving the box or scrolling. Switching kind
 * tab or view opens a fresh screen instance.
 */
package com.obtania.pointshop.client.gui;

import com.obtania.pointshop.client.ClientCatalog;
import com.obtania.pointshop.client.ClientModEvents;
import com.obtania.pointshop.client.FlatButton;
import com.obtania.pointshop.client.GunCategories;
import com.obtania.pointshop.client.Ui;
import com.obtania.pointshop.network.PointNetwork;
import com.obtania.pointshop.network.RemoveItemPacket;
import com.obtania.pointshop.network.SetFixedPricePacket;
import com.obtania.pointshop.settings.ClientSettings;
import com.obtania.pointshop.settings.SettingsRegistry;
import com.obtania.pointshop.shop.ArmorCatalog;
import com.obtania.pointshop.shop.ShopCatalog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Menu for editing shop prices. One row per item: set a fixed price,
 * reset it, or remove the item from the shop.
 */
public class PriceManagerScreen extends ShopBase {
    private static final int PW = 340;
    private static final int REM_W = 48;
    private static final int R_W = 18;
    private static final int SET_W = 30;
    private static final int BOX_W = 50;
    private static final int ROW_H = 26;
    private static final int TAB_H = 13;
    private static final int ORANGE = 0xFFD9822B;

    /**
     * Per-row state kept in visible-row order. wasFocused lets tick spot the moment a box loses
     * focus, and fixed records whether the item's price id was in the fixed-price map when the row
     * was built.
     */
    private static final class Ctl {
        ShopCatalog.Entry entry;
        EditBox box;
        boolean wasFocused;
        boolean fixed;
    }

    private final List<Ctl> ctls = new ArrayList<>();
    private final List<AbstractWidget> rowWidgets = new ArrayList<>();
    private int listTop;
    private int visibleRows;
    /**
     * Settings version the current rows were built from; tick compares it to decide on a rebuild.
     */
    private int seenVersion = -1;
    /** When set, this screen manages the removed-items list instead of prices:
     *  the rows lose their price controls and offer a one-click "Add". */
    private final boolean removedView;
    private FlatButton toggleBtn;

    public PriceManagerScreen(ShopCatalog.Kind kind) {
        this(kind, false);
    }

    public PriceManagerScreen(ShopCatalog.Kind kind, boolean removedView) {
        // The title follows the view, and keyFor picks the key mapping that belongs to this kind.
        super(removedView ? "Removed Items" : "Price Editor", kind, keyFor(kind));
        this.removedView = removedView;
    }

    /** The removed view lists the removed items of this category. */
    @Override
    protected List<ShopCatalog.Entry> buildEntries() {
        if (!removedView) return super.buildEntries();
        var mc = Minecraft.m_91087_();
        // With no level or no loaded catalog the list is empty, so the screen shows its empty
        // message.
        if (mc.f_91073_ == null || !ClientCatalog.isLoaded()) return List.of();
        return ShopCatalog.clientEntries(mc.f_91073_.m_7465_(), mc.f_91073_.m_9598_(),
                kind, ClientCatalog.getRemoved());
    }

    /**
     * Builds the same list as the removed view only to count it for the toggle button's label.
     */
    private int removedCount() {
        var mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || !ClientCatalog.isLoaded()) return 0;
        return ShopCatalog.clientEntries(mc.f_91073_.m_7465_(), mc.f_91073_.m_9598_(),
                kind, ClientCatalog.getRemoved()).size();
    }

    private static KeyMapping keyFor(ShopCatalog.Kind kind) {
        return switch (kind) {
            case GUN -> ClientModEvents.SHOP_KEY;
            case AMMO -> ClientModEvents.AMMO_KEY;
            case ATTACHMENT -> ClientModEvents.ATTACHMENT_KEY;
            case VEHICLE -> ClientModEvents.VEHICLE_KEY;
            case ARMOR -> ClientModEvents.ARMOR_KEY;
            // SW_AMMO shares the vehicle key.
            case SW_AMMO -> ClientModEvents.VEHICLE_KEY;
        };
    }

    @Override protected boolean hasEditButton() { return false; }
    @Override protected int accent() { return ORANGE; }
    @Override protected int panelWidth() { return PW; }

    @Override
    protected void layout() {
        listTop = top + 38 + chipAreaHeight();
        // Leaves 38 px of header plus the chip area above the list and 30 px of footer below, with
        // at least one row. Example: panelH 300 and no chips give (300 - 38 - 30) / 26 = 8 rows.
        visibleRows = Math.max(1, (panelH - 38 - chipAreaHeight() - 30) / ROW_H);
    }

    @Override
    protected int maxScroll() { return Math.max(0, entries.size() - visibleRows); }

    @Override
    protected String categoryOf(ShopCatalog.Entry entry) {
        if (kind == ShopCatalog.Kind.ARMOR) return ArmorCatalog.sectionOf(entry.stack());
        return kind == ShopCatalog.Kind.GUN ? GunCategories.typeOf(entry.stack()) : "";
    }

    @Override
    protected String categoryLabel(String value) {
        // Armor section values have their first character dropped for display, and an empty value
        // stays empty.
        if (kind == ShopCatalog.Kind.ARMOR) return value.isEmpty() ? value : value.substring(1);
        return kind == ShopCatalog.Kind.GUN ? GunCategories.label(value) : value;
    }

    @Override
    protected boolean orderedCategories() {
        // Only armor sections keep their fixed order.
        return kind == ShopCatalog.Kind.ARMOR;
    }

    @Override
    protected void drawPoints(GuiGraphics g) {}

    @Override
    protected void applyFilter() {
        super.applyFilter();
        // search may still be null before init, and init builds the rows itself.
        if (search != null) rebuildRows();
    }

    /** The current fixed prices map, read from the synced settings. */
    private Map<String, Integer> fixedPrices() {
        var out = new HashMap<String, Integer>();
        var e = SettingsRegistry.findServer("prices.fixedPrices");
        String value = e == null ? null : ClientSettings.valueOf(e);
        if (value == null) return out;
        // Each line is key=value, split at the last '=', so "a=b=5" gives key "a=b" and 5. Lines
        // without a key are skipped, as are non-numeric values, and a later duplicate key
        // overwrites an earlier one.
        for (String line : value.split("\n")) {
            int i = line.lastIndexOf('=');
            if (i <= 0) continue;
            try {
                out.put(line.substring(0, i).trim(),
                        Integer.parseInt(line.substring(i + 1).trim()));
            } catch (NumberFormatException ignored) {}
        }
        return out;
    }

    /** Right edge the controls line up against. */
    private int rowRight() { return left + PW - 14; }

    /** Rebuild per-row controls for the current scroll window. */
    private void rebuildRows() {
        // The old row widgets are detached before both lists are cleared, so no stale buttons
        // survive a rebuild.
        for (AbstractWidget w : rowWidgets) m_169411_(w);
        rowWidgets.clear();
        ctls.clear();
        // Recording the version here stops tick from rebuilding again until the settings next
        // change.
        seenVersion = ClientSettings.version();

        Map<String, Integer> fixed = fixedPrices();
        boolean canEdit = ClientSettings.canEdit();

        for (int i = 0; i < visibleRows; i++) {
            int idx = scroll + i;
            // Near the end of the list this breaks early, so ctls can hold fewer entries than
            // visibleRows.
            if (idx >= entries.size()) break;
            ShopCatalog.Entry e = entries.get(idx);
            String id = ShopCatalog.priceIdOf(e.stack());
            int y = listTop + i * ROW_H + 4;

            int remX = rowRight() - REM_W;

            String rid = e.recipeId().toString();
            if (removedView) {
                Ctl rc = new Ctl();
                rc.entry = e;
                // A zero-size box that is never added to the screen.
                rc.box = new EditBox(f_96547_, 0, 0, 0, 0, Component.m_237119_());
                ctls.add(rc); // dummy: keeps index alignment for paint
                // Sends false to take the item off the removed list. Remove sends true.
                FlatButton add = FlatButton.of("Add", b -> PointNetwork.CHANNEL.sendToServer(
                        new RemoveItemPacket(rid, false)),
                        remX, y, REM_W, R_W, Ui.GREEN);
                add.f_93623_ = canEdit;
                rowWidgets.add(add);
                m_142416_(add);
                continue;
            }

            // Controls are laid out right to left with 4 px gaps. With left 0, rowRight is 326,
            // giving remX 278, resetX 256, setX 222 and boxX 168.
            int resetX = remX - 4 - R_W;
            int setX = resetX - 4 - SET_W;
            int boxX = setX - 4 - BOX_W;

            Ctl c = new Ctl();
            c.entry = e;
            c.fixed = fixed.containsKey(id);
            EditBox box = new EditBox(f_96547_, boxX, y, BOX_W, R_W, Component.m_237113_("Price"));
            // At most 9 characters and digits only, so any typed value fits in an int.
            box.m_94199_(9);
            box.m_94153_(s -> s.matches("\\d*"));
            // Prefilled with the entry's current cost, which commit compares against.
            box.m_94144_(String.valueOf(e.cost()));
            box.m_94186_(canEdit);
            c.box = box;
            ctls.add(c);

            FlatButton set = FlatButton.of("Set", b -> commit(c),
                    setX, y, SET_W, R_W, Ui.GREEN);
            set.f_93623_ = canEdit;
            // Clearing wasFocused keeps the box this click leaves from committing the old fixed
            // price again at the next tick.
            FlatButton reset = FlatButton.of("R", b -> { c.wasFocused = false; PointNetwork.CHANNEL.sendToServer(
                    new SetFixedPricePacket(id, 0)); }, resetX, y, R_W, R_W, 0xFF8888AA);
            // R is enabled only for rows that have a fixed price, and it sends price 0 for the
            // item's id.
            reset.f_93623_ = canEdit && c.fixed;
            FlatButton remove = FlatButton.of("Remove", b -> PointNetwork.CHANNEL.sendToServer(
                    new RemoveItemPacket(rid, true)),
                    remX, y, REM_W, R_W, Ui.RED);
            remove.f_93623_ = canEdit;

            for (AbstractWidget w : new AbstractWidget[]{box, set, reset, remove}) {
                rowWidgets.add(w);
                m_142416_(w);
            }
        }
    }

    /** Commit a row's price; an empty box restores the shown cost. */
    private void commit(Ctl c) {
        // An empty box just gets the cost back and sends nothing.
        String typed = c.box.m_94155_().trim();
        if (typed.isEmpty()) {
            c.box.m_94144_(String.valueOf(c.entry.cost()));
            return;
        }
        long value;
        try { value = Long.parseLong(typed); } catch (NumberFormatException e) { return; }
        // Clamps so a value too long for an int is sent as Integer.MAX_VALUE instead of wrapping.
        int price = (int) Math.min(Integer.MAX_VALUE, value);
        // A value equal to the cost is still sent when the row already has a fixed price.
        if (price == c.entry.cost() && !c.fixed) return; // nothing changed
        PointNetwork.CHANNEL.sendToServer(new SetFixedPricePacket(
                ShopCatalog.priceIdOf(c.entry.stack()), price));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The removed count is read only here, so the label stays as it was until the screen
        // reopens.
        String label = removedView ? "< Back to prices"
                : "Removed (" + removedCount() + ")";
        // Opens the other view of the same kind as a new screen.
        toggleBtn = FlatButton.of(label, b -> Minecraft.m_91087_()
                        .m_91152_(new PriceManagerScreen(kind, !removedView)),
                left + 8, top + panelH - 24, 100, 18,
                removedView ? 0xFF8888AA : Ui.RED);
        m_142416_(toggleBtn);
        // Rows are built after the base init so they use its layout and entries.
        rebuildRows();
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        boolean busy = false;
        for (Ctl c : ctls) {
            c.box.m_94120_();
            boolean focused = c.box.m_93696_();
            // Leaving a box by click or Tab commits it, just as Set does.
            if (c.wasFocused && !focused) commit(c); // clicked/tabbed away
            c.wasFocused = focused;
            busy |= focused;
        }
        // Rebuilds wait while any box is focused, so a settings sync cannot wipe a price being
        // typed.
        if (!busy && seenVersion != ClientSettings.version()) {
            rebuildRows();
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        for (Ctl c : ctls) {
            // While a box has focus it takes every key, so the screen's own keys do not fire
            // during typing.
            if (c.box.m_93696_()) {
                if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) { // ENTER commits
                    commit(c);
                    c.box.m_93692_(false);
                    // Clearing wasFocused stops the next tick from committing the same value a
                    // second time.
                    c.wasFocused = false;
                    return true;
                }
                return c.box.m_7933_(keyCode, scanCode, modifiers);
            }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // The base handler moves scroll before the rows are rebuilt below.
        boolean r = super.m_6050_(mouseX, mouseY, delta);
        // The widgets cover only the visible window, so they are rebuilt after every scroll; a
        // price still being typed is committed first, as leaving its box would.
        for (Ctl c : ctls) if (c.box.m_93696_()) commit(c);
        rebuildRows(); // recenter the widget window on the new scroll
        return r;
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (button == 0) {
            var kinds = ShopCatalog.kinds();
            for (int i = 0; i < kinds.length; i++) {
                // Tab hit boxes use the same geometry as the tabs drawn in render. Clicking the
                // active tab is consumed without reopening.
                if (in(mx, my, left + 8 + i * (tabW() + 3), top + 4, tabW(), TAB_H)) {
                    if (kinds[i] != kind) {
                        playClick();
                        Minecraft.m_91087_()
                                .m_91152_(new PriceManagerScreen(kinds[i], removedView));
                    }
                    return true;
                }
            }
        }
        return super.m_6375_(mx, my, button);
    }

    private static int tabW() {
        int n = ShopCatalog.kinds().length;
        // Six kinds give (340 - 16 - 15) / 6 = 51 px per tab.
        return (PW - 16 - 3 * (n - 1)) / n;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        Ui.panel(g, left, top, PW, panelH, 0xEE17140F, ORANGE);

        // Category tabs.
        var kinds = ShopCatalog.kinds();
        // Indexed by Kind ordinal, so this array must follow the declaration order of Kind.
        String[] names = {"Weapons", "Ammo", "Attach.", "Vehicles", "Armor", "SW Ammo"};
        for (int i = 0; i < kinds.length; i++) {
            int x = left + 8 + i * (tabW() + 3);
            boolean active = kinds[i] == kind;
            boolean hover = in(mouseX, mouseY, x, top + 4, tabW(), TAB_H);
            Ui.pill(g, x, top + 4, tabW(), TAB_H,
                    active ? 0xFF4A3418 : hover ? 0xFF2A2A38 : 0xFF1C1C28, active ? ORANGE : 0);
            g.m_280137_(f_96547_, names[kinds[i].ordinal()], x + tabW() / 2, top + 6,
                    active ? 0xFFFFD9A0 : 0xFFAAAAAA);
        }

        // The title is drawn only when three or fewer tabs leave room in the header.
        if (kinds.length <= 3) {
            g.m_280056_(f_96547_, removedView ? "REMOVED" : "PRICE EDITOR",
                    left + PW - 8 - f_96547_.m_92895_(removedView ? "REMOVED" : "PRICE EDITOR"),
                    top + 7, ORANGE, false);
        }
        renderChips(g, mouseX, mouseY);

        for (int i = 0; i < visibleRows; i++) {
            int idx = scroll + i;
            if (idx >= entries.size()) break;
            ShopCatalog.Entry e = entries.get(idx);
            int y = listTop + i * ROW_H;
            boolean hover = in(mouseX, mouseY, left + 6, y, rowRight() - left - 6, ROW_H - 2);
            Ui.row(g, left + 6, y, rowRight() - left - 6, ROW_H - 2, hover, ORANGE);
            g.m_280480_(e.stack(), left + 10, y + 4);

            // Row i reads ctls at the same index, which is why the removed view adds its
            // placeholder controls.
            boolean fixed = !removedView && i < ctls.size() && ctls.get(i).fixed;
            // The name is trimmed to stop before the row controls. With left 0 and rowRight 326 in
            // the price view, that is 164 - 38 = 126 px.
            int nameW = (removedView ? rowRight() - REM_W - 4
                    : rowRight() - REM_W - 4 - R_W - 4 - SET_W - 4 - BOX_W - 4) - (left + 32) - 6;
            g.m_280056_(f_96547_, f_96547_.m_92834_(e.stack().m_41786_().getString(), nameW),
                    left + 32, y + 4, 0xFFFFFFFF, false);
            g.m_280056_(f_96547_,
                    removedView ? "REMOVED - " + e.cost() + " pts (nobody can buy it)"
                            : fixed ? "FIXED PRICE" : "recipe price",
                    left + 32, y + 14, removedView ? 0xFFFF8F8F : fixed ? 0xFFFFD34F : 0xFF8A8A99,
                    false);
        }

        if (entries.isEmpty()) {
            g.m_280137_(f_96547_, removedView ? "Nothing removed here." : emptyMessage(),
                    left + PW / 2, listTop + 20, 0xFFAAAAAA);
        }
        if (!ClientSettings.canEdit()) {
            g.m_280137_(f_96547_, ClientSettings.isLoaded()
                            ? "Only the server owner can change the shop."
                            : "Contacting the server...",
                    left + PW / 2, top + panelH - 36, 0xFFD9B04F);
        }

        if (entries.size() > visibleRows) {
            int trackX = left + PW - 10;
            int trackH = visibleRows * ROW_H - 2;
            // Example: 20 entries in 8 rows give trackH 206 and a thumb of 206 * 8 / 20 = 82. At
            // scroll 6 of 12 the thumb sits 62 px below listTop.
            int thumbH = Math.max(12, trackH * visibleRows / entries.size());
            int thumbY = listTop + (int) ((trackH - thumbH) * (scroll / (float) Math.max(1, maxScroll())));
            Ui.scrollbar(g, trackX, listTop, 4, trackH, thumbH, thumbY, ORANGE);
        }
        // The base render runs last so the widgets are drawn over the rows.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
