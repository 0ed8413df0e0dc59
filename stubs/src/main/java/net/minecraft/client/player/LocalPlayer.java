// Stand-in for Minecraft's LocalPlayer: the client's own player with its server connection.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener f_108617_;
    private int permissionLevel;

    public LocalPlayer(ClientLevel level, GameProfile profile, ClientPacketListener connection) {
        super(level, profile);
        this.f_108617_ = connection;
    }

    public void m_108648_(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    @Override
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    @Override
    public boolean m_7500_() {
        // This stub always returns false, where Minecraft reads the game mode from the player's
        // list entry.
        return false;
    }

    @Override
    protected void defineSynchedData() {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
