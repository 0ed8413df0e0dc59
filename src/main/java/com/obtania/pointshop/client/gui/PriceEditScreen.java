/*
 * Admin dialog that shows one catalog entry and sends a new fixed price for it to the server. The
 * constructor derives the price id from the entry's stack, and m_7856_ centres a 250 by 112 panel
 * holding a box preset to the current cost and three buttons. Set price or Enter runs apply, which
 * parses and clamps the box text. Use recipe price sends 0 instead. Each path then calls m_7379_,
 * which shows parent again.
 */
package com.obtania.pointshop.client.gui;

import com.obtania.pointshop.client.FlatButton;
import com.obtania.pointshop.client.Ui;
import com.obtania.pointshop.network.PointNetwork;
import com.obtania.pointshop.network.SetFixedPricePacket;
import com.obtania.pointshop.shop.ShopCatalog;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/** One-item dialog for changing a price (admin). */
public class PriceEditScreen extends Screen {
    private final Screen parent;
    private final ShopCatalog.Entry entry;
    /**
     * Computed once from the entry's stack. Every packet this screen sends uses it, and the panel
     * shows it in grey under the item name.
     */
    private final String id;
    private EditBox box;
    private int left, top;

    public PriceEditScreen(Screen parent, ShopCatalog.Entry entry) {
        super(Component.m_237113_("Set price"));
        this.parent = parent;
        this.entry = entry;
        this.id = ShopCatalog.priceIdOf(entry.stack());
    }

    private static final int PW = 250, PH = 112;

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centres the panel, so a value of 854 gives left = (854 - 250) / 2 = 302. All widget and
        // text positions are offsets from left and top.
        left = (this.f_96543_ - PW) / 2;
        top = (this.f_96544_ - PH) / 2;

        box = new EditBox(this.f_96547_, left + 70, top + 50, 80, 18, Component.m_237113_("Price"));
        box.m_94199_(9);
        // The predicate accepts only strings made of digits, including the empty string.
        box.m_94153_(s -> s.matches("\\d*"));
        box.m_94144_(String.valueOf(entry.cost()));
        this.m_142416_(box);
        this.m_264313_(box);

        this.m_142416_(FlatButton.of("Set price", b -> apply(), left + 10, top + PH - 28, 76, 18, Ui.GREEN));
        this.m_142416_(FlatButton.of("Use recipe price", b -> {
            // Sends 0 as the price for id rather than any typed value.
            PointNetwork.CHANNEL.sendToServer(new SetFixedPricePacket(id, 0));
            this.m_7379_();
        }, left + 90, top + PH - 28, 98, 18, Ui.GOLD));
        this.m_142416_(FlatButton.of("Cancel", b -> this.m_7379_(), left + PW - 56, top + PH - 28, 46, 18, 0xFF8888AA));
    }

    private void apply() {
        String s = box.m_94155_().trim();
        if (!s.isEmpty()) {
            // Parsing as long and clamping with Math.min keeps values above the int range from
            // wrapping, so 3000000000 is sent as 2147483647. Blank text sends nothing, but the
            // screen still closes.
            long v = Long.parseLong(s);
            PointNetwork.CHANNEL.sendToServer(new SetFixedPricePacket(id, (int) Math.min(Integer.MAX_VALUE, v)));
        }
        this.m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        Ui.panel(g, left, top, PW, PH);
        g.m_280480_(entry.stack(), left + 12, top + 12);
        g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(entry.stack().m_41786_().getString(), PW - 44), left + 34, top + 12, 0xFFFFFFFF, true);
        g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(id, PW - 44), left + 34, top + 24, 0xFF8A8A99, false);

        g.m_280056_(this.f_96547_, "New price:", left + 12, top + 54, 0xFFDDDDDD, false);
        g.m_280056_(this.f_96547_, "pts", left + 156, top + 54, 0xFFAAAAAA, false);
        g.m_280137_(this.f_96547_, "Applies live for everyone. Current: " + entry.cost() + " pts",
                left + PW / 2, top + 76, 0xFF8A8A99);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Both Enter keys run apply and report the key as handled. Other keys go to the
        // superclass.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) { apply(); return true; }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_86600_() { super.m_86600_(); box.m_94120_(); }

    /**
     * Every exit path ends here, passing parent to m_91152_ so the previous screen comes back.
     */
    @Override
    public void m_7379_() { Minecraft.m_91087_().m_91152_(parent); }

    @Override
    public boolean m_7043_() { return false; }
}
