// Stand-in for Minecraft's ServerBossEvent: a boss bar with the players who see it.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    public void m_6543_(ServerPlayer player) {
        // Records every newly added player; Minecraft sends the bar only while it is visible.
        if (players.add(player)) player.record("bossbar", getName().getString());
    }

    public void addPlayer(ServerPlayer player) {
        m_6543_(player);
    }

    public void m_6539_(ServerPlayer player) {
        if (players.remove(player)) player.record("bossbar removed", getName().getString());
    }

    public void removePlayer(ServerPlayer player) {
        m_6539_(player);
    }

    public void m_7706_() {
        for (ServerPlayer p : List.copyOf(players)) m_6539_(p);
    }

    public void removeAllPlayers() {
        m_7706_();
    }
}
