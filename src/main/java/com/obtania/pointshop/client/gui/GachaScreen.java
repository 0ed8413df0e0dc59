/*
 * Shows five pull categories with prices, sends a GachaPacket for the chosen one, and animates the
 * reward sent back in a GachaResultPacket. The constructor stores itself in the static current
 * field and asks for state with category -1; receive copies prices and the vehicle and enabled
 * flags into that instance only while it is the open screen. A non-empty won item starts a spin
 * counter that m_86600_ counts down; drawing cycles the category icons until it reaches 0, then
 * shows the item. Pull presses are ignored while spinning, while disabled, or for vehicles when
 * unavailable.
 */
package com.obtania.pointshop.client.gui;

import com.obtania.pointshop.client.ClientPointsState;
import com.obtania.pointshop.client.FlatButton;
import com.obtania.pointshop.client.Ui;
import com.obtania.pointshop.network.GachaPacket;
import com.obtania.pointshop.network.GachaResultPacket;
import com.obtania.pointshop.network.PointNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Gacha: a category picker (with live prices), an item-cycling spin animation, then the
 * revealed reward. Category state arrives via {@link GachaResultPacket}.
 */
public class GachaScreen extends Screen {
    private static final int PW = 310, PH = 232;
    /**
     * NAMES, COLORS, ICONS and the prices array share one category index from 0 to 4, the same
     * number GachaPacket sends; index 3 is the vehicle row.
     */
    private static final String[] NAMES = {"Gun", "Attachment", "Armor", "Vehicle", "Mystery"};
    private static final int[] COLORS = {0xFFD9A441, 0xFF5FA8D9, 0xFF5FA8D9, 0xFFE0762B, 0xFF9B59D9};
    private static final ItemStack[] ICONS = {
        new ItemStack(Items.f_42717_), new ItemStack(Items.f_151059_), new ItemStack(Items.f_42469_),
        new ItemStack(Items.f_42449_), new ItemStack(Items.f_42108_)
    };
    /**
     * Prices shown until the server answers and whenever its price array has the wrong length.
     */
    private static final int[] FALLBACK = {400, 150, 300, 2500, 500};

    /**
     * Overwritten by each new instance; receive also checks it against the open screen, so a
     * screen that has been left ignores late packets.
     */
    private static GachaScreen current;
    private int[] prices = FALLBACK;
    private boolean vehicles = true, enabled = true;
    private ItemStack won = ItemStack.f_41583_;
    private int spin = 0;
    private int left, top;

    public GachaScreen() {
        super(Component.m_237113_("Gacha"));
        current = this;
        PointNetwork.CHANNEL.sendToServer(new GachaPacket(-1)); // request fresh state/prices
    }

    /** Called from the client packet handler. */
    public static void receive(GachaResultPacket m) {
        GachaScreen s = current;
        if (s == null || Minecraft.m_91087_().f_91080_ != s) return;
        // A length mismatch falls back to the defaults, so prices[i] in the row loop stays within
        // the array.
        s.prices = m.prices.length == NAMES.length ? m.prices : FALLBACK;
        s.vehicles = m.vehicles;
        s.enabled = m.enabled;
        // A reply with an empty item only refreshes state, so the last won item stays on the
        // strip.
        if (!m.won.m_41619_()) {
            s.won = m.won;
            s.spin = 20; // ticks of cycling before the reveal
        }
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        left = (this.f_96543_ - PW) / 2;
        top = (this.f_96544_ - PH) / 2;
        for (int i = 0; i < NAMES.length; i++) {
            // Copied into an effectively final local so each button's lambda keeps its own
            // category.
            int cat = i;
            int y = top + 62 + i * 26;
            m_142416_(FlatButton.of("Pull", b -> {
                // Checked when pressed against the current fields: no request while spin runs,
                // while enabled is false, or for category 3 when vehicles is false.
                if (spin <= 0 && enabled && !(cat == 3 && !vehicles))
                    PointNetwork.CHANNEL.sendToServer(new GachaPacket(cat));
            }, left + PW - 76, y, 66, 20, COLORS[i]));
        }
        m_142416_(FlatButton.of("Back", b -> Minecraft.m_91087_().m_91152_(new PointsScreen()),
            left + PW / 2 - 40, top + PH - 24, 80, 18, 0xFF8888AA));
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // One step per tick; once it reaches 0 the drawing shows the won item instead of the
        // cycling icon.
        if (spin > 0) spin--;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        this.m_280273_(g);
        Ui.panel(g, left, top, PW, PH);
        Ui.title(g, this.f_96547_, "GACHA", left + PW / 2, top + 9, 0xFF9B59D9);
        g.m_280137_(this.f_96547_, "Points: " + ClientPointsState.getPoints(), left + PW / 2, top + 22, 0xFFFFD34F);

        // reveal strip
        Ui.panel(g, left + 8, top + 34, PW - 16, 24);
        if (!enabled) {
            g.m_280137_(this.f_96547_, "The gacha is turned off on this server", left + PW / 2, top + 42, 0xFFFF7777);
        } else if (spin > 0) {
            // spin 20 shows icon 0, 19 and 18 show icon 4, 17 and 16 icon 3, since (spin / 2) % 5
            // walks backwards through the icons.
            ItemStack roll = ICONS[(spin / 2) % ICONS.length]; // icon changes every 2 ticks
            g.m_280480_(roll, left + PW / 2 - 8, top + 38);
        } else if (!won.m_41619_()) {
            g.m_280480_(won, left + 16, top + 38);
            g.m_280488_(this.f_96547_, "You got: " + won.m_41786_().getString(), left + 38, top + 42, 0xFF8FE388);
        } else {
            g.m_280137_(this.f_96547_, "Pick a pull - a random item is yours!", left + PW / 2, top + 42, 0xFFAAAAAA);
        }

        // category rows
        for (int i = 0; i < NAMES.length; i++) {
            int y = top + 62 + i * 26;
            Ui.row(g, left + 8, y, PW - 90, 20, false, COLORS[i]);
            g.m_280480_(ICONS[i], left + 12, y + 2);
            String label = NAMES[i] + (i == 3 && !vehicles ? " (unavailable)" : "");
            g.m_280488_(this.f_96547_, label, left + 34, y + 6, 0xFFFFFFFF);
            String price = prices[i] + " pts";
            // Right-aligned to end 94 pixels from the panel's right edge, before the Pull button
            // at PW - 76; green when the cached points cover the price.
            g.m_280488_(this.f_96547_, price, left + PW - 94 - this.f_96547_.m_92895_(price), y + 6,
                ClientPointsState.getPoints() >= prices[i] ? 0xFF8FE388 : 0xFFFF7777);
        }

        g.m_280137_(this.f_96547_, "Cheaper items are more likely than rare expensive ones",
            left + PW / 2, top + PH - 40, 0xFF888899);
        super.m_88315_(g, mx, my, pt);
    }

    @Override
    public boolean m_7043_() { return false; }
}
