/*
 * Builds a settings panel with a sidebar of categories, taken from the client and server setting
 * lists, and a scrolling pane with one row per visible setting. Each row holds a toggle, a number
 * box with an optional slider, or a list-editor button, plus a reset button. The constructor
 * collects the categories once. The layout method computes the geometry, then builds the sidebar
 * and the rows. Rows read their values only when they are rebuilt: on a category or search change,
 * or from the tick once ClientSettings.version() differs and nothing is being typed or dragged.
 * Rendering places rows from scrollPx each frame and clips them to the pane, and click handling
 * keeps the clipped rows from taking input outside it.
 */
package com.obtania.pointshop.client.gui;

import com.obtania.pointshop.client.FlatButton;
import com.obtania.pointshop.client.Ui;
import com.obtania.pointshop.settings.ClientSettings;
import com.obtania.pointshop.settings.SettingsRegistry;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;

/**
 * Settings screen: left sidebar (client first, then server), a searchable
 * content pane with typed controls that live-apply as you toggle them.
 */
public class SettingsScreen extends Screen {

    /**
     * Sidebar width in pixels; the content pane starts SIDE_W + 14 right of the panel's left edge,
     * and sidebar hit tests and highlight pills use the same width.
     */
    private static final int SIDE_W = 112;
    /**
     * Row i sits i * ROW_H below contentY before scrolling, and maxScroll takes rows.size() *
     * ROW_H as the full content height.
     */
    private static final int ROW_H = 26;

    private final Screen parent;

    /**
     * The server flag says which registry list the key belongs to, so a client and a server
     * category with the same key stay separate entries.
     */
    private record Cat(boolean server, String key, String title) {}
    /**
     * Holds the item's top y, computed once; both click hit tests and drawing read it, so
     * buildSidebar must run after top is set.
     */
    private record SideItem(Cat cat, int y) {}

    /** One content row: setting + its live controls. */
    private static final class Row {
        SettingsRegistry.Entry entry;
        AbstractWidget main;
        /**
         * Number box, null for toggles, list buttons and unknown rows; without a slider it is the
         * same object as main.
         */
        EditBox box;
        /**
         * Non-null only for ranged numbers with a small span; it then becomes main, and the box
         * stays at the right of the control.
         */
        Slider slider;
        FlatButton reset;
        /**
         * Box focus as of the previous tick; a change from true to false triggers commitBox.
         */
        boolean wasFocused;
        /**
         * False when no value could be read; such rows get only a disabled placeholder and no
         * reset button.
         */
        boolean known;
    }

    /** slider that also drives a paired edit box */
    private static final class Slider extends AbstractSliderButton {
        /**
         * Receives the new fraction on each move; the row uses it only to mirror the value into
         * the paired box, without committing.
         */
        private final Consumer<Double> onChange;
        /**
         * Runs when a drag ends or a handled key moves the slider, and commits the value.
         */
        private final Runnable onCommit;
        private final int accent;
        /**
         * True from mouse press to release; the screen routes release and drag events to this
         * slider and holds off rebuilds while it is set.
         */
        boolean drag;

        Slider(int x, int y, int w, int h, double value01, int accent, Consumer<Double> onChange, Runnable onCommit) {
            // The message stays empty, because the value is shown in the paired box instead.
            super(x, y, w, h, Component.m_237119_(), value01);
            this.accent = accent;
            this.onChange = onChange;
            this.onCommit = onCommit;
        }

        @Override protected void m_5695_() { m_93666_(Component.m_237119_()); }
        /**
         * Passes the current fraction to onChange each time the value changes.
         */
        @Override protected void m_5697_() { onChange.accept(f_93577_); }

        /**
         * Sets drag before delegating, so the knob highlight and the screen's routing see the
         * press at once.
         */
        @Override public void m_5716_(double mx, double my) { drag = true; super.m_5716_(mx, my); }

        @Override
        public void m_7691_(double mx, double my) { super.m_7691_(mx, my); drag = false; onCommit.run(); }

        @Override
        public boolean m_7933_(int key, int scan, int mods) {
            // Only key presses the base class handles are committed, so other keys cause no
            // commit.
            boolean r = super.m_7933_(key, scan, mods);
            if (r) onCommit.run();
            return r;
        }

        double current() { return f_93577_; }

