// Stand-in for Minecraft's MutableComponent: a literal with formatting and siblings, writable to a buffer.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;

public class MutableComponent implements Component {
    private final String text;
    private final Set<ChatFormatting> formats = EnumSet.noneOf(ChatFormatting.class);
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) { this.text = text; }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_7220_(Component sibling) { return append(sibling); }

    public MutableComponent append(String text) { return append(Component.literal(text)); }

    public MutableComponent m_130944_(ChatFormatting... formatting) {
        // Formats only pile up in the set; in Minecraft a newer color replaces the older one and
        // RESET clears the style.
        formats.addAll(List.of(formatting));
        return this;
    }

    public MutableComponent m_130940_(ChatFormatting formatting) { return m_130944_(formatting); }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text);
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override
    public MutableComponent m_6881_() {
        // Siblings are copied deeply here; Minecraft's copy puts the same sibling objects in a new
        // list.
        MutableComponent copy = new MutableComponent(text);
        copy.formats.addAll(formats);
        for (Component c : siblings) copy.siblings.add(c.m_6881_());
        return copy;
    }

    public void write(FriendlyByteBuf buf) {
        buf.m_130072_(text, 262144);
        buf.m_130130_(formats.size());
        for (ChatFormatting f : formats) buf.m_130130_(f.ordinal());
        buf.m_130130_(siblings.size());
        for (Component c : siblings) ((MutableComponent) c).write(buf);
    }

    public static MutableComponent read(FriendlyByteBuf buf) {
        MutableComponent c = new MutableComponent(buf.m_130136_(262144));
        for (int n = buf.m_130242_(); n > 0; n--) c.formats.add(ChatFormatting.values()[buf.m_130242_()]);
        for (int n = buf.m_130242_(); n > 0; n--) c.siblings.add(read(buf));
        return c;
    }

    @Override
    public String toString() { return getString(); }
}
