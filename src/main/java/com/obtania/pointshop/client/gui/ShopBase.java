/*
 * Builds the shared frame for the shop screens. The constructor asks the server for the catalog
 * and the client settings. Once the widgets exist, reloadEntries turns the client catalog into the
 * full list all, derives the category chips, lets the subclass lay out, and calls applyFilter to
 * produce the visible, sorted entries. Search edits, the sort button and chip clicks all feed back
 * into applyFilter, which also clamps scroll against the subclass's maxScroll. Right clicks by
 * editors open a price editor for the entry under the cursor.
 */
package com.obtania.pointshop.client.gui;

import com.obtania.pointshop.client.ClientCatalog;
import com.obtania.pointshop.client.ClientPointsState;
import com.obtania.pointshop.client.FlatButton;
import com.obtania.pointshop.client.Ui;
import com.obtania.pointshop.network.BuyPacket;
import com.obtania.pointshop.network.PointNetwork;
import com.obtania.pointshop.network.RequestCatalogPacket;
import com.obtania.pointshop.settings.ClientSettings;
import com.obtania.pointshop.shop.ShopCatalog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Shared chrome, entry building, search/sort/category filtering and (admin) price
 * editing for the shop screens. Subclasses define the panel width, kind, accent,
 * grouping and layout.
 */
public abstract class ShopBase extends Screen {

    protected enum SortMode {
        PRICE_LOW("Price: Low"),
        PRICE_HIGH("Price: High"),
        NAME_AZ("Name: A-Z"),
        NAME_ZA("Name: Z-A");

        final String label;

        SortMode(String label) {
            this.label = label;
        }

        /**
         * Cycles through the constants in declaration order and wraps from the last back to the
         * first. For example, NAME_ZA (ordinal 3) gives (3+1)%4 = 0, which is PRICE_LOW.
         */
        SortMode next() {
            SortMode[] v = values();
            return v[(ordinal() + 1) % v.length];
        }
    }

    /**
     * A clickable category button. value is the raw category, with "" meaning all; label is the
     * drawn text; x, y and w give its rectangle, whose height is CHIP_H.
     */
    private record Chip(String value, String label, int x, int y, int w) {
    }

    protected final ShopCatalog.Kind kind;
    private final KeyMapping toggleKey;

    /**
     * all holds every entry of the shop, while entries is the filtered, sorted subset that
     * subclasses draw and index from scroll.
     */
    protected List<ShopCatalog.Entry> all = List.of();
    protected List<ShopCatalog.Entry> entries = List.of();
    protected List<String> categories = List.of();
    /**
     * The selected category; empty shows every entry. reloadEntries resets it to empty when the
     * value no longer appears among the categories.
     */
    protected String category = "";
    protected SortMode sort = SortMode.PRICE_LOW;
    protected EditBox search;
    protected String filter = "";
    /**
     * Index of the first visible entry, kept between 0 and maxScroll() by applyFilter and the
     * wheel handler.
     */
    protected int scroll = 0;
    protected int left, top, panelH;

    private final List<Chip> chips = new ArrayList<>();
    /**
     * Row count from the last layoutChips. It is 0 when no chips are shown, which also makes
     * chipAreaHeight 0.
     */
    private int chipRows = 0;
    private static final int CHIP_H = 12;
    private FlatButton editButton;

    protected ShopBase(String title, ShopCatalog.Kind kind, KeyMapping toggleKey) {
        super(Component.m_237113_(title));
        this.kind = kind;
        this.toggleKey = toggleKey;

        // Open to freshest prices, and learn whether this player is an editor.
        PointNetwork.CHANNEL.sendToServer(new RequestCatalogPacket());
        ClientSettings.request();
    }

    // ---- overridden per shop -------------------------------------------------

    protected abstract int panelWidth();

    protected abstract void layout();

    protected abstract int maxScroll();

    /** Entry under the cursor, or null. */
    protected ShopCatalog.Entry entryAt(double mx, double my) {
        return null;
    }

