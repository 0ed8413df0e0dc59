/*
 * Builds a paged list of the other players on the connection's player list, lets the user select
 * one and type an amount, then sends a pay command for them. Setup rebuilds the names and clamps
 * the current page on each run, while the page buttons, row drawing and click tests share PER_PAGE
 * and rowY to map visible rows to list indices. The selected name, page and status text persist in
 * fields across redraws. send checks them in order and writes the outcome to status, which render
 * shows under the input.
 */
package com.obtania.pointshop.client.gui;

import com.obtania.pointshop.client.ClientPointsState;
import com.obtania.pointshop.client.FlatButton;
import com.obtania.pointshop.client.Ui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

/** Pick an online player and an amount, then pay them through `/pay`. */
public class PayScreen extends Screen {

    private static final int PW = 310;
    private static final int PH = 232;
    private static final int ROW_H = 20;
    private static final int PER_PAGE = 5;

    private final List<String> names = new ArrayList<>();
    private int left, top;
    private int page;
    private String selected;
    private String status = "";
    private EditBox amount;

    public PayScreen() { super(Component.m_237113_("Pay")); }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        left = (this.f_96543_ - PW) / 2;
        top = (this.f_96544_ - PH) / 2;

        // The list is rebuilt from scratch on every setup, so players who joined or left since the
        // last pass show up correctly.
        names.clear();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91403_() != null && mc.f_91074_ != null) {
            String me = mc.f_91074_.m_36316_().getName();
            for (PlayerInfo info : mc.m_91403_().m_105142_()) {
                String n = info.m_105312_().getName();
                // The local player is left out by a case-insensitive comparison with their own
                // name.
                if (!n.equalsIgnoreCase(me)) names.add(n);
            }
            names.sort(Comparator.comparing(String::toLowerCase));
        }

        // This is ceiling division with a floor of one page: 0 names give 1 page, 5 give 1, and 7
        // give 2; the clamp keeps page valid if the list shrank.
        int pages = Math.max(1, (names.size() + PER_PAGE - 1) / PER_PAGE);
        page = Math.min(page, pages - 1);

        int listBottom = top + 44 + PER_PAGE * (ROW_H + 2);
        // The page buttons capture pages from this pass, so paging stays within the range computed
        // here until setup runs again.
        m_142416_(FlatButton.of("<", b -> page = Math.max(0, page - 1),
            left + 6, listBottom + 2, 30, 16, 0xFF8888AA));
        m_142416_(FlatButton.of(">", b -> page = Math.min(pages - 1, page + 1),
            left + PW - 36, listBottom + 2, 30, 16, 0xFF8888AA));

        amount = new EditBox(this.f_96547_, left + 60, listBottom + 26, 120, 18, Component.m_237113_("Amount"));
        // Together with the digits-only filter, the 9-character cap keeps the text within int
        // range (at most 999999999), so parsing can only fail on an empty box.
        amount.m_94199_(9);
        amount.m_94153_(t -> t.matches("\\d*"));
        amount.m_257771_(Component.m_237113_("amount"));
        m_142416_(amount);

        m_142416_(FlatButton.of("All", b -> amount.m_94144_(String.valueOf(ClientPointsState.getPoints())),
            left + 186, listBottom + 25, 44, 20, 0xFFD9A441));

        m_142416_(FlatButton.of("Pay", b -> send(), left + 236, listBottom + 25, 68, 20, Ui.GREEN));
        m_142416_(FlatButton.of("Back", b -> Minecraft.m_91087_().m_91152_(new PointsScreen()),
            left + PW / 2 - 40, top + PH - 26, 80, 18, 0xFF8888AA));
    }

    private void send() {
        Minecraft mc = Minecraft.m_91087_();
        // The checks run in order: a chosen player, a parsable amount, a positive value, then a
        // value no larger than the client's current points; the first one that fails sets status
        // and stops.
        if (selected == null) { status = "Pick a player first"; return; }
        int value;
        try { value = Integer.parseInt(amount.m_94155_().trim()); }
        catch (NumberFormatException ex) { status = "Type an amount"; return; }
        if (value <= 0) { status = "Amount must be above 0"; return; }
        if (value > ClientPointsState.getPoints()) { status = "You only have " + ClientPointsState.getPoints() + " points"; return; }
        if (mc.f_91074_ != null) {
            // The command text is "pay", the selected name and the amount separated by spaces, and
            // the box is cleared only after a send.
            mc.f_91074_.f_108617_.m_246623_("pay " + selected + " " + value);
            status = "Sent " + value + " points to " + selected;
            amount.m_94144_("");
        }
    }

    /**
     * Rows are 20 pixels with a 2-pixel gap, so row i starts at top+44+22i and the five rows end
     * at top+154, the listBottom used for the controls below.
     */
    private int rowY(int i) { return top + 44 + i * (ROW_H + 2); }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        Ui.panel(g, left, top, PW, PH);
        Ui.title(g, this.f_96547_, "PAY A PLAYER", left + PW / 2, top + 9, 0xFFFFD34F);
        g.m_280137_(this.f_96547_, "Your points: " + ClientPointsState.getPoints(), left + PW / 2, top + 24, 0xFFDDDDDD);

        if (names.isEmpty()) {
            g.m_280137_(this.f_96547_, "No other players online", left + PW / 2, top + 80, 0xFF999999);
        }
        for (int i = 0; i < PER_PAGE; i++) {
            // Row i on the page maps to list index page*5+i; the loop stops at the first index
            // past the end, so the last page may show fewer rows.
            int idx = page * PER_PAGE + i;
            if (idx >= names.size()) break;
            int y = rowY(i);
            boolean hover = mouseX >= left + 8 && mouseX < left + PW - 8 && mouseY >= y && mouseY < y + ROW_H;
            boolean sel = names.get(idx).equals(selected);
            // A selected row is drawn highlighted even when the mouse is not over it.
            Ui.row(g, left + 8, y, PW - 16, ROW_H, hover || sel, sel ? Ui.GREEN : Ui.GOLD);
            g.m_280056_(this.f_96547_, names.get(idx), left + 16, y + 6, sel ? 0xFF7CFC7C : 0xFFFFFFFF, true);
        }
        int pages = Math.max(1, (names.size() + PER_PAGE - 1) / PER_PAGE);
        int listBottom = top + 44 + PER_PAGE * (ROW_H + 2);
        g.m_280137_(this.f_96547_, (page + 1) + " / " + pages, left + PW / 2, listBottom + 6, 0xFF8A8A99);

        g.m_280056_(this.f_96547_, "Amount", left + 8, listBottom + 31, 0xFFBBBBBB, false);
        g.m_280137_(this.f_96547_, selected == null ? "Choose who to pay" : "Paying: " + selected,
            left + PW / 2, listBottom + 52, 0xFF9AA0B5);
        if (!status.isEmpty()) g.m_280137_(this.f_96547_, status, left + PW / 2, listBottom + 64, 0xFFFFD34F);

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (button == 0) {
            for (int i = 0; i < PER_PAGE; i++) {
                int idx = page * PER_PAGE + i;
                int y = rowY(i);
                // The index check mirrors the render loop, so clicks on empty slots of the last
                // page go to the base screen.
                if (idx < names.size() && mx >= left + 8 && mx < left + PW - 8 && my >= y && my < y + ROW_H) {
                    selected = names.get(idx);
                    // Picking a player clears any earlier status message.
                    status = "";
                    return true;
                }
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_7043_() { return false; }
}