        @Override
        public void m_87963_(GuiGraphics g, int mx, int my, float pt) {
            // The track is 4 pixels tall and centred: for an 18-high slider it starts 7 pixels
            // below the top.
            int x = m_252754_(), y = m_252907_() + m_93694_() / 2 - 2, w = m_5711_();
            g.m_280509_(x, y, x + w, y + 4, 0xFF05050A);
            g.m_280024_(x + 1, y + 1, x + w - 1, y + 3, 0xFF2A2A36, 0xFF1A1A22);
            // Fill width from the fraction: a 98-wide slider at 0.5 fills 48 of its 96 inner
            // pixels.
            int fill = (int) ((w - 2) * f_93577_);
            // Inactive sliders get a flat grey fill and no knob.
            if (!f_93623_) {
                g.m_280509_(x + 1, y + 1, x + 1 + fill, y + 3, 0xFF55555F);
                return;
            }
            g.m_280024_(x + 1, y + 1, x + 1 + fill, y + 3, Ui.lerp(accent, 0xFFFFFFFF, 0.25f), Ui.scale(accent, 0.7f));
            // The 5-pixel knob is centred on the end of the fill.
            int kx = x + 1 + fill - 2;
            boolean hot = m_198029_() || drag;
            g.m_280509_(kx, m_252907_() + 2, kx + 5, m_252907_() + m_93694_() - 2, hot ? 0xFFFFFFFF : Ui.lerp(accent, 0xFFFFFFFF, 0.55f));
            g.m_280509_(kx, m_252907_() + m_93694_() - 3, kx + 5, m_252907_() + m_93694_() - 2, Ui.scale(accent, 0.6f));
        }
    }

    /**
     * Categories in first-seen order, client ones before server ones; catIndex indexes this list.
     */
    private final List<Cat> cats = new ArrayList<>();
    private final List<SideItem> sideItems = new ArrayList<>();
    private final List<Row> rows = new ArrayList<>();

    private int catIndex = 0;       // selected category in the sidebar
    /**
     * When non-blank, this overrides the category and lists matches from both registries.
     */
    private String filter = "";
    private EditBox search;
    /**
     * Scroll of the content pane in pixels, kept within 0 to maxScroll().
     */
    private int scrollPx = 0;
    /**
     * Settings version at the last rebuild; the tick rebuilds when ClientSettings.version() no
     * longer matches it.
     */
    private int seenVersion = -1;
    private Row focusRow;            // content edit box currently holding text

    // layout
    private int left, top, pw, ph;
    /**
     * Content pane rectangle used for clipping, hit tests, scrolling and row placement.
     */
    private int contentX, contentY, contentW, contentH;

    public SettingsScreen(Screen parent) {
        super(Component.m_237113_("TACZ Point Shop Settings"));
        this.parent = parent;
        // The "c:" and "s:" prefixes remove duplicates per side while keeping order; client
        // entries in categories a, a, b yield two client categories.
        Set<String> seen = new LinkedHashSet<>();
        for (var e : SettingsRegistry.client())
            if (seen.add("c:" + e.category)) cats.add(new Cat(false, e.category, SettingsRegistry.categoryTitle(false, e.category)));
        for (var e : SettingsRegistry.server())
            if (seen.add("s:" + e.category)) cats.add(new Cat(true, e.category, SettingsRegistry.categoryTitle(true, e.category)));
        ClientSettings.request();
    }

    /**
     * Centres a panel of at most 470 x 290 with a 6-pixel margin: on a 400-wide screen pw is 388
     * and left is 6. It then adds the search box and Done button and builds the sidebar and the
     * rows from this geometry.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        pw = Math.min(f_96543_ - 12, 470);
        ph = Math.min(f_96544_ - 12, 290);
        left = (f_96543_ - pw) / 2;
        top = (f_96544_ - ph) / 2;

        contentX = left + SIDE_W + 14;
        contentY = top + 36;
        contentW = pw - SIDE_W - 20;
        // 36 pixels are kept above for the title and search box, and 34 below for the footer and
        // Done.
        contentH = ph - 36 - 34;

        search = new EditBox(f_96547_, left + pw - 150, top + 8, 138, 16, Component.m_237113_("Search"));
        search.m_94199_(32);
        search.m_257771_(Component.m_237113_("Search settings..."));
        // Reapplies the stored filter, so laying out again keeps the search text.
        search.m_94144_(filter);
        // Every edit resets the scroll and rebuilds the rows at once.
        search.m_94151_(s -> { filter = s; scrollPx = 0; rebuildRows(); });
        m_142416_(search);

        m_142416_(FlatButton.of("Done", b -> m_7379_(), left + pw - 86, top + ph - 26, 80, 18, Ui.GOLD));

        // Both builders depend on the geometry computed above, so they must come after it.
        buildSidebar();
        rebuildRows();
    }

    // ---- sidebar ----

    private void buildSidebar() {
        sideItems.clear();
        int y = top + 36;
        boolean lastServer = false;
        boolean first = true;
        for (Cat c : cats) {
            if (first || c.server() != lastServer) {
                y += first ? 0 : 6;
                y += 12;                       // section heading
                first = false;
                lastServer = c.server();
            }
            sideItems.add(new SideItem(c, y));
            y += 17;
        }
    }

    /**
     * Clamps catIndex into range before indexing.
     */
    private Cat currentCat() {
        return cats.get(Mth.m_14045_(catIndex, 0, cats.size() - 1));
    }

