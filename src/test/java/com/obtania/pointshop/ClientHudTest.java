/*
 * Exercises the client screens and HUD overlays by drawing them and feeding them clicks, keys and
 * typed characters, then checking config values, points balances, chat lines and drawn text.
 * Helpers find targets either by drawn text (clickText) or by widget message (click), and
 * spyCommands records the command lines Dev's client sends. HUD state is set by sending sync
 * packets from the server and ticking once so the client applies them; hud renders one overlay
 * into a fresh GuiGraphics. Tests that change shared config put it back in finally blocks.
 */
package com.obtania.pointshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.obtania.pointshop.client.ClientPointsState;
import com.obtania.pointshop.client.gui.GachaScreen;
import com.obtania.pointshop.client.gui.PayScreen;
import com.obtania.pointshop.config.ClientConfig;
import com.obtania.pointshop.config.PointConfig;
import com.obtania.pointshop.data.PointsData;
import com.obtania.pointshop.entity.ModEntities;
import com.obtania.pointshop.network.PointNetwork;
import com.obtania.pointshop.network.SyncDownedPacket;
import com.obtania.pointshop.network.SyncExtractionPacket;
import com.obtania.pointshop.network.SyncWavePacket;
import com.obtania.pointshop.particle.ModParticles;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.Launcher;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ClientHudTest extends GameTest {
    private final Minecraft mc = Minecraft.m_91087_();

    private String shown() {
        // Joins every drawn text with '|' so one check can match neighbouring strings, such as the
        // player list 'amy|Bob|cat|Dan|eve|1 / 2'.
        return String.join("|", texts());
    }

    private void clickText(String text) {
        // Clicks 1 pixel inside the top-left of the first text drawn with exactly this string; a
        // miss fails with everything drawn, to show what was on screen.
        GuiGraphics.Text t = draw().stream().filter(x -> x.text().equals(text)).findFirst()
                .orElseThrow(() -> new AssertionError(text + " not drawn: " + shown()));
        mc.f_91080_.m_6375_(t.x() + 1, t.y() + 1, 0);
    }

    private void click(String label) {
        // Draws once before searching; the first widget with a matching message is used, so where
        // two widgets share a label the earlier child wins.
        draw();
        AbstractWidget w = mc.f_91080_.m_6702_().stream()
                .filter(c -> c instanceof AbstractWidget a && a.m_6035_().getString().equals(label))
                .map(AbstractWidget.class::cast).findFirst().orElseThrow(() -> new AssertionError(label));
        mc.f_91080_.m_6375_(w.m_252754_() + 1, w.m_252907_() + 1, 0);
    }

    private void typeText(String s) {
        // Each character goes to the screen as a typed character with no modifiers, reaching
        // whichever field has focus.
        for (char c : s.toCharArray()) mc.f_91080_.m_5534_(c, 0);
    }

    // Dev's connection, recording each command line it sends before passing it on to the server.
    private List<String> spyCommands() {
        List<String> sent = new ArrayList<>();
        ClientPacketListener real = mc.f_91074_.f_108617_;
        // The replacement player keeps Dev's profile; each line is added to the returned list
        // before the real connection sends it, so commands the server refuses are recorded too.
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, dev.m_36316_(), new ClientPacketListener(line -> {
            sent.add(line);
            real.m_246623_(line);
        }, real::m_105142_));
        return sent;
    }

    private void openPoints() {
        // One tick lets the screen opened by the key appear before the caller clicks on it.
        KeyMapping.click(GLFW.GLFW_KEY_J);
        ticks(1);
    }

    @Test
    void c6_payScreenRunsPay() {
        ServerPlayer alex = game.login("Alex");
        game.type("/points give Dev 200");
        openPoints();
        click("Pay");
        assertTrue(mc.f_91080_ instanceof PayScreen);
        clickText("Alex");
        click("Amount");
        typeText("120");
        drain(dev);
        click("Pay");
        assertEquals(List.of("chat: You paid 120 points to Alex"), drain(dev));
        assertEquals(120, PointsData.get(alex));
        ticks(1);
        String s = shown();
        // 200 given minus 120 paid leaves 80; after a tick the screen shows the new balance and
        // its own confirmation.
        assertTrue(s.contains("Your points: 80") && s.contains("Sent 120 points to Alex"), s);
    }

    @Test
    void c7_gachaScreenPullsSpinsAndReveals() {
        game.type("/points give Dev 1000");
        PointConfig.GACHA_GUN.set(123);
        try {
            openPoints();
            click("Gacha");
            assertTrue(mc.f_91080_ instanceof GachaScreen);
            // the info reply to the screen's own request arrives at the next tick
            ticks(1);
            assertTrue(shown().contains("123 pts"), shown());
            drain(dev);
            click("Pull");
            // 1000 given minus the price of 123 set above.
            assertEquals(877, PointsData.get(dev));
            String bought = drain(dev).get(0);
            assertTrue(bought.startsWith("actionbar: Bought ") && bought.endsWith(" for 123 points"), bought);
            assertFalse(shown().contains("You got"));
            ticks(20);
            // 'actionbar: Bought ' is 18 characters and ' for 123 points' is 15, so the substring
            // is the item name, which the screen reveals only after the 20-tick spin.
            assertTrue(shown().contains("You got: " + bought.substring(18, bought.length() - 15)), shown());
        } finally {
            // The gacha test below expects the price of 400 restored here.
            PointConfig.GACHA_GUN.set(400);
        }
    }

    @Test
    void c8_minigameRowsSendTheirCommands() {
        List<String> sent = spyCommands();
        // With both modes off the server only answers with refusals, but the screen still sends
        // each command line and closes.
        PointConfig.WAVE_ENABLED.set(false);
        PointConfig.RAID_ENABLED.set(false);
        try {
            openPoints();
            click("Minigames");
            clickText("Boss Rush");
            clickText("EASY");
            assertNull(mc.f_91080_);
            openPoints();
            click("Minigames");
            clickText("Wasteland");
            clickText("WINDING ROAD");
            clickText("HARD");
            clickText("PREGENERATE THE MAP FIRST");
            assertNull(mc.f_91080_);
            // Commands go out in the order clicked; choosing to pregenerate adds 'pregen' to the
            // Wasteland line.
            assertEquals(List.of("wave bossrush easy", "wasteland road hard pregen"), sent);
            assertEquals(List.of("chat: Wave mode is disabled on this server.",
                    "chat: The Wasteland minigame is disabled on this server."), drain(dev));
        } finally {
            PointConfig.WAVE_ENABLED.set(true);
            PointConfig.RAID_ENABLED.set(true);
        }
    }

    @Test
    void minigameScreensBuildEachModesCommand() {
        List<String> sent = spyCommands();
        PointConfig.WAVE_ENABLED.set(false);
        PointConfig.RAID_ENABLED.set(false);
        PointConfig.EXTRACT_ENABLED.set(false);
        try {
            String[][] paths = {{"Wave Survival", "HARD"}, {"Last Stand - Zombies", "OPEN"},
                    {"Extraction", "MEDIUM"}, {"Wasteland", "CLASSIC GRID", "EASY", "PLAY RIGHT AWAY"}};
            for (String[] path : paths) {
                openPoints();
                click("Minigames");
                for (String p : path) clickText(p);
            }
            assertEquals(List.of("wave start hard", "laststand open", "extraction medium", "wasteland easy"), sent);
            // The four chat replies are only counted, not read.
            assertEquals(4, drain(dev).size());
            // Back from the pregen choice returns to the difficulties of the same layout
            openPoints();
            click("Minigames");
            clickText("Wasteland");
            clickText("WINDING ROAD");
            clickText("MEDIUM");
            click("Back");
            assertTrue(shown().contains("Choose a difficulty"));
            clickText("EASY");
            clickText("PLAY RIGHT AWAY");
            // Index 4 is the first line after the four sent by the loop.
            assertEquals("wasteland road easy", sent.get(4));
        } finally {
            PointConfig.WAVE_ENABLED.set(true);
            PointConfig.RAID_ENABLED.set(true);
            PointConfig.EXTRACT_ENABLED.set(true);
        }
    }

    private void searchSettings(String text) {
        click("Search");
        // End and then 32 backspaces empty the search box as long as its text is 32 characters or
        // fewer; every query used here is shorter.
        mc.f_91080_.m_7933_(GLFW.GLFW_KEY_END, 0, 0);
        for (int i = 0; i < 32; i++) mc.f_91080_.m_7933_(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
        typeText(text);
    }

    @Test
    void c9_settingsApplyClientValuesAtOnceAndServerValuesThroughThePacket() {
        KeyMapping.click(GLFW.GLFW_KEY_O);
        ticks(1);
        try {
            clickText("Points HUD");
            click("ON");
            // A client value changes as soon as its button is clicked, before any tick.
            assertFalse(ClientConfig.POINTS_HUD.get());
            ticks(1);
            assertTrue(mc.f_91080_.m_6702_().stream().anyMatch(w -> w instanceof AbstractWidget a
                    && a.m_6035_().getString().equals("OFF")));

            searchSettings("pay enabled");
            click("ON");
            // The server value reads false right after the click; after a tick the label reads OFF
            // and clicking it restores true.
            assertFalse(PointConfig.PAY_ENABLED.get());
            ticks(1);
            click("OFF");
            assertTrue(PointConfig.PAY_ENABLED.get());

            searchSettings("removed items");
            click("Edit list (0)");
            click("+ Add line");
            click("Entry 1");
            typeText("tacz:ak47");
            click("Save");
            // Save stores the typed line as the whole list; after a tick the button counts one
            // entry.
            assertEquals(List.of("tacz:ak47"), PointConfig.REMOVED_ITEMS.get());
            ticks(1);
            click("Edit list (1)");
        } finally {
            ClientConfig.POINTS_HUD.set(true);
            PointConfig.PAY_ENABLED.set(true);
            PointConfig.REMOVED_ITEMS.set(List.of());
        }
    }

    private static String hud(String id) {
        GuiGraphics g = new GuiGraphics();
        // Renders one registered overlay at partial tick 0 on a 427 by 240 screen; an overlay that
        // draws nothing yields an empty string.
        Launcher.OVERLAYS.get(id).render(new ForgeGui(), g, 0, 427, 240);
        return g.texts().stream().map(GuiGraphics.Text::text).collect(Collectors.joining("|"));
    }

    @Test
    void c10_hudsDrawWhatThePacketsSetAndHideWhenOff() throws InterruptedException {
        game.type("/points give Dev 25");
        ticks(1);
        String points = "";
        // the count eases from what was drawn before; the popup folds in the gains of the last 1.5 s
        for (int frame = 0; frame < 40; frame++) points = hud("points_hud");
        // After 40 frames the count has settled on 25 and the popup shows the gain
        // ClientPointsState reports.
        assertEquals("25|+" + ClientPointsState.getLastGain(), points);
        PointNetwork.sendWave(dev, new SyncWavePacket(true, true, false, false, 3, 5, 20, 0, 2, 150));
        ticks(1);
        // The HUD lines carry the packet's numbers: wave 3, 2 cleared, 5 enemies left and 150
        // points.
        assertEquals("WAVE 3|Cleared 2|5 enemies left|Cash-out 150 pts", hud("wave_hud"));
        PointNetwork.sendExtraction(dev, new SyncExtractionPacket(true, 2, 3, 8, 2, 4, false, 125, 300, 0, 1, false));
        ticks(1);
        // The time field 125 shows as 02:05, that is 2 minutes and 5 seconds.
        assertEquals("EXTRACTION|MEDIUM|02:05|ROOM 3 / 8|Enemies left: 4|Reward: 300 pts|Cleared: 2 / 8",
                hud("extraction_hud"));
        PointNetwork.sendKill(dev, Component.m_237113_("Zombie"), 5, 0);
        PointNetwork.sendKill(dev, Component.m_237113_("Zombie"), 0, 3);
        ticks(1);
        // Real time passes as well as a tick before the feed is read; the kill worth 5 in the
        // first count and the one worth 3 in the second both follow the name.
        Thread.sleep(170);
        assertTrue(hud("kill_feed").startsWith("Zombie|+5|+3"), hud("kill_feed"));
        PointNetwork.sendDowned(dev, new SyncDownedPacket(true, 20, 40));
        ticks(1);
        try {
            assertEquals("YOU ARE DOWN|Bleeding out in 20s|A teammate must stand next to you and hold SHIFT|Being revived...",
                    hud("downed_hud"));
            // The downed HUD has no toggle here; the other four are switched off and must draw
            // nothing.
            List<ForgeConfigSpec.BooleanValue> off = List.of(ClientConfig.POINTS_HUD, ClientConfig.WAVE_HUD,
                    ClientConfig.EXTRACT_HUD, ClientConfig.KILLFEED);
            off.forEach(v -> v.set(false));
            try {
                for (String id : List.of("points_hud", "wave_hud", "extraction_hud", "kill_feed")) assertEquals("", hud(id));
            } finally {
                off.forEach(v -> v.set(true));
            }
        } finally {
            // The off() packets clear every HUD state, and the final assertion checks that the
            // three overlays draw nothing again.
            PointNetwork.sendDowned(dev, SyncDownedPacket.off());
            PointNetwork.sendWave(dev, SyncWavePacket.off());
            PointNetwork.sendExtraction(dev, SyncExtractionPacket.off());
            ticks(1);
        }
        assertEquals("", hud("downed_hud") + hud("wave_hud") + hud("extraction_hud"));
    }

    @Test
    void c11_renderersAndParticlesRun() {
        PoseStack pose = new PoseStack();
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        // Each entity is rendered once at a fixed position and yaw; the pose stack must be back to
        // identity afterwards, so every push has a matching pop.
        for (EntityType<?> type : List.of(ModEntities.CARGO_PLANE.get(), ModEntities.FLARE_SHOT.get())) {
            Entity e = type.create(mc.f_91073_);
            e.m_146922_(30);
            mc.m_91290_().m_114384_(e, 1, 2, 3, 30, 0.5f, pose, buffers, 0);
        }
        assertEquals(new Matrix4f(), pose.m_85850_().m_252922_());
        for (var type : List.of(ModParticles.FLARE_SPARK.get(), ModParticles.FLARE_SMOKE.get())) {
            @SuppressWarnings("unchecked")
            var provider = ((Function<SpriteSet, ParticleProvider<SimpleParticleType>>) Launcher.PARTICLES.get(type))
                    .apply(new SpriteSet() {});
            Particle p = provider.m_6966_(type, mc.f_91073_, 0, 64, 0, 0, 0.1, 0);
            p.m_7556_();
            p.m_6355_(0);
            int age = 0;
            while (p.m_107276_() && age++ < 200) p.m_5989_();
            assertFalse(p.m_107276_());
        }
    }

    private void openGacha() {
        // Any open screen is closed first so the points screen opens fresh, and one tick lets the
        // gacha info arrive.
        if (mc.f_91080_ != null) mc.f_91080_.m_7933_(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        openPoints();
        click("Gacha");
        ticks(1);
    }

    private void pull(int row) {
        draw();
        // Pull buttons in child order; row selects among them.
        List<AbstractWidget> pulls = mc.f_91080_.m_6702_().stream().map(AbstractWidget.class::cast)
                .filter(w -> w.m_6035_().getString().equals("Pull")).toList();
        mc.f_91080_.m_6375_(pulls.get(row).m_252754_() + 1, pulls.get(row).m_252907_() + 1, 0);
    }

    @Test
    void gachaRefusesLocallyWhileSpinningOffOrUnavailableAndTheServerRefusesTheTooPoor() {
        game.type("/points give Dev 100");
        drain(dev);
        openGacha();
        pull(0);
        // 100 points is below the 400 price, so the pull is refused with the price named.
        assertEquals(List.of("actionbar: Not enough points! Need 400."), drain(dev));
        ticks(1);
        assertTrue(shown().contains("Pick a pull"));
        game.type("/points give Dev 900");
        PointConfig.SW_ENABLED.set(false);
        try {
            openGacha();
            assertTrue(shown().contains("Vehicle (unavailable)"));
            // With Superb Warfare off, the vehicle row at index 3 is unavailable and its pull
            // takes nothing: 100 + 900 stays at 1000.
            pull(3);
            assertEquals(1000, PointsData.get(dev));
            pull(1);
            ticks(1);
            pull(1);
            // Row 1 costs 150, so 1000 - 150 = 850; the second pull, a tick later while the spin
            // runs, is refused and the balance stays.
            assertEquals(850, PointsData.get(dev));
            assertTrue(shown().contains("Vehicle (unavailable)"), shown());
            PointConfig.GACHA_ENABLED.set(false);
            openGacha();
            assertTrue(shown().contains("The gacha is turned off on this server"));
            // With the gacha off no pull is charged.
            pull(0);
            assertEquals(850, PointsData.get(dev));
        } finally {
            PointConfig.SW_ENABLED.set(true);
            PointConfig.GACHA_ENABLED.set(true);
        }
    }

    @Test
    void payScreenRefusesLocallyAndPagesThePlayers() {
        for (String name : List.of("amy", "Bob", "cat", "Dan", "eve", "Fay")) game.login(name);
        game.type("/points give Dev 50");
        List<String> sent = spyCommands();
        openPoints();
        click("Pay");
        String s = shown();
        // The first page lists five players and leaves Dev out; Fay, the sixth, is on page 2 of 2.
        assertTrue(s.contains("amy|Bob|cat|Dan|eve|1 / 2") && !s.contains("|Dev|"), s);
        click("Pay");
        assertTrue(shown().contains("Pick a player first"));
        click(">");
        clickText("Fay");
        click("Amount");
        typeText("60");
        click("Pay");
        // 60 exceeds the 50 held and is refused on the screen; All then fills in the whole
        // balance.
        assertTrue(shown().contains("You only have 50 points"));
        click("All");
        click("Pay");
        // Only the last attempt reached the connection, so both refusals stayed on the screen.
        assertEquals(List.of("pay Fay 50"), sent);
    }

    @Test
    void settingsSlidersCommitOnReleaseAndServerValuesRefuseAndReset() {
        KeyMapping.click(GLFW.GLFW_KEY_O);
        ticks(2); // the screen opens, then its own settings request is answered
        try {
            clickText("Points HUD");
            draw();
            AbstractWidget slider = mc.f_91080_.m_6702_().stream().filter(w -> w instanceof AbstractSliderButton)
                    .map(AbstractWidget.class::cast).findFirst().orElseThrow();
            int x = slider.m_252754_() + slider.m_5711_() - 2, y = slider.m_252907_() + 2;
            // Pressing 2 pixels inside the slider's right end does not commit; the value changes
            // only on release, here to 2.5.
            mc.f_91080_.m_6375_(x, y, 0);
            assertEquals(1.0, ClientConfig.POINTS_SCALE.get());
            mc.f_91080_.m_6348_(x, y, 0);
            assertEquals(2.5, ClientConfig.POINTS_SCALE.get());
            searchSettings("sell back");
            for (String value : List.of("150", "30")) {
                click("Sell Back Percent");
                mc.f_91080_.m_7933_(GLFW.GLFW_KEY_END, 0, 0);
                // End and 3 backspaces empty the field for the two- and three-digit values used,
                // then Enter submits; 150 is refused with a message and 30 is kept.
                for (int i = 0; i < 3; i++) mc.f_91080_.m_7933_(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
                typeText(value);
                mc.f_91080_.m_7933_(GLFW.GLFW_KEY_ENTER, 0, 0);
                ticks(1);
            }
            assertTrue(shown().contains("Sell Back Percent: value out of range (0 to 100)."));
            assertEquals(30, PointConfig.SELL_PERCENT.get());
            // R puts the value back to 50.
            click("R");
            assertEquals(50, PointConfig.SELL_PERCENT.get());
            click("Sell Back Percent"); // the search field takes the focus from it
            searchSettings("zzz");
            assertTrue(shown().contains("No settings match."));
            // A row scrolled out of the pane takes no click there.
            searchSettings("enabled");
            GuiGraphics.Text first = draw().stream().filter(t -> t.text().equals("ON")).findFirst().orElseThrow();
            // Scrolling the pane one step at the first ON label moves that row out of the pane;
            // clicking its widget must leave POINTS_HUD unchanged.
            mc.f_91080_.m_6050_(first.x(), first.y(), -1);
            click("ON");
            assertTrue(ClientConfig.POINTS_HUD.get());
        } finally {
            ClientConfig.POINTS_SCALE.set(1.0);
            PointConfig.SELL_PERCENT.set(50);
        }
    }

    @Test
    void listEditTrimsDropsBlanksRemovesAndCancels() {
        KeyMapping.click(GLFW.GLFW_KEY_O);
        ticks(2);
        try {
            searchSettings("removed items");
            click("Edit list (0)");
            // Spaces around an entry are trimmed and the blank line is dropped; x removes the
            // first row, so only 'c:d' is saved.
            List<String> lines = List.of(" a:b ", "", " c:d ");
            for (int i = 0; i < lines.size(); i++) {
                click("+ Add line");
                click("Entry " + (i + 1));
                typeText(lines.get(i));
            }
            click("x");
            click("Save");
            assertEquals(List.of("c:d"), PointConfig.REMOVED_ITEMS.get());
            ticks(1);
            click("Edit list (1)");
            click("x");
            // Removing a row and then cancelling leaves the stored list as it was.
            click("Cancel");
            assertEquals(List.of("c:d"), PointConfig.REMOVED_ITEMS.get());
        } finally {
            PointConfig.REMOVED_ITEMS.set(List.of());
        }
    }

    @Test
    void hudsFollowTheRunPhasesAndTrimTheKillFeed() throws InterruptedException {
        try {
            PointNetwork.sendWave(dev, new SyncWavePacket(true, false, true, true, 4, 0, 0, 10, 3, 80));
            ticks(1);
            // Between waves the HUD shows the coming wave, a countdown and the earnings instead of
            // enemies left.
            assertEquals("NEXT: WAVE 4|Cleared 3|Next wave in 10s|Earned 80 pts", hud("wave_hud"));
            PointNetwork.sendWave(dev, new SyncWavePacket(true, true, true, false, 5, 1, 1, 0, 4, 500));
            ticks(1);
            // A boss wave adds the BOSS suffix to the title.
            assertTrue(hud("wave_hud").startsWith("WAVE 5  -  BOSS|Cleared 4|1 enemies left"));
            PointNetwork.sendExtraction(dev, new SyncExtractionPacket(true, 2, 4, 8, 3, -1, false, 90, 200, 0, 9, true));
            ticks(1);
            // These arguments give the safe-zone phase, with a restock hint in place of an enemy
            // count; 90 seconds show as 01:30.
            assertEquals("EXTRACTION|HARD|01:30|SAFE ZONE|Restock at the chests|Reward: 200 pts|Cleared: 3 / 8",
                    hud("extraction_hud"));
            PointNetwork.sendExtraction(dev, new SyncExtractionPacket(true, 3, 8, 8, 8, 0, true, 40, 900, 5, 0, false));
            ticks(1);
            // Eight of eight rooms cleared with a 5-second countdown gives the leaving phase.
            assertTrue(hud("extraction_hud").contains("|ALL ROOMS CLEARED|Leaving in 5s|"));
        } finally {
            PointNetwork.sendWave(dev, SyncWavePacket.off());
            PointNetwork.sendExtraction(dev, SyncExtractionPacket.off());
            ticks(1);
        }
        ClientConfig.KILLFEED_LINES.set(2);
        try {
            for (String victim : List.of("A", "B", "C")) PointNetwork.sendKill(dev, Component.m_237113_(victim), 5, 0);
            ticks(1);
            Thread.sleep(170);
            // Limited to two lines, the feed keeps the newest two kills, newest first: C then B.
            assertEquals("C|+5|B|+5", hud("kill_feed"));
        } finally {
            ClientConfig.KILLFEED_LINES.set(6);
        }
        mc.f_91066_.f_92062_ = true;
        try {
            // With the option field f_92062_ set the points HUD draws nothing; the field is
            // cleared again afterwards.
            assertEquals("", hud("points_hud"));
        } finally {
            mc.f_91066_.f_92062_ = false;
        }
    }
}