    /** Category this shop groups an entry under; empty means no category. */
    protected String categoryOf(ShopCatalog.Entry entry) {
        return "";
    }

    protected String categoryLabel(String category) {
        return category;
    }

    /** Sort categories by their raw value instead of by label. */
    protected boolean orderedCategories() {
        return false;
    }

    /** Accent color for chips, buttons and borders. Override per shop. */
    protected int accent() {
        return Ui.GOLD;
    }

    /** Whether this shop offers the "Edit prices" button. */
    protected boolean hasEditButton() {
        return true;
    }

    // ---- lifecycle / bookkeeping --------------------------------------------

    @Override
    public void m_86600_() {
        super.m_86600_();
        if (editButton != null) {
            // Re-applied on every call, so the button appears or disappears once a settings reply
            // arrives after the widgets were built.
            editButton.f_93624_ = ClientSettings.canEdit();
        }
    }

    /** Entries of this shop's kind with the client catalog prices. */
    protected List<ShopCatalog.Entry> buildEntries() {
        Minecraft mc = Minecraft.m_91087_();
        // With no level or no loaded catalog, this returns an empty list, and emptyMessage then
        // reports loading.
        if (mc.f_91073_ == null || !ClientCatalog.isLoaded()) {
            return List.of();
        }
        return ShopCatalog.clientEntries(mc.f_91073_.m_7465_(),
                mc.f_91073_.m_9598_(), kind, ClientCatalog.getPrices());
    }

    /** Extra vertical space reserved when category chips are shown. */
    protected int chipAreaHeight() {
        // Each row takes CHIP_H plus a 2 px gap, with 2 px extra below. Two rows give 2*14+2 = 30.
        return chipRows == 0 ? 0 : chipRows * (CHIP_H + 2) + 2;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centres the panel horizontally. Height is capped at 240 and keeps an 8 px margin on
        // short windows; a 200 px window gives panelH 184 and top 8.
        this.left = (f_96543_ - panelWidth()) / 2;
        this.panelH = Math.min(240, f_96544_ - 16);
        this.top = (f_96544_ - panelH) / 2;

        // Search and sort sit beside the points readout.
        int toolbarY = top + 18;
        this.search = new EditBox(f_96547_, left + 8, toolbarY + 1, 100, 14, Component.m_237113_("Search"));
        search.m_94199_(32);
        search.m_257771_(Component.m_237113_("Search..."));
        // Restoring filter keeps the typed query when the widgets are rebuilt, since the field
        // outlives the EditBox.
        search.m_94144_(filter);
        // Every edit resets scroll to the top before refiltering, so a shorter result is not shown
        // partway down.
        search.m_94151_(text -> {
            this.filter = text;
            this.scroll = 0;
            applyFilter();
        });
        m_142416_(search);

        m_142416_(FlatButton.of(sort.label, b -> {
            // Relabels the clicked button with the new mode and re-sorts without resetting scroll.
            sort = sort.next();
            b.m_93666_(Component.m_237113_(sort.label));
            applyFilter();
        }, left + 112, toolbarY, 72, 16, accent()));

        m_142416_(FlatButton.of("Close", b -> m_7379_(),
                left + panelWidth() / 2 - 40, top + panelH - 24, 80, 18, accent()));

        if (hasEditButton()) {
            editButton = FlatButton.of("Edit prices", b ->
                    Minecraft.m_91087_().m_91152_(new PriceManagerScreen(kind)),
                    left + 8, top + panelH - 24, 84, 18, 0xFFD9822B);
            // Sets the initial visibility; m_86600_ keeps it in step afterwards.
            editButton.f_93624_ = ClientSettings.canEdit();
            m_142416_(editButton);
        }

        // Runs last, after left, top and panelH are set, because layoutChips and the subclass
        // layout read them.
        reloadEntries();
    }

    /** Called when a fresh catalog arrives. */
    public void onCatalogUpdated() {
        // search is null until the widgets are built. Skipping the reload before then avoids
        // laying out with unset geometry.
        if (search != null) {
            reloadEntries();
        }
    }

