// Stand-in for Minecraft's AbstractContainerScreen: a menu's window whose slots take clicks.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraftforge.server.ServerLifecycleHooks;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97729_ = 6;
    protected int f_97731_ = f_97727_ - 94;
    protected final T f_97732_;
    protected final Component f_169604_;
    protected int f_97735_;
    protected int f_97736_;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = Component.m_237113_("Inventory");
    }

    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_7286_(g, partialTick, mouseX, mouseY);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        // Slot items, hover highlights and the carried stack are not drawn here, unlike Minecraft;
        // only the labels are.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(f_97735_, f_97736_, 0);
        m_280003_(g, mouseX, mouseY);
        g.m_280168_().m_85849_();
    }

    protected abstract void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY);

    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(f_96547_, f_96539_, 8, f_97729_, 0x404040, false);
        g.m_280614_(f_96547_, f_169604_, 8, f_97731_, 0x404040, false);
    }

    protected void m_280072_(GuiGraphics g, int mouseX, int mouseY) {
        Slot slot = slotAt(mouseX, mouseY);
        // Minecraft shows this tooltip only while no stack is carried; here it shows regardless.
        if (slot != null && slot.m_6657_()) g.m_280153_(f_96547_, slot.m_7993_(), mouseX, mouseY);
    }

    private Slot slotAt(double mouseX, double mouseY) {
        for (Slot s : f_97732_.f_38839_) {
            double x = mouseX - f_97735_ - s.f_40220_, y = mouseY - f_97736_ - s.f_40221_;
            if (x >= -1 && x < 17 && y >= -1 && y < 17) return s;
        }
        return null;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        Slot slot = slotAt(mouseX, mouseY);
        // A click outside every slot does nothing here, where Minecraft throws the carried stack
        // out; double-click collecting and drag splitting are absent too.
        if (slot == null) return false;
        ClickType type = m_96638_() ? ClickType.QUICK_MOVE : ClickType.PICKUP;
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        f_97732_.m_150399_(slot.f_40219_, button, type, local);
        // The click also goes to the server, which runs it on the player's open menu and sends the slots back.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer sp = server == null ? null : server.m_6846_().m_11259_(local.m_20148_());
        if (sp != null && sp.f_36096_ != null && sp.f_36096_.f_38840_ == f_97732_.f_38840_) {
            sp.f_36096_.m_150399_(slot.f_40219_, button, type, sp);
            sp.f_36096_.m_182423_();
        }
        return true;
    }
}
