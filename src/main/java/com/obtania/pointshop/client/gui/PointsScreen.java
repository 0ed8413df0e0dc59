/*
 * Shows the client's point total as an animated counter and offers buttons that open each shop and
 * menu screen. Each time an instance is built it sends a RequestCatalogPacket to the server. Setup
 * places every button relative to the panel bottom; Vehicles appears only when SwCatalog reports
 * it installed, and otherwise Minigames widens to fill that row. Each frame the shown number eases
 * toward the value from ClientPointsState, and the key bound to ClientModEvents.POINTS_KEY closes
 * the screen.
 */
package com.obtania.pointshop.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.obtania.pointshop.client.ClientCatalog;
import com.obtania.pointshop.client.ClientModEvents;
import com.obtania.pointshop.client.ClientPointsState;
import com.obtania.pointshop.client.FlatButton;
import com.obtania.pointshop.client.Ui;
import com.obtania.pointshop.network.PointNetwork;
import com.obtania.pointshop.network.RequestCatalogPacket;
import com.obtania.pointshop.shop.SwCatalog;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Points wallet with a hub of flat-styled menu buttons. */
public class PointsScreen extends Screen {

    private static final int PW = 310;
    private static final int BASE_PH = 156;
    private int ph = BASE_PH;
    private int left, top;
    /**
     * The value -1 marks "not yet drawn", so the first frame starts at the real total instead of
     * counting up from zero.
     */
    private float shown = -1;

    public PointsScreen() {
        super(Component.m_237113_("Points"));
        PointNetwork.CHANNEL.sendToServer(new RequestCatalogPacket());
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        left = (this.f_96543_ - PW) / 2;
        // The panel becomes 204 pixels tall, and rows are placed up from its bottom: Armor at
        // top+104, Vehicles/Minigames at top+128, row1 at top+152 and row2 at top+176.
        ph = BASE_PH + 48; // room for a second row of menu buttons
        top = (this.f_96544_ - ph) / 2;
        int row1 = top + ph - 52;
        int row2 = top + ph - 28;
        boolean vehicles = SwCatalog.installed();

        // Vehicles sits above the shop grid when SwCatalog reports it installed
        if (vehicles) {
            m_142416_(FlatButton.of("Vehicles", b -> Minecraft.m_91087_().m_91152_(new VehicleShopScreen()),
                left + 6, top + ph - 76, 146, 20, 0xFFE0762B));
        }
        m_142416_(FlatButton.of("Armor", b -> Minecraft.m_91087_().m_91152_(new ArmorShopScreen()),
            left + 6, top + ph - 100, 298, 20, 0xFF5FA8D9));

        // Minigames shares the Vehicles row, or takes the whole row without it
        m_142416_(FlatButton.of("Minigames", b -> Minecraft.m_91087_().m_91152_(new MinigamesScreen()),
            vehicles ? left + 158 : left + 6, top + ph - 76,
            vehicles ? 146 : 298, 20, 0xFF9B59D9));

        m_142416_(FlatButton.of("Weapons", b -> Minecraft.m_91087_().m_91152_(new ShopScreen()),
            left + 6, row1, 96, 20, Ui.GOLD));
        m_142416_(FlatButton.of("Ammo", b -> Minecraft.m_91087_().m_91152_(new AmmoShopScreen()),
            left + 107, row1, 96, 20, Ui.GREEN));
        m_142416_(FlatButton.of("Attachments", b -> Minecraft.m_91087_().m_91152_(new AttachmentShopScreen()),
            left + 208, row1, 96, 20, Ui.BLUE));

        m_142416_(FlatButton.of("Leaderboard", b -> Minecraft.m_91087_().m_91152_(new LeaderboardScreen()),
            left + 6, row2, 70, 20, 0xFFD94F70));
        m_142416_(FlatButton.of("Pay", b -> Minecraft.m_91087_().m_91152_(new PayScreen()),
            left + 80, row2, 70, 20, Ui.GREEN));
        m_142416_(FlatButton.of("Gacha", b -> Minecraft.m_91087_().m_91152_(new GachaScreen()),
            left + 154, row2, 70, 20, 0xFF9B59D9));
        m_142416_(FlatButton.of("Close", b -> this.m_7379_(),
            left + 228, row2, 76, 20, 0xFF8888AA));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        Ui.panel(g, left, top, PW, ph);
        Ui.title(g, this.f_96547_, "YOUR POINTS", left + PW / 2, top + 9, 0xFFFFD34F);

        int target = ClientPointsState.getPoints();
        if (shown < 0) shown = target;
        // Each frame moves the shown value 18% of the remaining gap; going from 0 toward 100 it
        // reads 18, then about 33, then about 45.
        shown = Mth.m_14179_(0.18f, shown, target);
        // Snapping once within 0.6 makes the readout settle exactly on the target instead of
        // approaching it forever.
        if (Math.abs(shown - target) < 0.6f) shown = target;
        String value = String.valueOf(Math.round(shown));

        // animated readout: pill, 2x centered number, an item icon either side
        Ui.pill(g, left + 60, top + 24, 190, 30, 0xFF0F0F16, Ui.withAlpha(Ui.GOLD, 102));
        PoseStack pose = g.m_280168_();
        // The translate and 2x scale are pushed and popped around the number, so the icons and
        // text drawn after it use the normal transform.
        pose.m_85836_();
        pose.m_252880_(left + PW / 2f, top + 31, 0);
        pose.m_85841_(2f, 2f, 1f);
        // Offsetting by half the unscaled text width centres the number on the translated point,
        // because the scale applies to that offset too.
        g.m_280056_(this.f_96547_, value, -this.f_96547_.m_92895_(value) / 2, 0, 0xFFFFFFFF, true);
        pose.m_85849_();

        // The icons at left+66 and left+228 sit just inside the pill, which spans left+60 to
        // left+250.
        g.m_280480_(new ItemStack(Items.f_42587_), left + 66, top + 31);
        g.m_280480_(new ItemStack(Items.f_42587_), left + PW - 82, top + 31);

        g.m_280137_(this.f_96547_, "+" + ClientCatalog.getPointsPerKill() + " per kill  |  +5 per headshot",
            left + PW / 2, top + 60, 0xFFBBBBBB);
        g.m_280137_(this.f_96547_, "Weapons (H)  Ammo (G)  Attach. (K)  Armor (N)  Board (B)",
            left + PW / 2, top + 72, 0xFF8A8A99);
        g.m_280137_(this.f_96547_, "Send points to a friend with the Pay button (or /pay)",
            left + PW / 2, top + 84, 0xFF8A8A99);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Only a match on POINTS_KEY closes the screen here; every other key goes to the base
        // screen.
        if (ClientModEvents.POINTS_KEY.m_90832_(keyCode, scanCode)) { this.m_7379_(); return true; }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() { return false; }
}