    /** Rebuild entries + categories from the current catalog state. */
    protected void reloadEntries() {
        all = buildEntries();
        // The LinkedHashSet drops duplicate categories before the explicit sort below.
        Set<String> found = new LinkedHashSet<>();
        for (ShopCatalog.Entry e : all) {
            String cat = categoryOf(e);
            if (!cat.isEmpty()) {
                found.add(cat);
            }
        }
        List<String> ordered = new ArrayList<>(found);
        // Natural order lets a shop fix chip order through the raw value. Otherwise chips follow
        // their labels, ignoring case.
        if (orderedCategories()) {
            ordered.sort(Comparator.naturalOrder());
        } else {
            ordered.sort(Comparator.comparing(this::categoryLabel, String.CASE_INSENSITIVE_ORDER));
        }
        // One category is not worth a row of chips.
        this.categories = ordered.size() >= 2 ? ordered : List.of();

        // Without this reset, a category that vanished after a catalog update would filter out
        // everything and leave no chip to clear it.
        if (!category.isEmpty() && !categories.contains(category)) {
            category = "";
        }
        // The order matters: chips set chipRows, layout reads chipAreaHeight, and applyFilter
        // clamps scroll with the layout-dependent maxScroll.
        layoutChips();
        layout();
        applyFilter();
    }

    private void layoutChips() {
        chips.clear();
        chipRows = 0;
        if (categories.isEmpty()) {
            return;
        }
        int cx = left + 8;
        int cy = top + 36;
        int maxX = left + panelWidth() - 8;
        chipRows = 1;

        // The empty value comes first and is drawn as the "All" chip, which clears the category.
        List<String> all = new ArrayList<>();
        all.add("");
        all.addAll(categories);

        for (String value : all) {
            String label = value.isEmpty() ? "All" : categoryLabel(value);
            int w = f_96547_.m_92895_(label) + 8;
            // Wraps when a chip would pass the right margin, but not for the first chip of a row.
            // An over-wide label therefore sits alone on its row instead of leaving an empty one.
            if (cx + w > maxX && cx > left + 8) {
                cx = left + 8;
                cy += CHIP_H + 2;
                chipRows++;
            }
            chips.add(new Chip(value, label, cx, cy, w));
            cx += w + 3;
        }
    }

    protected void applyFilter() {
        String query = filter.trim().toLowerCase(Locale.ROOT);
        // Splits the lowercased query on whitespace. An entry must contain every term somewhere in
        // its searchText, in any order. An empty or blank query yields no terms and matches
        // everything.
        String[] terms = query.isEmpty() ? new String[0] : query.split("\\s+");

        List<ShopCatalog.Entry> out = new ArrayList<>();
        for (ShopCatalog.Entry e : all) {
            // The category check runs before the search; an empty category passes every entry.
            if (!category.isEmpty() && !category.equals(categoryOf(e))) {
                continue;
            }
            if (terms.length > 0) {
                String text = e.searchText();
                boolean match = true;
                for (String term : terms) {
                    if (!text.contains(term)) {
                        match = false;
                        break;
                    }
                }
                if (!match) {
                    continue;
                }
            }
            out.add(e);
        }
        out.sort(comparator());
        entries = out;
        // Clamped after entries change, because a shorter result can lower a maxScroll that is
        // based on entries.
        scroll = Mth.m_14045_(scroll, 0, maxScroll());
    }

    private Comparator<ShopCatalog.Entry> comparator() {
        // Price modes break ties by name, so items with equal prices appear alphabetically.
        Comparator<ShopCatalog.Entry> price = Comparator.comparingInt(ShopCatalog.Entry::cost);
        Comparator<ShopCatalog.Entry> name = Comparator.comparing(
                e -> e.stack().m_41786_().getString(), String.CASE_INSENSITIVE_ORDER);
        return switch (sort) {
            case PRICE_LOW -> price.thenComparing(name);
            // Only the price part is reversed; ties still go A-Z.
            case PRICE_HIGH -> price.reversed().thenComparing(name);
            case NAME_AZ -> name;
            case NAME_ZA -> name.reversed();
        };
    }

