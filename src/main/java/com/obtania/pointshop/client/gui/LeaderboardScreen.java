/*
 * Shows the server's points ranking in a fixed panel. Constructing the screen empties the cached
 * leaderboard and sends a request, and the panel shows a loading line until ClientLeaderboard
 * reports the reply as loaded. Once loaded, up to visibleRows ranked rows are drawn from the
 * cached rows, with podium colours for the first three and a highlight on the player's own row. A
 * separate line gives the player's rank when it falls below the shown rows. The Close button and
 * the leaderboard key both close the screen.
 */
package com.obtania.pointshop.client.gui;

import com.obtania.pointshop.client.ClientLeaderboard;
import com.obtania.pointshop.client.ClientModEvents;
import com.obtania.pointshop.client.FlatButton;
import com.obtania.pointshop.client.Ui;
import com.obtania.pointshop.network.PointNetwork;
import com.obtania.pointshop.network.RequestLeaderboardPacket;
import com.obtania.pointshop.network.SyncLeaderboardPacket;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Leaderboard (B): top points holders, medals for the podium. */
public class LeaderboardScreen extends Screen {

    private static final int PW = 270, ROW_H = 16, RED = 0xFFD94F70;
    private int left, top, panelH, visibleRows;

    public LeaderboardScreen() {
        super(Component.m_237113_("Leaderboard"));
        // Clearing before requesting makes the screen show the loading state, not an earlier
        // result, until the new reply arrives.
        ClientLeaderboard.clear();
        PointNetwork.CHANNEL.sendToServer(new RequestLeaderboardPacket());
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The panel height is capped at 238 pixels and kept 8 pixels clear of each window edge.
        panelH = Math.min(238, f_96544_ - 16);
        left = (f_96543_ - PW) / 2;
        top = (f_96544_ - panelH) / 2;
        // Rows fit between a 36-pixel header and the footer holding the close button and the
        // own-rank line, capped at 10: a 238-pixel panel gives (238 - 78) / 16 = 10, while a
        // 184-pixel panel gives only 6.
        visibleRows = Math.max(1, Math.min(10, (panelH - 38 - 40) / ROW_H));
        m_142416_(FlatButton.of("Close", b -> m_7379_(), left + PW / 2 - 40, top + panelH - 24, 80, 18, RED));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        Ui.panel(g, left, top, PW, panelH, 0xEE1A1018, RED);
        Ui.title(g, f_96547_, "LEADERBOARD", left + PW / 2, top + 8, 0xFFFF8FA8);
        g.m_280137_(f_96547_, "Points held right now", left + PW / 2, top + 20, 0xFF9A7A84);

        if (!ClientLeaderboard.isLoaded()) {
            g.m_280137_(f_96547_, "Loading...", left + PW / 2, top + 50, 0xFFAAAAAA);
        } else {
            List<SyncLeaderboardPacket.Row> rows = ClientLeaderboard.getRows();
            // Rows beyond the visible count are not drawn, and this screen has no scrolling.
            int shown = Math.min(rows.size(), visibleRows);
            for (int i = 0; i < shown; i++) {
                SyncLeaderboardPacket.Row row = rows.get(i);
                int y = top + 36 + i * ROW_H;
                // Gold, silver and bronze for ranks 1 to 3; zero means no medal stripe.
                int medal = i == 0 ? 0xFFFFD54F : i == 1 ? 0xFFD0D0D0 : i == 2 ? 0xFFCD7F32 : 0;
                // The player's own row gets a brown gradient, and other rows alternate between two
                // shades by index.
                g.m_280024_(left + 6, y, left + PW - 6, y + ROW_H - 2,
                        row.self() ? 0xFF5A3418 : (i % 2 == 0 ? 0xFF2A1C24 : 0xFF22161C),
                        row.self() ? 0xFF3E2410 : (i % 2 == 0 ? 0xFF1F141A : 0xFF1A1016));
                // The 2-pixel left stripe shows the medal colour for the podium, and otherwise
                // gold for the player's own row; a podium row that is also the player's keeps its
                // medal colour.
                if (medal != 0) {
                    g.m_280509_(left + 6, y, left + 8, y + ROW_H - 2, medal);
                } else if (row.self()) {
                    g.m_280509_(left + 6, y, left + 8, y + ROW_H - 2, 0xFFFFD54F);
                }

                int rankColor = i == 0 ? 0xFFFFD54F : i == 1 ? 0xFFD0D0D0 : i == 2 ? 0xFFCD7F32 : 0xFF9A8A90;
                g.m_280056_(f_96547_, "#" + (i + 1), left + 12, y + 3, rankColor, false);

                String points = String.valueOf(row.points());
                int pointsW = f_96547_.m_92895_(points);
                g.m_280056_(f_96547_, points, left + PW - 12 - pointsW, y + 3, 0xFFFFFFFF, false);

                // The name gets what remains between its start at 36 pixels and the right-aligned
                // points: a 30-pixel points string leaves 270 - 42 - 30 - 18 = 180 pixels.
                String name = f_96547_.m_92834_(row.name(), PW - 42 - pointsW - 18);
                g.m_280056_(f_96547_, name, left + 36, y + 3, row.self() ? 0xFFFFD54F : 0xFFE8E8E8, false);
            }

            if (rows.isEmpty()) {
                g.m_280137_(f_96547_, "No one has any points yet.", left + PW / 2, top + 50, 0xFFAAAAAA);
            }
            // own rank below the list when it is not among the shown rows
            if (ClientLeaderboard.getSelfRank() > shown) {
                g.m_280137_(f_96547_, "You: #" + ClientLeaderboard.getSelfRank() + " - "
                        + ClientLeaderboard.getSelfPoints() + " pts",
                        left + PW / 2, top + 36 + shown * ROW_H + 6, 0xFFFFD54F);
            }
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // The leaderboard key also closes the screen and consumes the press; other keys go to the
        // base handling.
        if (ClientModEvents.LEADERBOARD_KEY.m_90832_(keyCode, scanCode)) {
            m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override public boolean m_7043_() { return false; }
}
