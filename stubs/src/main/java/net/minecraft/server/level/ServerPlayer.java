// Stand-in for Minecraft's ServerPlayer: a player on the server that records and prints what is sent to it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
    public final ServerGamePacketListenerImpl connection = f_8906_;
    public final List<String> received = new ArrayList<>();
    private boolean creative;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    public void record(String kind, String text) {
        received.add(kind + ": " + text);
        System.out.println("[" + m_36316_().getName() + "] " + kind + ": " + text);
    }

    public void sendSystemMessage(Component message) { record("chat", message.getString()); }
    public void m_213846_(Component message) { sendSystemMessage(message); }
    public void displayClientMessage(Component message, boolean actionBar) {
        record(actionBar ? "actionbar" : "chat", message.getString());
    }
    public void m_5661_(Component message, boolean actionBar) { displayClientMessage(message, actionBar); }

    @Override public MinecraftServer getServer() { return f_8924_; }
    public ServerLevel m_284548_() { return (ServerLevel) level(); }

    public void setCreative(boolean creative) { this.creative = creative; }
    @Override public boolean m_7500_() { return creative; }
    @Override protected int getPermissionLevel() { return f_8924_.m_7779_(m_36316_()) ? 4 : 0; }

    public void teleportTo(ServerLevel to, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = m_284548_();
        if (to != from) {
            stopRiding();
            from.removePlayerImmediately(this);
            setLevel(to);
            to.addDuringTeleport(this);
        }
        moveTo(x, y, z, yRot, xRot);
    }
    public void m_8999_(ServerLevel to, double x, double y, double z, float yRot, float xRot) {
        teleportTo(to, x, y, z, yRot, xRot);
    }
}
