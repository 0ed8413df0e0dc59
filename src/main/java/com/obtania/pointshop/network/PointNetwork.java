/*
 * Owns the mod's single SimpleChannel, registers each packet type on it with its direction, and
 * offers helpers that send server-to-client packets to one player. Those helpers build their
 * packets from config values, points, catalog prices and leaderboard data. The channel has to be
 * registered before any helper here sends on it.
 */
package com.obtania.pointshop.network;

import com.obtania.pointshop.config.PointConfig;
import com.obtania.pointshop.data.LeaderboardData;
import com.obtania.pointshop.data.PointsData;
import com.obtania.pointshop.settings.SettingsServer;
import com.obtania.pointshop.shop.ShopCatalog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class PointNetwork {
    /**
     * Client and server accept each other only when their version strings are equal. Any change to
     * the packet list or to a wire format therefore needs this value changed too, or peers on
     * different builds would decode packets wrongly.
     */
    private static final String VERSION = "7";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("tacz_point_shop", "main"),
            () -> VERSION,
            VERSION::equals,
            VERSION::equals
    );

    private PointNetwork() {}

    public static void register() {
        // Ids are handed out in call order starting at 0, so both sides must register the same
        // classes in the same order. Inserting a line in the middle shifts every later id. As
        // listed, AirdropScrollPacket gets id 18.
        int id = 0;
        CHANNEL.registerMessage(id++, SyncPointsPacket.class, SyncPointsPacket::encode, SyncPointsPacket::decode, SyncPointsPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, BuyPacket.class, BuyPacket::encode, BuyPacket::decode, BuyPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncCatalogPacket.class, SyncCatalogPacket::encode, SyncCatalogPacket::decode, SyncCatalogPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, RequestCatalogPacket.class, RequestCatalogPacket::encode, RequestCatalogPacket::decode, RequestCatalogPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SellPacket.class, SellPacket::encode, SellPacket::decode, SellPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, RequestLeaderboardPacket.class, RequestLeaderboardPacket::encode, RequestLeaderboardPacket::decode, RequestLeaderboardPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncLeaderboardPacket.class, SyncLeaderboardPacket::encode, SyncLeaderboardPacket::decode, SyncLeaderboardPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, SyncWavePacket.class, SyncWavePacket::encode, SyncWavePacket::decode, SyncWavePacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, SyncExtractionPacket.class, SyncExtractionPacket::encode, SyncExtractionPacket::decode, SyncExtractionPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, KillFeedPacket.class, KillFeedPacket::encode, KillFeedPacket::decode, KillFeedPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, SyncDownedPacket.class, SyncDownedPacket::encode, SyncDownedPacket::decode, SyncDownedPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, RequestSettingsPacket.class, RequestSettingsPacket::encode,
                RequestSettingsPacket::decode, RequestSettingsPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, ChangeSettingPacket.class, ChangeSettingPacket::encode,
                ChangeSettingPacket::decode, ChangeSettingPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncSettingsPacket.class, SyncSettingsPacket::encode,
                SyncSettingsPacket::decode, SyncSettingsPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, SetFixedPricePacket.class, SetFixedPricePacket::encode,
                SetFixedPricePacket::decode, SetFixedPricePacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, RemoveItemPacket.class, RemoveItemPacket::encode,
                RemoveItemPacket::decode, RemoveItemPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, GachaPacket.class, GachaPacket::encode,
                GachaPacket::decode, GachaPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, GachaResultPacket.class, GachaResultPacket::encode,
                GachaResultPacket::decode, GachaResultPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, AirdropScrollPacket.class, AirdropScrollPacket::encode,
                AirdropScrollPacket::decode, AirdropScrollPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    /**
     * Each send helper targets only the given player through PacketDistributor.PLAYER; none of
     * them broadcast.
     */
    public static void sendKill(ServerPlayer player, Component victim, int points, int headshot) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new KillFeedPacket(victim, points, headshot));
    }

    public static void sendDowned(ServerPlayer player, SyncDownedPacket packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void sendExtraction(ServerPlayer player, SyncExtractionPacket packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void sendWave(ServerPlayer player, SyncWavePacket packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /**
     * The silent flag is passed unchanged to SyncPointsPacket, together with the player's current
     * points.
     */
    public static void sync(ServerPlayer player, boolean silent) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncPointsPacket(PointsData.get(player), silent));
    }

    /**
     * Builds the catalog from config values and server-side prices. Removed-item prices are
     * gathered only for players SettingsServer.canEdit allows; everyone else gets an empty map, so
     * the removed list reaches the client only for editors.
     */
    public static void sendCatalog(ServerPlayer player) {
        SyncCatalogPacket packet = new SyncCatalogPacket(
                PointConfig.POINTS_PER_KILL.get(),
                PointConfig.SELL_PERCENT.get(),
                ShopCatalog.serverPrices(player.f_8924_.m_129894_(), player.m_9236_().m_9598_()),
                SettingsServer.canEdit(player)
                        ? ShopCatalog.removedPrices(player.f_8924_.m_129894_(), player.m_9236_().m_9598_())
                        : Map.of());
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void sendLeaderboard(ServerPlayer player) {
        LeaderboardData board = LeaderboardData.get(player.f_8924_);
        // The requester's own row is refreshed with their current points before sorting, so their
        // rank reflects the latest value.
        board.update(player, PointsData.get(player));
        List<LeaderboardData.Row> sorted = board.sorted();
        List<SyncLeaderboardPacket.Row> rows = new ArrayList<>();
        // Stays 0 if the player's id is not found in the sorted board; otherwise it holds their
        // 1-based position.
        int selfRank = 0;
        for (int i = 0; i < sorted.size(); i++) {
            LeaderboardData.Row row = sorted.get(i);
            boolean self = row.id().equals(player.m_20148_());
            if (self) selfRank = i + 1;
            // Only the first ten rows are sent, but the loop scans the whole list to find the
            // player's rank. Example: a player 15th of 40 receives ten rows, none marked self, and
            // a selfRank of 15.
            if (i < 10) rows.add(new SyncLeaderboardPacket.Row(row.name(), row.points(), self));
        }
        // PointsData.get is read again so the packet carries the player's own points beside their
        // rank.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncLeaderboardPacket(rows, selfRank, PointsData.get(player)));
    }
}