    /** Text shown when the filtered list is empty. */
    protected String emptyMessage() {
        if (!ClientCatalog.isLoaded()) {
            return "Loading...";
        }
        // Tells an empty catalog apart from a search or category that filtered everything out.
        return all.isEmpty() ? "Nothing for sale." : "No matches.";
    }

    // ---- shared drawing helpers ---------------------------------------------

    protected void drawPoints(GuiGraphics g) {
        String points = String.valueOf(ClientPointsState.getPoints());
        // The pill is the text width plus 24 px, room for the item icon and padding. It is
        // right-aligned 8 px inside the panel edge.
        int pillW = f_96547_.m_92895_(points) + 24;
        int pillX = left + panelWidth() - 8 - pillW;
        Ui.pill(g, pillX, top + 18, pillW, 16, 0xFF15151E, Ui.withAlpha(accent(), 0x99));
        g.m_280480_(new ItemStack(Items.f_42587_), pillX + 2, top + 18);
        g.m_280056_(f_96547_, points, pillX + 20, top + 22, 0xFFFFFFFF, true);
    }

    protected void renderChips(GuiGraphics g, int mouseX, int mouseY) {
        for (Chip chip : chips) {
            boolean active = chip.value().equals(category);
            boolean hovered = in(mouseX, mouseY, chip.x(), chip.y(), chip.w(), CHIP_H);
            // The active chip is filled with the accent scaled by 0.45 at full alpha and gets an
            // accent border. Other chips get a hover or idle fill and border 0.
            Ui.pill(g, chip.x(), chip.y(), chip.w(), CHIP_H,
                    active ? Ui.withAlpha(Ui.scale(accent(), 0.45f), 0xFF)
                            : (hovered ? 0xFF2A2A38 : 0xFF1C1C28),
                    active ? accent() : 0);
            g.m_280137_(f_96547_, chip.label(), chip.x() + chip.w() / 2, chip.y() + 2,
                    active ? 0xFFFFFFFF : 0xFFAAAAAA);
        }
    }

    protected void playClick() {
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1f));
    }

    /** Purchase if affordable; otherwise play a denial sound. */
    protected void buy(ShopCatalog.Entry entry) {
        // Checked against the client's cached points; when the player is short, no packet is sent.
        if (ClientPointsState.getPoints() < entry.cost()) {
            Minecraft.m_91087_().m_91106_().m_120367_(
                    SimpleSoundInstance.m_119752_(SoundEvents.f_12507_, 1f));
            return;
        }
        PointNetwork.CHANNEL.sendToServer(new BuyPacket(entry.recipeId()));
    }

    protected static boolean in(double mx, double my, int x, int y, int w, int h) {
        // A half-open rectangle: the right and bottom edges lie outside, so two adjacent rows
        // never both match one point.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // A right click by an editor on an entry with a negative slot opens the single-entry
        // editor. All other right clicks fall through.
        if (button == 1 && ClientSettings.canEdit()) {
            ShopCatalog.Entry entry = entryAt(mouseX, mouseY);
            if (entry != null && entry.slot() < 0) {
                Minecraft.m_91087_().m_91152_(new PriceEditScreen(this, entry));
                return true;
            }
        }
        if (button == 0) {
            for (Chip chip : chips) {
                if (in(mouseX, mouseY, chip.x(), chip.y(), chip.w(), CHIP_H)) {
                    category = chip.value();
                    scroll = 0;
                    playClick();
                    applyFilter();
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Moves one entry per wheel event whatever the delta's size; a positive delta scrolls up.
        scroll = Mth.m_14045_(scroll - (int) Math.signum(delta), 0, maxScroll());
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Typing into the search box: don't close on the shop key.
        if (search != null && search.m_93696_()) {
            // The focused box gets the keystroke, so typing the shop key's character does not
            // close the screen.
            return super.m_7933_(keyCode, scanCode, modifiers);
        }
        // Pressing the key bound to this shop closes it.
        if (toggleKey.m_90832_(keyCode, scanCode)) {
            m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
