/*
 * Edits a newline-separated setting value as a list of single-line text boxes, each with a delete
 * button, plus an add button and Save and Cancel buttons that both return to the parent screen.
 * lines is the working copy, and each box writes its text back into it as it changes. Each add,
 * delete or scroll change calls m_232761_ after updating lines or scroll, since the widgets built
 * in m_7856_ come only from those two values. Save trims the lines, drops blank ones and hands the
 * joined text to ClientSettings.commit.
 */
package com.obtania.pointshop.client.gui;

import com.obtania.pointshop.client.FlatButton;
import com.obtania.pointshop.client.Ui;
import com.obtania.pointshop.settings.ClientSettings;
import com.obtania.pointshop.settings.SettingsRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/** Editor for list settings (one entry per line). */
public class ListEditScreen extends Screen {

    private static final int ROW = 22;

    private final Screen parent;
    private final SettingsRegistry.Entry entry;
    private final List<String> lines = new ArrayList<>();
    /**
     * Index of the first line shown; m_7856_ and the scroll handler clamp it to the range 0 to
     * lines.size() - visible.
     */
    private int scroll = 0;

    private int left, top, pw, ph, visible;

    public ListEditScreen(Screen parent, SettingsRegistry.Entry entry, String current) {
        super(Component.m_237113_(entry.label));
        this.parent = parent;
        this.entry = entry;
        // An empty current value starts the editor with no lines at all.
        if (!current.isEmpty()) {
            for (String s : current.split("\n")) lines.add(s);
        }
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        pw = Math.min(f_96543_ - 12, 380);
        ph = Math.min(f_96544_ - 12, 270);
        left = (f_96543_ - pw) / 2;
        top = (f_96544_ - ph) / 2;
        // Rows fit between a 34-pixel header and the button bar, so a 270-pixel panel gives (270 -
        // 72) / 22 = 9 rows.
        visible = Math.max(1, (ph - 38 - 34) / ROW);
        // Clamped again on every rebuild because deleting lines can leave scroll past the new end.
        scroll = Mth.m_14045_(scroll, 0, Math.max(0, lines.size() - visible));

        for (int i = 0; i < visible; i++) {
            int idx = scroll + i;
            if (idx >= lines.size()) break;
            int y = top + 34 + i * ROW;
            EditBox box = new EditBox(f_96547_, left + 10, y, pw - 52, 18, Component.m_237113_("Entry " + (idx + 1)));
            box.m_94199_(200);
            box.m_94144_(lines.get(idx));
            // Each box and delete button captures its own list index, so the indices stay correct
            // only until lines changes length, which is why delete rebuilds.
            final int index = idx;
            box.m_94151_(text -> lines.set(index, text));
            m_142416_(box);
            m_142416_(FlatButton.of("x", b -> {
                lines.remove(index);
                m_232761_();
            }, left + pw - 36, y, 24, 18, Ui.RED));
        }

        int by = top + ph - 26;
        m_142416_(FlatButton.of("+ Add line", b -> {
            lines.add("");
            // Jumps to the end so the new blank line is among the visible rows: 12 lines with 9
            // visible gives scroll 3.
            scroll = Math.max(0, lines.size() - visible);
            m_232761_();
        }, left + 10, by, 90, 18, Ui.GREEN));
        m_142416_(FlatButton.of("Save", b -> {
            // Surrounding spaces are trimmed and blank lines dropped, so added lines left empty
            // never reach the saved value.
            List<String> clean = new ArrayList<>();
            for (String s : lines) {
                if (!s.trim().isEmpty()) clean.add(s.trim());
            }
            ClientSettings.commit(entry, String.join("\n", clean), false);
            m_7379_();
        }, left + pw - 172, by, 80, 18, Ui.GOLD));
        m_142416_(FlatButton.of("Cancel", b -> m_7379_(), left + pw - 88, by, 78, 18, 0xFF8888AA));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        Ui.panel(g, left, top, pw, ph);
        Ui.title(g, f_96547_, entry.label.toUpperCase(), left + pw / 2, top + 8, 0xFFFFD54F);
        // Only the first line of the setting's comment is shown, cut to the panel width less 20
        // pixels.
        String hint = entry.comment.isEmpty() ? "" : entry.comment.split("\n")[0];
        g.m_280137_(f_96547_, f_96547_.m_92834_(hint, pw - 20), left + pw / 2, top + 20, 0xFF8A8A99);
        if (lines.isEmpty()) {
            g.m_280137_(f_96547_, "The list is empty. Press '+ Add line'.", left + pw / 2, top + 60, 0xFFAAAAAA);
        }
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Moves one line per wheel event whatever the size of the delta, up for a positive delta,
        // clamped to the valid range; the event is always reported as handled.
        int newScroll = Mth.m_14045_(scroll - (int) Math.signum(delta), 0, Math.max(0, lines.size() - visible));
        if (newScroll != scroll) {
            scroll = newScroll;
            m_232761_();
        }
        return true;
    }

    @Override
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    @Override public boolean m_7043_() { return false; }
}