    // ---- rows ----

    private void clearRows() {
        for (Row r : rows) {
            m_169411_(r.main);
            if (r.box != null) m_169411_(r.box);
            if (r.reset != null) m_169411_(r.reset);
        }
        rows.clear();
        focusRow = null;
    }

    /** Settings to show for the current selection or search. */
    private List<SettingsRegistry.Entry> visibleEntries() {
        List<SettingsRegistry.Entry> out = new ArrayList<>();
        String q = filter.trim().toLowerCase(Locale.ROOT);
        if (!q.isEmpty()) {
            for (var e : SettingsRegistry.client()) if (matches(e, q)) out.add(e);
            for (var e : SettingsRegistry.server()) if (matches(e, q)) out.add(e);
            return out;
        }
        Cat c = currentCat();
        for (var e : (c.server() ? SettingsRegistry.server() : SettingsRegistry.client()))
            if (e.category.equals(c.key())) out.add(e);
        return out;
    }

    /**
     * Case-insensitive substring match on label, path or comment; the query arrives already
     * lowercased.
     */
    private static boolean matches(SettingsRegistry.Entry e, String q) {
        return e.label.toLowerCase(Locale.ROOT).contains(q)
                || e.path.toLowerCase(Locale.ROOT).contains(q)
                || e.comment.toLowerCase(Locale.ROOT).contains(q);
    }

    /**
     * Needs both a non-null m_91403_() and ClientSettings reporting it has loaded.
     */
    private boolean serverReachable() {
        return Minecraft.m_91087_().m_91403_() != null && ClientSettings.isLoaded();
    }

    /**
     * Controls are laid out from the right: the 18-wide reset button ends 12 pixels before the
     * pane edge, and the 150-wide control ends 4 pixels left of it. Every y is 0 here because
     * positionRows sets it each frame.
     */
    private void rebuildRows() {
        clearRows();
        seenVersion = ClientSettings.version();
        int right = contentX + contentW - 12;                 // keep space for scrollbar
        int resetX = right - 18;
        int ctrlRight = resetX - 4;
        int ctrlW = 150;
        int ctrlX = ctrlRight - ctrlW;

        for (var e : visibleEntries()) {
            Row row = new Row();
            row.entry = e;
            // Server values are not read while the server is unreachable, so those rows show as
            // unknown.
            String cur = (e.server && !serverReachable()) ? null : ClientSettings.valueOf(e);
            row.known = cur != null;
            // Server settings also need ClientSettings.canEdit(); client settings only need a
            // known value.
            boolean editable = row.known && (!e.server || ClientSettings.canEdit());
            int accent = e.server ? Ui.GOLD : Ui.BLUE;

            // Unknown rows get a disabled 40-wide placeholder, and render prints a note beside it.
            if (!row.known) {
                row.main = FlatButton.of("...", b -> {}, ctrlX, 0, 40, 18, accent);
                row.main.f_93623_ = false;
                rows.add(row);
                m_7787_(row.main);
                continue;
            }

            switch (e.type) {
                case BOOL -> {
                    boolean on = Boolean.parseBoolean(cur);
                    // The toggle commits the opposite of the value captured at build time; its
                    // label changes only after a rebuild.
                    FlatButton b = FlatButton.of(on ? "ON" : "OFF",
                            btn -> ClientSettings.commit(e, String.valueOf(!on), false),
                            ctrlX, 0, 60, 18, on ? Ui.GREEN : Ui.RED);
                    b.f_93623_ = editable;
                    row.main = b;
                }
                case INT, DOUBLE -> buildNumber(row, e, cur, editable, ctrlX, ctrlW, accent);
                default -> {
                    // List values are newline-separated; empty text counts as zero items, because
                    // splitting it would give one.
                    int n = cur.isEmpty() ? 0 : cur.split("\n").length;
                    FlatButton b = FlatButton.of("Edit list (" + n + ")",
                            btn -> Minecraft.m_91087_().m_91152_(new ListEditScreen(this, e, cur)),
                            ctrlX, 0, ctrlW, 18, accent);
                    b.f_93623_ = editable;
                    row.main = b;
                }
            }

            FlatButton reset = FlatButton.of("R",
                    b -> ClientSettings.commit(e, "", true),
                    resetX, 0, 18, 18, 0xFF8888AA);
            // Enabled only when editable and not already at the default; it commits empty text
            // with the flag set to true.
            reset.f_93623_ = editable && !ClientSettings.isDefault(e);
            row.reset = reset;

            rows.add(row);
            m_7787_(row.main);
            if (row.box != null) m_7787_(row.box);
            m_7787_(reset);
        }

        // Fewer rows can shrink maxScroll, so the offset is clamped again.
        clampScroll();
    }

