// Stand-in for Minecraft's ClientPacketListener: the client's link to the server for commands and the player list.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class ClientPacketListener {
    private final Consumer<String> commands;
    private final Supplier<Collection<PlayerInfo>> players;

    public ClientPacketListener(Consumer<String> commands, Supplier<Collection<PlayerInfo>> players) {
        this.commands = commands;
        this.players = players;
    }

    public Collection<PlayerInfo> m_105142_() {
        return players.get();
    }

    public void m_246623_(String command) {
        commands.accept(command);
    }
}
