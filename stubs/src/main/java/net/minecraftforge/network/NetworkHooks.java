// Stand-in for Forge's NetworkHooks: opens a menu for a server player (and its screen on the own client); entity spawn packets.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class NetworkHooks {
    private static int containerCounter;

    // The server half: the player's open menu; for the client's own player the client half: its menu from the
    // type's factory reading the position, the screen bound to the type, and the server's slots copied over.
    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, player.m_150109_(), player);
        if (menu == null) return;
        player.f_36096_ = menu;
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        if (local == null || !local.m_20148_().equals(player.m_20148_())) return;
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130064_(pos);
        AbstractContainerMenu shown = menu.m_6772_().create(containerCounter, local.m_150109_(), buf);
        local.f_36096_ = shown;
        menu.setSynchronizer(m -> {
            for (int i = 0; i < m.f_38839_.size(); i++) shown.f_38839_.get(i).m_5852_(m.f_38839_.get(i).m_7993_().m_41777_());
        });
        menu.m_182423_();
        MenuScreens.open(menu.m_6772_(), shown, local.m_150109_(), provider.m_5446_());
    }

    // No connection to spawn on: the client reads the server's entities directly.
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return null;
    }
}