    /**
     * Uses a slider only for ranged settings with a small span: up to 1000 for ints, up to 100 for
     * doubles. INT 0..64 gets a slider, while 0..5000 gets a full-width box. With a slider the box
     * is 52 wide at the right, and the slider takes 150 - 52 - 6 = 92 pixels.
     */
    private void buildNumber(Row row, SettingsRegistry.Entry e, String cur, boolean editable,
                             int ctrlX, int ctrlW, int accent) {
        boolean isInt = e.type == SettingsRegistry.Type.INT;
        boolean useSlider = e.hasRange && (e.max - e.min) <= (isInt ? 1000 : 100);
        int boxW = useSlider ? 52 : ctrlW;
        int boxX = useSlider ? ctrlX + ctrlW - boxW : ctrlX;

        EditBox box = new EditBox(f_96547_, boxX, 0, boxW, 18, Component.m_237113_(e.label));
        box.m_94199_(14);
        // Partial numbers such as "-" or "1." pass the filter so typing can continue; commitBox
        // refuses the bare forms.
        box.m_94153_(s -> s.matches(isInt ? "-?\\d*" : "-?\\d*(\\.\\d*)?"));
        box.m_94144_(cur);
        box.m_94186_(editable);
        row.box = box;
        row.main = box; // tracked for positions
        if (useSlider) {
            double span = e.max - e.min;
            // Start fraction is (value - min) / span, clamped: 48 in 0..64 gives 0.75.
            double start = Mth.m_14008_((parse(cur) - e.min) / span, 0.0, 1.0);
            // The commit lambda is created before the slider exists, so it reads the slider
            // through this one-element array.
            Slider[] holder = new Slider[1];
            Slider s = new Slider(ctrlX, 0, ctrlW - boxW - 6, 18, start, accent,
                    v -> box.m_94144_(format(e, e.min + v * span)),
                    () -> ClientSettings.commit(e, format(e, e.min + holder[0].current() * span), false));
            holder[0] = s;
            s.f_93623_ = editable;
            row.slider = s;
            row.main = s;
        }
    }

    /**
     * Unparsable text counts as 0.
     */
    private static double parse(String s) {
        try { return Double.parseDouble(s); } catch (NumberFormatException ex) { return 0; }
    }

    /**
     * Ints round to whole numbers; doubles round to two decimals before formatting, so 0.12345
     * becomes 0.12.
     */
    private static String format(SettingsRegistry.Entry e, double v) {
        if (e.type == SettingsRegistry.Type.INT) return String.valueOf(Math.round(v));
        return SettingsRegistry.fmt(Math.round(v * 100) / 100.0);
    }

    // ---- scrolling ----

    private int maxScroll() {
        // Ten rows are 260 pixels, so with contentH 220 the pane scrolls 40 pixels; the result is
        // never negative.
        return Math.max(0, rows.size() * ROW_H - contentH);
    }

    private void clampScroll() {
        scrollPx = Mth.m_14045_(scrollPx, 0, maxScroll());
    }

