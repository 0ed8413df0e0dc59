// Stand-in for Minecraft's Component: chat text made of a literal and its appended siblings.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    MutableComponent m_6881_();

    static MutableComponent literal(String text) { return new MutableComponent(text); }

    static MutableComponent m_237113_(String text) { return literal(text); }

    static MutableComponent m_237119_() { return literal(""); }
}
