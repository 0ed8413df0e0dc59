/*
 * Draws the extraction run panel at the left or right edge, vertically centred, while
 * ClientExtractionState reports a run. render applies the configured scale and hands draw the
 * screen size divided by it, so all layout below is in scaled units. draw picks an accent from the
 * boss and safe flags, then stacks difficulty, a double-size timer, room line, eased progress bar,
 * phase status, reward and cleared count; barShown persists between frames.
 */
package com.obtania.pointshop.client;

import com.obtania.pointshop.config.ClientConfig;
import com.obtania.pointshop.network.SyncExtractionPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/** Run status while a party extraction is in progress. */
public final class ExtractionHud {

    private static final int W = 138;
    private static final int H = 94;

    // Drawn width, eased towards the real completion so the bar never steps.
    private static float barShown = 0f;

    private ExtractionHud() {}

    public static void render(GuiGraphics g, int screenWidth, int screenHeight) {
        if (!ClientConfig.get(ClientConfig.EXTRACT_HUD, true)) return;
        // Layout works in the scaled screen size.
        float scale = ClientConfig.get(ClientConfig.EXTRACT_SCALE, 1.0).floatValue();
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(scale, scale, 1f);
        // At 1920 wide and scale 1.5 draw sees 1280, so a right-side panel starts at 1136 and ends
        // 6 units from the scaled edge.
        draw(g, (int) (screenWidth / scale), (int) (screenHeight / scale));
        g.m_280168_().m_85849_();
    }

    private static void draw(GuiGraphics g, int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        SyncExtractionPacket data = ClientExtractionState.current();
        // Hidden along with the rest of the HUD.
        if (data == null || mc.f_91066_.f_92062_ || mc.f_91074_ == null) return;

        Font font = mc.f_91062_;
        int x = ClientConfig.get(ClientConfig.EXTRACT_SIDE, 0) == 1 ? screenWidth - W - 6 : 6;
        int y = screenHeight / 2 - H / 2;

        // Boss and safe styling apply only while running, and a safe zone suppresses boss styling,
        // giving a red, green or gold accent.
        boolean boss = data.boss && data.phase == SyncExtractionPacket.PHASE_RUNNING && !data.safe;
        boolean safe = data.safe && data.phase == SyncExtractionPacket.PHASE_RUNNING;
        int accent = boss ? Ui.RED : safe ? 0xFF4FBF6F : Ui.GOLD;
        Ui.hudCard(g, x, y, W, H, accent);

        String[] diffName = {"EASY", "MEDIUM", "HARD"};
        int[] diffColor = {Ui.GREEN, 0xFFFFD34F, 0xFFFF5555};
        // Clamping keeps the lookup inside the three-entry arrays: a difficulty of 5 shows HARD
        // and -1 shows EASY.
        int diff = Math.max(0, Math.min(2, data.difficulty));

        g.m_280056_(font, "EXTRACTION", x + 8, y + 5, 0xFFFFD34F, true);
        g.m_280056_(font, diffName[diff], x + W - 6 - font.m_92895_(diffName[diff]), y + 5,
                diffColor[diff], true);

        // Timer drawn at double size.
        int seconds = Math.max(0, data.seconds);
        // 125 seconds becomes 02:05.
        String time = String.format("%02d:%02d", seconds / 60, seconds % 60);
        boolean ticking = data.phase == SyncExtractionPacket.PHASE_RUNNING;
        // Extracting shows green; in the last 60 running seconds the colour alternates between two
        // reds every 400 ms by the clock's parity; ready and building show grey; anything else
        // stays white.
        int timeColor = 0xFFFFFFFF;
        if (data.phase == SyncExtractionPacket.PHASE_EXTRACTING) timeColor = Ui.GREEN;
        else if (ticking && seconds <= 60) timeColor = (System.currentTimeMillis() / 400L) % 2L == 0 ? 0xFFFF5555 : 0xFFAA2222;
        else if (data.phase == SyncExtractionPacket.PHASE_READY || data.phase == SyncExtractionPacket.PHASE_BUILDING) timeColor = 0xFFAAAAAA;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + 8, y + 17, 0);
        g.m_280168_().m_85841_(2f, 2f, 1f);
        g.m_280056_(font, time, 0, 0, timeColor, true);
        g.m_280168_().m_85849_();

        // Room progress, with a clear marker the moment the boss is up.
        String room;
        // Capping the room at the total keeps the line from counting past the last room.
        if (data.phase == SyncExtractionPacket.PHASE_EXTRACTING) room = "ALL ROOMS CLEARED";
        else if (safe) room = "SAFE ZONE";
        else room = "ROOM " + Math.min(data.room, data.rooms) + " / " + data.rooms
                + (data.boss ? "  - BOSS" : "");
        g.m_280056_(font, room, x + 8, y + 38, boss ? 0xFFFF7070 : safe ? 0xFF6FDF8F : 0xFFFFFFFF, false);

        // A proper bar, eased toward the real completion so it never steps.
        float actual = data.rooms <= 0 ? 0f : Math.min(1f, (float) data.cleared / data.rooms);
        // With no rooms known the target is 0, avoiding a division by zero; the room count reaches
        // Ui.bar only when it is 12 or fewer, otherwise 0 is passed.
        barShown = Ui.ease(barShown, actual, 0.15f);
        Ui.bar(g, x + 8, y + 49, W - 16, 5, barShown,
                safe ? 0xFF4FBF6F : boss ? Ui.RED : Ui.GREEN,
                data.rooms <= 12 ? data.rooms : 0);

        // Status line for the current phase.
        String status;
        int statusColor = 0xFFDDDDDD;
        switch (data.phase) {
            case SyncExtractionPacket.PHASE_BUILDING: status = "Generating rooms..."; break;
            case SyncExtractionPacket.PHASE_READY: status = "Clock starts in room 1"; break;
            case SyncExtractionPacket.PHASE_EXTRACTING:
                status = "Leaving in " + data.countdown + "s";
                statusColor = Ui.GREEN;
                break;
            // The default covers the running phase and any unlisted phase; a negative enemy count
            // means none is known, so the text then depends on whether any room has been cleared.
            default:
                if (safe) {
                    status = "Restock at the chests";
                    statusColor = 0xFF6FDF8F;
                } else if (data.left >= 0) {
                    status = "Enemies left: " + data.left;
                    statusColor = 0xFFFF9A5A;
                } else {
                    status = data.cleared > 0 ? "Door open - move on" : "Enter the room";
                }
                break;
        }
        g.m_280056_(font, status, x + 8, y + 60, statusColor, false);

        g.m_280056_(font, "Reward: " + data.money + " pts", x + 8, y + 72, 0xFFFFD34F, false);
        g.m_280056_(font, "Cleared: " + data.cleared + " / " + data.rooms, x + 8, y + 82, 0xFFAAAAAA, false);
    }
}
