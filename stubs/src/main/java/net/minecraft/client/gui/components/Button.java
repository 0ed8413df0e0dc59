// Stand-in for Minecraft's Button: a labelled widget that runs its action on click or Enter/Space.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    protected static final CreateNarration f_252438_ = Supplier::get;
    protected final OnPress onPress;

    /**
     * The narration argument is ignored here, while Minecraft's Button keeps it to build the
     * spoken message.
     */
    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public void m_5691_() {
        onPress.m_93750_(this);
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        m_5691_();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!f_93623_ || !f_93624_ || (keyCode != 257 && keyCode != 32 && keyCode != 335)) return false;
        m_5691_();
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Only the label is drawn, without the button background Minecraft renders.
        g.m_280653_(Minecraft.m_91087_().f_91062_, m_6035_(), m_252754_() + m_5711_() / 2,
                m_252907_() + (m_93694_() - 8) / 2, f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }

    public interface OnPress {
        void m_93750_(Button button);
    }

    public interface CreateNarration {
        Component createNarrationMessage(Supplier<Component> defaultMessage);
    }
}
