// Stand-in for Minecraft's AbstractSliderButton: a 0..1 value set by mouse click, drag or arrow keys.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double f_93577_;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    protected abstract void m_5695_();

    protected abstract void m_5697_();

    private void setValue(double value) {
        double old = f_93577_;
        f_93577_ = Math.max(0, Math.min(1, value));
        if (old != f_93577_) m_5697_();
        m_5695_();
    }

    private void setFromMouse(double mouseX) {
        setValue((mouseX - (m_252754_() + 4)) / (m_5711_() - 8));
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        setFromMouse(mouseX);
    }

    @Override
    protected void m_7212_(double mouseX, double mouseY, double dx, double dy) {
        setFromMouse(mouseX);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode != 262 && keyCode != 263) return false;
        setValue(f_93577_ + (keyCode == 263 ? -1.0 : 1.0) / (m_5711_() - 8));
        return true;
    }

    /**
     * Only the label is drawn, without the track and handle that Minecraft's slider renders.
     */
    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280653_(Minecraft.m_91087_().f_91062_, m_6035_(), m_252754_() + m_5711_() / 2,
                m_252907_() + (m_93694_() - 8) / 2, 0xFFFFFF);
    }
}