    /**
     * The extra 4 pixels centre the 18-high controls in the 24-high row background. Only y moves;
     * x was fixed at build time.
     */
    private void positionRows() {
        for (int i = 0; i < rows.size(); i++) {
            Row r = rows.get(i);
            int y = contentY + i * ROW_H - scrollPx + 4;
            r.main.m_253211_(y);
            // A slider row's box is not main, so it has to move on its own.
            if (r.slider != null && r.box != null) r.box.m_253211_(y);
            if (r.reset != null) r.reset.m_253211_(y);
        }
    }

    /**
     * Lists each row's widgets without counting a box that is also main twice.
     */
    private List<AbstractWidget> contentWidgets() {
        List<AbstractWidget> out = new ArrayList<>();
        for (Row r : rows) {
            out.add(r.main);
            if (r.box != null && r.box != r.main) out.add(r.box);
            if (r.reset != null) out.add(r.reset);
        }
        return out;
    }

    /**
     * Half-open bounds, so the pane's right and bottom edges count as outside.
     */
    private boolean inContent(double mx, double my) {
        return mx >= contentX && mx < contentX + contentW && my >= contentY && my < contentY + contentH;
    }

    // ---- tick / render ----

    @Override
    public void m_86600_() {
        super.m_86600_();
        if (search != null) search.m_94120_();
        for (Row r : rows) {
            if (r.box != null) {
                r.box.m_94120_();
                boolean focused = r.box.m_93696_();
                // Only rows with a known value commit.
                if (r.wasFocused && !focused && r.known) commitBox(r);
                r.wasFocused = focused;
            }
        }
        boolean busy = false;
        for (Row r : rows) if ((r.box != null && r.box.m_93696_()) || (r.slider != null && r.slider.drag)) { busy = true; }
        if (!busy && seenVersion != ClientSettings.version()) rebuildRows();
    }

    private void commitBox(Row r) {
        String typed = r.box.m_94155_().trim();
        String current = ClientSettings.valueOf(r.entry);
        // A bare "-", "." or "-." is accepted by the box filter while typing but is not a number,
        // so it is not committed. Neither is empty or unchanged text. The box goes back to the
        // stored value when there is one; current may be null.
        if (typed.isEmpty() || typed.equals("-") || typed.equals(".") || typed.equals("-.") || typed.equals(current)) {
            if (current != null) r.box.m_94144_(current);
            return;
        }
        ClientSettings.commit(r.entry, typed, false);
    }

