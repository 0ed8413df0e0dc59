/*
 * Drives the client screens end to end: keys, buttons and commands open them, and assertions read
 * back what a frame drew as plain texts, prices and per-text scales. Helpers either send input
 * through key mappings followed by a game tick, or hand keys, characters, clicks and scrolls
 * straight to the open screen. Clicks land one pixel inside a drawn text or a widget found by its
 * label. Many checks tick once after a command or purchase so the server's answer reaches the
 * client before the frame is read. Config values and the mod list that a test changes are set back
 * in finally blocks.
 */
package com.obtania.pointshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtania.pointshop.client.gui.*;
import com.obtania.pointshop.config.ClientConfig;
import com.obtania.pointshop.config.PointConfig;
import com.obtania.pointshop.shop.SwCatalog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.fml.ModList;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import static org.lwjgl.glfw.GLFW.*;

class ClientScreensTest extends GameTest {
    private final Minecraft mc = Minecraft.m_91087_();

    /**
     * Joins every drawn text with a bar so an assertion can check texts drawn next to each other,
     * as in "|250|+7 per kill" or "|96|".
     */
    private String shown() {
        return String.join("|", texts());
    }

    /**
     * Keeps the drawn texts ending in " pts", in draw order. This takes in sell offers such as
     * "+152 pts" as well as buy prices.
     */
    private List<String> prices() {
        return texts().stream().filter(t -> t.endsWith(" pts")).toList();
    }

