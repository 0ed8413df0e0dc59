// Stand-in for Minecraft's EditBox: a one-line text field with cursor, filter, responder and max length.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private boolean editable = true;
    private Component hint;
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) change(value.substring(0, maxLength));
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    public void m_94186_(boolean editable) {
        this.editable = editable;
    }

    public String m_94155_() {
        return value;
    }

    public void m_94144_(String text) {
        if (!filter.test(text)) return;
        change(text.length() > maxLength ? text.substring(0, maxLength) : text);
        cursor = value.length();
    }

    public void m_94120_() {
    }

    private void change(String text) {
        value = text;
        cursor = Math.min(cursor, value.length());
        if (responder != null) responder.accept(value);
    }

    private void replace(int from, int to, String text) {
        String next = value.substring(0, from) + text + value.substring(to);
        if (next.length() > maxLength || !filter.test(next)) return;
        cursor = from + text.length();
        change(next);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93624_) return false;
        boolean in = m_5953_(mouseX, mouseY);
        m_93692_(in);
        if (!in || button != 0) return false;
        // The cursor is placed at six pixels per character from the left edge with no scroll
        // offset, unlike Minecraft, which measures from the first visible character.
        cursor = Math.max(0, Math.min(value.length(), (int) (mouseX - m_252754_() - 4) / 6));
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Only Backspace, Delete, the arrows, Home and End are handled here, unlike Minecraft's
        // box, which also supports Shift selection and Ctrl shortcuts for select-all, copy, cut,
        // paste and word jumps.
        if (!f_93624_ || !m_93696_() || !editable) return false;
        switch (keyCode) {
            case 259 -> { if (cursor > 0) replace(cursor - 1, cursor, ""); }
            case 261 -> { if (cursor < value.length()) replace(cursor, cursor + 1, ""); }
            case 262 -> cursor = Math.min(value.length(), cursor + 1);
            case 263 -> cursor = Math.max(0, cursor - 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = value.length();
            default -> { return false; }
        }
        return true;
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!f_93624_ || !m_93696_() || !editable || c < ' ' || c == 127 || c == '\u00a7') return false;
        replace(cursor, cursor, String.valueOf(c));
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int ty = m_252907_() + (m_93694_() - 8) / 2;
        if (!value.isEmpty()) g.m_280056_(font, value, m_252754_() + 4, ty, editable ? 0xE0E0E0 : 0x707070, true);
        else if (hint != null && !m_93696_()) g.m_280614_(font, hint, m_252754_() + 4, ty, 0x707070, false);
    }
}