    /**
     * Draws the panel, sidebar and clipped rows, then the empty message, scrollbar, footer, base
     * widgets and, last, the tooltip so it sits on top.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        Ui.panel(g, left, top, pw, ph);

        g.m_280056_(f_96547_, "TACZ POINT SHOP", left + 12, top + 8, 0xFFFFD34F, true);
        g.m_280056_(f_96547_, "Settings", left + 12 + f_96547_.m_92895_("TACZ POINT SHOP ") + 2, top + 8, 0xFFAAAAAA, false);
        g.m_280509_(left + 8, top + 29, left + pw - 8, top + 30, 0x44FFFFFF);

        // sidebar
        renderSidebar(g, mouseX, mouseY);

        // content rows (clipped)
        positionRows();
        SettingsRegistry.Entry hovered = null;
        g.m_280588_(contentX, contentY, contentX + contentW, contentY + contentH);
        for (int i = 0; i < rows.size(); i++) {
            Row r = rows.get(i);
            int y = contentY + i * ROW_H - scrollPx;
            // Rows wholly above or below the pane are skipped.
            if (y + ROW_H < contentY || y > contentY + contentH) continue;
            // Hover requires the mouse inside the pane, so rows scrolled under the header don't
            // highlight.
            boolean hover = inContent(mouseX, mouseY) && mouseY >= y && mouseY < y + ROW_H - 2;
            Ui.row(g, contentX, y, contentW - 8, ROW_H - 2, hover, r.entry.server ? Ui.GOLD : Ui.BLUE);

            // Changed settings get gold labels; unknown rows count as default.
            boolean isDefault = !r.known || ClientSettings.isDefault(r.entry);
            int labelColor = isDefault ? 0xFFE8E8E8 : 0xFFFFD34F;
            String label = r.entry.label;
            // The label area ends 6 pixels left of the first control, and text is cut to fit,
            // keeping at least 20 pixels.
            int labelW = r.main.m_252754_() - (contentX + 10) - 6;
            if (r.slider != null) labelW = r.slider.m_252754_() - (contentX + 10) - 6;
            label = f_96547_.m_92834_(label, Math.max(20, labelW));
            g.m_280056_(f_96547_, label, contentX + 10, y + 8, labelColor, false);

            if (!r.known) g.m_280056_(f_96547_, unknownNote(r), r.main.m_252754_() + 44, y + 8, 0xFF888899, false);

            // The tooltip shows only over the label area, not over the controls.
            if (hover && mouseX < r.main.m_252754_() - 4) hovered = r.entry;

            for (AbstractWidget w : widgetsOf(r)) w.m_88315_(g, mouseX, mouseY, partialTick);
        }
        g.m_280618_();

        if (rows.isEmpty()) {
            Cat c = currentCat();
            // With no search, an unreachable server explains an empty server category; otherwise a
            // plain message is shown.
            String msg = filter.trim().isEmpty()
                    ? (c.server() && !serverReachable() ? "Join a world to see the server settings." : "Nothing here.")
                    : "No settings match.";
            g.m_280137_(f_96547_, msg, contentX + contentW / 2, contentY + 24, 0xFFAAAAAA);
        }

        if (maxScroll() > 0) {
            int trackH = contentH;
            // Thumb height is proportional: 260 pixels of rows in a 220 track gives 220 * 220 /
            // 260 = 186, and never less than 14.
            int thumbH = Math.max(14, trackH * contentH / (rows.size() * ROW_H));
            int thumbY = contentY + (int) ((trackH - thumbH) * ((float) scrollPx / maxScroll()));
            Ui.scrollbar(g, contentX + contentW - 5, contentY, 4, trackH, thumbH, thumbY, Ui.GOLD);
        }

        // footer
        renderFooter(g);

        super.m_88315_(g, mouseX, mouseY, partialTick);

        if (hovered != null && !hovered.comment.isEmpty()) {
            // The comment is wrapped at 240 pixels and drawn at the mouse.
            g.m_280245_(f_96547_, f_96547_.m_92923_(Component.m_237113_(hovered.comment), 240), mouseX, mouseY);
        }
    }

    private static String unknownNote(Row r) {
        return r.entry.server ? "waiting for the server" : "";
    }

    private List<AbstractWidget> widgetsOf(Row r) {
        List<AbstractWidget> out = new ArrayList<>();
        out.add(r.main);
        if (r.box != null && r.box != r.main) out.add(r.box);
        if (r.reset != null) out.add(r.reset);
        return out;
    }

    /**
     * Each side's heading goes 11 pixels above its first item. While a search is active no
     * category is selected, since the results span all of them.
     */
    private void renderSidebar(GuiGraphics g, int mouseX, int mouseY) {
        boolean searching = !filter.trim().isEmpty();
        boolean lastServer = false;
        boolean first = true;
        for (SideItem item : sideItems) {
            Cat c = item.cat();
            if (first || c.server() != lastServer) {
                first = false;
                lastServer = c.server();
                g.m_280056_(f_96547_, c.server() ? "SERVER (everyone)" : "YOUR GAME",
                        left + 10, item.y() - 11, c.server() ? Ui.GOLD : Ui.BLUE, false);
            }
            boolean selected = !searching && cats.get(Mth.m_14045_(catIndex, 0, cats.size() - 1)) == c;
            boolean hover = mouseX >= left + 6 && mouseX < left + 6 + SIDE_W && mouseY >= item.y() && mouseY < item.y() + 16;
            int accent = c.server() ? Ui.GOLD : Ui.BLUE;
            if (selected) {
                Ui.pill(g, left + 6, item.y(), SIDE_W, 16, Ui.scale(accent, 0.38f) | 0xFF000000, accent);
            } else if (hover) {
                Ui.pill(g, left + 6, item.y(), SIDE_W, 16, 0xFF26263A, 0);
            }
            g.m_280056_(f_96547_, c.title(), left + 12, item.y() + 4, selected ? 0xFFFFFFFF : 0xFFBBBBBB, false);
        }
    }

