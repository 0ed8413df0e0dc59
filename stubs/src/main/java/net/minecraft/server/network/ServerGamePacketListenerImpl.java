// Stand-in for Minecraft's ServerGamePacketListenerImpl: the player's connection; records each packet sent.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public void send(Packet<?> packet) { player.record("packet", packet.toString()); }
    public void m_9829_(Packet<?> packet) { send(packet); }
}