    // The horizontal scale in force when each text is drawn (the open animation).
    private List<Float> scales() {
        List<Float> out = new ArrayList<>();
        // Renders through a subclass whose text call records the x scale of the current pose
        // matrix before drawing. The list therefore holds one scale for each text drawn through
        // that call, in order.
        mc.renderScreen(new GuiGraphics() {
            @Override
            public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
                out.add(m_280168_().m_85850_().m_252922_().getScale(new Vector3f()).x);
                return super.m_280056_(font, text, x, y, color, shadow);
            }
        }, 0, 0, 0);
        return out;
    }

    private void press(int key) {
        // One tick after the click lets the press take effect, so an assertion right after press
        // already sees the new screen or the lack of one.
        KeyMapping.click(key);
        ticks(1);
    }

    private void key(int key, int times) {
        // Goes to the open screen directly, not through the key mappings, so a focused text box
        // receives the key. The caller must have a screen open.
        for (int i = 0; i < times; i++) mc.f_91080_.m_7933_(key, 0, 0);
    }

    private void typeText(String s) {
        // Sends each character in order to the open screen, as typing would.
        for (char c : s.toCharArray()) mc.f_91080_.m_5534_(c, 0);
    }

    private void clickText(String text, int nth, int button) {
        // Picks the nth drawing of the text, counted from zero in draw order, so repeated labels
        // such as "Buy" or "Sell" can be told apart. The failure message lists every text drawn.
        GuiGraphics.Text t = draw().stream().filter(x -> x.text().equals(text)).skip(nth).findFirst()
                .orElseThrow(() -> new AssertionError(text + " not drawn: " + shown()));
        // Clicks one pixel inside the text's top-left corner. The tests use button 1 on a price to
        // open its price editor.
        mc.f_91080_.m_6375_(t.x() + 1, t.y() + 1, button);
    }

    private void clickText(String text) {
        clickText(text, 0, 0);
    }

    private void click(String label) {
        // Takes the first widget of the open screen whose message equals the label, and clicks one
        // pixel inside its top-left corner with button 0.
        AbstractWidget w = mc.f_91080_.m_6702_().stream()
                .filter(c -> c instanceof AbstractWidget a && a.m_6035_().getString().equals(label))
                .map(AbstractWidget.class::cast).findFirst().orElseThrow(() -> new AssertionError(label));
        mc.f_91080_.m_6375_(w.m_252754_() + 1, w.m_252907_() + 1, 0);
    }

    @Test
    void c1_keysCommandAndMenuButtonsOpenTheScreens() {
        // Each key opens its screen from no open screen, and the screen is cleared again so the
        // next key also starts from none. Map.of gives no fixed order, so each entry has to stand
        // alone.
        Map.of(GLFW_KEY_J, PointsScreen.class, GLFW_KEY_H, ShopScreen.class, GLFW_KEY_G, AmmoShopScreen.class,
                GLFW_KEY_K, AttachmentShopScreen.class, GLFW_KEY_V, VehicleShopScreen.class,
                GLFW_KEY_N, ArmorShopScreen.class, GLFW_KEY_B, LeaderboardScreen.class, GLFW_KEY_O, SettingsScreen.class)
                .forEach((key, screen) -> {
                    press(key);
                    assertInstanceOf(screen, mc.f_91080_);
                    mc.m_91152_(null);
                });
        // Without the mod named by SwCatalog.MOD in the mod list, the vehicle key opens nothing.
        // The finally block puts the mod back so later tests see it.
        ModList.get().mods.remove(SwCatalog.MOD);
        try {
            press(GLFW_KEY_V);
            assertNull(mc.f_91080_);
        } finally {
            ModList.get().mods.add(SwCatalog.MOD);
        }

        // The options, pause and title menus each offer a settings button. Done must return to the
        // very same menu instance, which assertSame checks.
        Map.<Screen, String>of(new OptionsScreen(null, mc.f_91066_), "TACZ Point Shop...",
                new PauseScreen(true), "Point Shop Settings", new TitleScreen(), "Point Shop Settings")
                .forEach((menu, label) -> {
                    mc.m_91152_(menu);
                    click(label);
                    assertInstanceOf(SettingsScreen.class, mc.f_91080_);
                    click("Done");
                    assertSame(menu, mc.f_91080_);
                });
        // /pointshop replaces the open screen; the open animation starts small.
        game.type("/pointshop");
        ticks(1);
        assertInstanceOf(SettingsScreen.class, mc.f_91080_);
        assertTrue(scales().get(0) < 0.95f);
    }

    @Test
    void c2_pointsScreenShowsTheSyncedStateAndOpensTheOthers() {
        // The old per-kill value is saved and put back in finally, so the 7 here cannot leak into
        // other tests.
        int perKill = PointConfig.POINTS_PER_KILL.get();
        PointConfig.POINTS_PER_KILL.set(7);
        try {
            game.type("/points give Dev 250");
            press(GLFW_KEY_J);
            // The extra tick lets the given 250 reach the client before the frame is drawn. The
            // balance and the per-kill line are then adjacent in shown().
            ticks(1);
            assertTrue(shown().contains("|250|+7 per kill"), shown());
        } finally {
            PointConfig.POINTS_PER_KILL.set(perKill);
        }
        // J sent straight to the open points screen closes it, whereas the J key mapping only
        // opens a screen when none is open.
        key(GLFW_KEY_J, 1);
        assertNull(mc.f_91080_);
        // Every button is tried from a freshly opened points screen, since each click replaces it
        // with another screen.
        Map.of("Weapons", ShopScreen.class, "Ammo", AmmoShopScreen.class, "Attachments", AttachmentShopScreen.class,
                "Armor", ArmorShopScreen.class, "Vehicles", VehicleShopScreen.class, "Minigames", MinigamesScreen.class,
                "Leaderboard", LeaderboardScreen.class, "Pay", PayScreen.class, "Gacha", GachaScreen.class)
                .forEach((label, screen) -> {
                    mc.m_91152_(null);
                    press(GLFW_KEY_J);
                    click(label);
                    assertInstanceOf(screen, mc.f_91080_);
                });
        mc.m_91152_(null);
        press(GLFW_KEY_J);
        click("Close");
        assertNull(mc.f_91080_);
    }

    @Test
    void c3_shopScreensListBuyAndSell() {
        // 3000 points cover all six purchases below.
        game.type("/points give Dev 3000");
        press(GLFW_KEY_H);
        ticks(1);
        // The four weapon prices come out in ascending draw order.
        assertEquals(List.of("96 pts", "148 pts", "224 pts", "305 pts"), prices());
        drain(dev);
        // The fourth Buy (index 3) belongs to the 305-point row. The drain just before it clears
        // earlier messages, so only the purchase notice is compared.
        clickText("Buy", 3, 0);
        assertEquals(List.of("actionbar: Bought AI AWP for 305 points"), drain(dev));

        ticks(1);
        // After a tick, the SELL tab offers the bought gun back for 152, against its 305 buying
        // price.
        clickText("SELL");
        assertEquals(List.of("+152 pts"), prices());
        // The first Sell click only arms the row; nothing reaches the player until Sure? is
        // clicked.
        clickText("Sell");
        assertEquals(List.of(), drain(dev));
        clickText("Sure?");
        assertEquals(List.of("actionbar: Sold AI AWP for 152 points"), drain(dev));
        ticks(5);
        assertTrue(shown().contains("You have no guns to sell."));

        // The ammo, attachment, armor and vehicle shops each buy one item by clicking its price
        // text. In the vehicle shop, the Vehicles chip is clicked first.
        Map.of(GLFW_KEY_G, "10", GLFW_KEY_K, "16", GLFW_KEY_N, "300", GLFW_KEY_V, "1800").forEach((key, price) -> {
            mc.m_91152_(null);
            press(key);
            if (key == GLFW_KEY_V) clickText("Vehicles");
            clickText(price + " pts");
            // Only the first message is checked, because item names differ by shop. The price must
            // appear in it.
            String bought = drain(dev).get(0);
            assertTrue(bought.startsWith("actionbar: Bought ") && bought.contains(" for " + price + " points"), bought);
        });
        ticks(1);
        // 721 is 3000 - 305 + 152 - 10 - 16 - 300 - 1800. The tick lets the client receive the
        // last balance.
        assertEquals(721, com.obtania.pointshop.client.ClientPointsState.getPoints());
    }

    @Test
    void c4_priceEditorsSetResetRemoveAndReAdd() {
        // Both lists are saved here and restored in finally, because the editors write the server
        // config.
        List<? extends String> fixed = PointConfig.FIXED_PRICES.get(), removed = PointConfig.REMOVED_ITEMS.get();
        try {
            press(GLFW_KEY_H);
            ticks(1);
            // Button 1 on the 96-point row opens that row's price editor.
            clickText("96 pts", 0, 1);
            assertInstanceOf(PriceEditScreen.class, mc.f_91080_);
            // Two backspaces clear the two digits of 96 before 77 is typed. Enter saves and
            // returns to the shop.
            key(GLFW_KEY_BACKSPACE, 2);
            typeText("77");
            key(GLFW_KEY_ENTER, 1);
            assertInstanceOf(ShopScreen.class, mc.f_91080_);
            ticks(1);
            // After a tick, only the first row changes, from 96 to 77.
            assertEquals(List.of("77 pts", "148 pts", "224 pts", "305 pts"), prices());

            click("Edit prices");
            assertTrue(shown().contains("FIXED PRICE"));
            ticks(1);
            click("Price"); // the reset wins over the box it leaves
            ticks(1);
            // R clears the fixed price of 77 set above, so fixedPrices has to be empty again.
            click("R");
            mc.f_91080_.m_86600_(); // the screen's next tick, before the server's answer arrives
            assertEquals(Map.of(), PointConfig.fixedPrices());
            ticks(1);
            // After a game tick, the row no longer carries the FIXED PRICE mark.
            assertFalse(shown().contains("FIXED PRICE"));
            click("Price");
            // End, then two backspaces, remove the two-digit price left in the box before 50 is
            // typed.
            key(GLFW_KEY_END, 1);
            key(GLFW_KEY_BACKSPACE, 2);
            typeText("50");
            click("Set");
            // Set stores the price under tacz:glock_17, while Remove below stores the other id
            // form, tacz:gun/glock_17.
            assertEquals(Map.of("tacz:glock_17", 50), PointConfig.fixedPrices());

            click("Remove");
            assertEquals(Set.of("tacz:gun/glock_17"), PointConfig.removedItems());
            click("Removed (0)"); // counted when the editor opened
            ticks(1);
            // The removed row keeps its 50-point price in its text.
            assertTrue(shown().contains("REMOVED - 50 pts (nobody can buy it)"), shown());
            click("Add");
            assertEquals(Set.of(), PointConfig.removedItems());
            ticks(1);
            assertTrue(shown().contains("Nothing removed here."));
        } finally {
            PointConfig.FIXED_PRICES.set(fixed);
            PointConfig.REMOVED_ITEMS.set(removed);
        }
    }

    @Test
    void c5_leaderboardShowsTopTenAndDevsRank() {
        // Eleven players get 101 to 111 points. With Dev at 50, Dev ranks twelfth and is outside
        // the top ten.
        for (int i = 1; i <= 11; i++) {
            game.login("P" + i);
            game.type("/points set P" + i + " " + (100 + i));
        }
        game.type("/points set Dev 50");
        press(GLFW_KEY_B);
        ticks(1);
        List<String> s = texts();
        // Rows start at index 2 and take three texts each: rank, points, name. Row 9 therefore
        // spans 2 + 8 × 3 = 26 to 28, and Dev's line follows at 29.
        assertEquals(List.of("#1", "111", "P11"), s.subList(2, 5));
        // 9 rows fit the 240 px high window; Dev's rank comes below them.
        assertEquals(List.of("#9", "103", "P3", "You: #12 - 50 pts"), s.subList(26, 30));

        mc.m_91152_(null);
        game.type("/points set Dev 500");
        press(GLFW_KEY_B);
        ticks(1);
        // With 500 points Dev leads, so index 4, the first row's name, is Dev, drawn in the colour
        // checked below. No separate You line is drawn.
        GuiGraphics.Text first = draw().get(4);
        assertEquals("Dev", first.text());
        assertEquals(0xFFFFD54F, first.color());
        assertFalse(shown().contains("You:"));
    }

    @Test
    void keysOpenOnlyOverNoScreenAndTheAnimationFollowsTheSetting() {
        // With the points screen open, the shop key does nothing.
        press(GLFW_KEY_J);
        press(GLFW_KEY_H);
        assertInstanceOf(PointsScreen.class, mc.f_91080_);
        mc.m_91152_(null);
        press(GLFW_KEY_H);
        // With the search box focused, H is typed into it instead of closing the shop. The click
        // at 0,0 takes the focus away, after which H closes the screen.
        click("Search");
        key(GLFW_KEY_H, 1);
        assertInstanceOf(ShopScreen.class, mc.f_91080_);
        mc.f_91080_.m_6375_(0, 0, 0);
        key(GLFW_KEY_H, 1);
        assertNull(mc.f_91080_);

        // With SMOOTH_NUMBERS off, every text of the leaderboard's first frame is drawn at scale
        // 1. The finally block sets it back to true.
        ClientConfig.SMOOTH_NUMBERS.set(false);
        try {
            press(GLFW_KEY_B);
            assertTrue(scales().stream().allMatch(f -> f == 1f));
        } finally {
            ClientConfig.SMOOTH_NUMBERS.set(true);
        }
        mc.m_91152_(new PauseScreen(true));
        List<Float> pause = scales();
        // The non-empty check keeps allMatch from passing on a frame that drew nothing. The pause
        // menu must draw at full scale.
        assertTrue(!pause.isEmpty() && pause.stream().allMatch(f -> f == 1f));
    }

    @Test
    void shopRefusesLocallyWhenTooPoor() {
        press(GLFW_KEY_H);
        ticks(1);
        // Dev has no points yet, so the first Buy label has the colour checked here, and clicking
        // it sends nothing.
        assertEquals(0xFF888888, draw().stream().filter(t -> t.text().equals("Buy")).findFirst().orElseThrow().color());
        clickText("Buy");
        mc.m_91152_(null);
        press(GLFW_KEY_G);
        // Clicking the 10-point ammo also sends nothing while Dev has 0 points.
        clickText("10 pts");
        // The server was never asked: it would have answered "Not enough points!".
        assertEquals(List.of(), drain(dev));
        game.type("/points give Dev 10");
        ticks(1);
        // This drain clears the messages from the give command, so only the purchase notice is
        // compared.
        drain(dev);
        clickText("10 pts");
        assertEquals(List.of("actionbar: Bought 9mm Rounds x90 for 10 points"), drain(dev));
    }

    @Test
    void sellAsksSureOnTheSameRowOnly() {
        // 1000 points pay for the first two guns, 96 and 148, leaving 756.
        game.type("/points give Dev 1000");
        press(GLFW_KEY_H);
        ticks(1);
        clickText("Buy");
        clickText("Buy", 1, 0);
        ticks(1);
        clickText("SELL");
        drain(dev);
        // The sell offers of 48 and 74 stand against buying prices of 96 and 148.
        assertEquals(List.of("+48 pts", "+74 pts"), prices());
        clickText("Sell");
        clickText("Sell"); // the second row now
        // Only the second row asks Sure?; arming it put the first row back to Sell.
        assertEquals(List.of("Sell", "Sure?"), sellLabels());
        clickText("BUY");
        clickText("SELL");
        // Switching to BUY and back clears the pending confirmation, and nothing was sold.
        assertEquals(List.of("Sell", "Sell"), sellLabels());
        assertEquals(List.of(), drain(dev));
        // Index 1 picks the second row's Sell to arm it again, then Sure? confirms.
        clickText("Sell", 1, 0);
        clickText("Sure?");
        ticks(5);
        assertEquals(List.of("actionbar: Sold M870 for 74 points"), drain(dev));
        assertEquals(List.of("+48 pts"), prices());
    }

    private List<String> sellLabels() {
        return texts().stream().filter(t -> t.equals("Sell") || t.equals("Sure?")).toList();
    }

    @Test
    void shopSearchSortChipsAndScrollFilterTheList() {
        press(GLFW_KEY_V);
        ticks(1);
        click("Search");
        // Search ignores case: RIFLE ammo finds Rifle Ammo.
        typeText("RIFLE ammo");
        assertEquals(List.of("Rifle Ammo"), vehicleRows());
        // Ten backspaces clear the ten characters of RIFLE ammo.
        key(GLFW_KEY_BACKSPACE, 10);
        typeText("bomb");
        click("Price: Low");
        assertEquals(List.of("Medium Aerial Bomb", "C4 Bomb"), vehicleRows());
        // The Vehicles chip combined with the bomb search matches nothing.
        clickText("Vehicles");
        assertTrue(shown().contains("No matches."));
        click("Search");
        key(GLFW_KEY_END, 1);
        // Four backspaces from the end remove bomb. That leaves an empty search on the Vehicles
        // chip, whose three rows are checked under each sort.
        key(GLFW_KEY_BACKSPACE, 4);
        assertEquals(List.of("bmp_2", "ah_6", "truck"), vehicleRows());
        click("Price: High");
        assertEquals(List.of("ah_6", "bmp_2", "truck"), vehicleRows());
        click("Name: A-Z");
        assertEquals(List.of("truck", "bmp_2", "ah_6"), vehicleRows());
        click("Name: Z-A");
        clickText("All");
        // Twenty wheel steps down scroll the All list; only the rows still drawn afterwards are
        // compared.
        for (int i = 0; i < 20; i++) mc.f_91080_.m_6050_(0, 0, -1);
        assertEquals(List.of("truck", "ah_6", "bmp_2"), vehicleRows());
        click("Search");
        typeText("a");
        assertEquals(List.of("Ammo Box", "Handgun Ammo", "Rifle Ammo"), vehicleRows());
    }

    // The vehicle shop draws each row's price, then its name.
    private List<String> vehicleRows() {
        List<String> t = texts(), out = new ArrayList<>();
        // A row's name is the text right after its price, so the loop stops one short of the end
        // to keep i + 1 in range.
        for (int i = 0; i + 1 < t.size(); i++) if (t.get(i).endsWith(" pts")) out.add(t.get(i + 1));
        return out;
    }

    @Test
    void priceEditorsSendOnlyRealChanges() {
        // The fixed prices are saved and restored in finally, since each commit writes them.
        List<? extends String> fixed = PointConfig.FIXED_PRICES.get();
        try {
            press(GLFW_KEY_H);
            ticks(1);
            click("Edit prices");
            ticks(1);
            click("Price");
            // Enter on an unchanged box sends nothing. An emptied box on Enter is ignored as well,
            // and the row still shows 96.
            key(GLFW_KEY_ENTER, 1);
            click("Price");
            key(GLFW_KEY_END, 1);
            key(GLFW_KEY_BACKSPACE, 2);
            key(GLFW_KEY_ENTER, 1);
            assertEquals(Map.of(), PointConfig.fixedPrices());
            assertTrue(shown().contains("|96|"), shown());
            // Leaving a box commits it at the next tick.
            click("Price");
            key(GLFW_KEY_END, 1);
            key(GLFW_KEY_BACKSPACE, 1);
            ticks(1);
            // The click at 0,0 leaves the box, and the commit lands on the following tick: 96 with
            // one digit removed becomes 9.
            mc.f_91080_.m_6375_(0, 0, 0);
            ticks(1);
            assertEquals(Map.of("tacz:glock_17", 9), PointConfig.fixedPrices());

            mc.m_91152_(null);
            press(GLFW_KEY_H);
            // In the shop's own editor for the 9-point row, emptying the box and pressing Set
            // price keeps 9.
            clickText("9 pts", 0, 1);
            key(GLFW_KEY_BACKSPACE, 1);
            click("Set price");
            assertEquals(Map.of("tacz:glock_17", 9), PointConfig.fixedPrices());
            clickText("9 pts", 0, 1);
            // Use recipe price drops the fixed price, so the list returns to its earlier prices.
            click("Use recipe price");
            assertEquals(Map.of(), PointConfig.fixedPrices());
            ticks(1);
            assertEquals(List.of("96 pts", "148 pts", "224 pts", "305 pts"), prices());
            // Scrolling the editor commits the price still being typed.
            click("Edit prices");
            click("Price");
            key(GLFW_KEY_END, 1);
            key(GLFW_KEY_BACKSPACE, 2);
            typeText("50");
            mc.f_91080_.m_6050_(0, 0, -1);
            assertEquals(Map.of("tacz:glock_17", 50), PointConfig.fixedPrices());
        } finally {
            PointConfig.FIXED_PRICES.set(fixed);
        }
    }
}