    /**
     * A non-empty ClientSettings.message() takes precedence in red; otherwise the note checks, in
     * order, for no connection, still loading, editable and view-only.
     */
    private void renderFooter(GuiGraphics g) {
        String msg = ClientSettings.message();
        int y = top + ph - 22;
        if (!msg.isEmpty()) {
            g.m_280056_(f_96547_, f_96547_.m_92834_(msg, pw - 110), left + 12, y, 0xFFFF8A8A, false);
            return;
        }
        String note;
        int color = 0xFF8A8A99;
        if (Minecraft.m_91087_().m_91403_() == null) {
            note = "Main menu: only your own (HUD) settings are available.";
        } else if (!ClientSettings.isLoaded()) {
            note = "Contacting the server...";
        } else if (ClientSettings.canEdit()) {
            note = "Changes apply live. Hover a setting for details. R = reset to default.";
        } else {
            note = "Server settings are view-only: you need operator rights to change them.";
            color = 0xFFD9B04F;
        }
        g.m_280056_(f_96547_, f_96547_.m_92834_(note, pw - 110), left + 12, y, color, false);
    }

    // ---- input ----

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (button == 0) {
            // sidebar selection
            for (SideItem item : sideItems) {
                if (mx >= left + 6 && mx < left + 6 + SIDE_W && my >= item.y() && my < item.y() + 16) {
                    // Categories are unique per side, so indexOf finds this exact entry.
                    catIndex = cats.indexOf(item.cat());
                    filter = "";
                    if (search != null) search.m_94144_("");
                    scrollPx = 0;
                    rebuildRows();
                    return true;
                }
            }
        }
        // Any click past the sidebar takes the focus from the row boxes.
        for (Row r : rows) if (r.box != null) r.box.m_93692_(false);
        if (inContent(mx, my)) {
            // unfocus the search box too, then hand the click to the widget under the cursor
            if (search != null) search.m_93692_(false);
            m_7522_(null);
            for (AbstractWidget w : contentWidgets()) {
                if (w.m_5953_(mx, my) && w.m_6375_(mx, my, button)) {
                    // The clicked box gets focus back after the blanket unfocus above, so at most
                    // that one box is focused.
                    for (Row r : rows) if (r.box == w) { r.box.m_93692_(true); focusRow = r; }
                    return true;
                }
            }
            // Clicks on empty pane space are still consumed.
            return true;
        }
        // Outside the pane the rows, clipped away there, take no click: only the search box and
        // Done do.
        List<AbstractWidget> clipped = contentWidgets();
        for (AbstractWidget w : clipped) w.f_93624_ = false;
        boolean handled = super.m_6375_(mx, my, button);
        // The rows are shown again right after, whatever the base call returned, so they still
        // render.
        for (AbstractWidget w : clipped) w.f_93624_ = true;
        return handled;
    }

    /**
     * A dragging slider gets the release first, so the drag ends and commits even when the mouse
     * was released off it.
     */
    @Override
    public boolean m_6348_(double mx, double my, int button) {
        for (Row r : rows) if (r.slider != null && r.slider.drag) {
            r.slider.m_6348_(mx, my, button);
            return true;
        }
        return super.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        for (Row r : rows) if (r.slider != null && r.slider.drag) return r.slider.m_7979_(mx, my, button, dx, dy);
        return super.m_7979_(mx, my, button, dx, dy);
    }

    /**
     * Inside the pane one notch moves 24 pixels whatever its size; a positive delta scrolls up.
     */
    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        if (inContent(mx, my)) {
            scrollPx = Mth.m_14045_(scrollPx - (int) (Math.signum(delta) * 24), 0, maxScroll());
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    /**
     * A focused box takes every key. Enter commits and clears wasFocused, so the tick does not
     * commit again, and Escape only unfocuses. A focused slider gets keys next, and only then does
     * the base handling run.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        for (Row r : rows) {
            if (r.box != null && r.box.m_93696_()) {
                if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                    commitBox(r);
                    r.box.m_93692_(false);
                    r.wasFocused = false;
                    return true;
                }
                if (keyCode == GLFW.GLFW_KEY_ESCAPE) { r.box.m_93692_(false); return true; } // escape: don't close screen
                return r.box.m_7933_(keyCode, scanCode, modifiers);
            }
            if (r.slider != null && r.slider.m_93696_() && r.slider.m_7933_(keyCode, scanCode, modifiers)) return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Typed characters go only to a focused row box, then to the base handling.
     */
    @Override
    public boolean m_5534_(char c, int modifiers) {
        for (Row r : rows) if (r.box != null && r.box.m_93696_()) return r.box.m_5534_(c, modifiers);
        return super.m_5534_(c, modifiers);
    }

    /**
     * Returns to the screen passed to the constructor.
     */
    @Override
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
