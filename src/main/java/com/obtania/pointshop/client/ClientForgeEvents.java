/*
 * Polls the mod's key mappings once per client tick, in the END phase, and opens the matching
 * screen for each press. A static flag, set by the /pointshop client command, opens the settings
 * screen on the next tick. The flag and the settings key are handled before the local-player
 * check, so they work from menus. Every other key needs a player in the world and no screen
 * already open.
 */
package com.obtania.pointshop.client;

import com.obtania.pointshop.client.gui.AmmoShopScreen;
import com.obtania.pointshop.client.gui.ArmorShopScreen;
import com.obtania.pointshop.client.gui.AttachmentShopScreen;
import com.obtania.pointshop.client.gui.LeaderboardScreen;
import com.obtania.pointshop.client.gui.PointsScreen;
import com.obtania.pointshop.client.gui.SettingsScreen;
import com.obtania.pointshop.client.gui.ShopScreen;
import com.obtania.pointshop.client.gui.VehicleShopScreen;
import com.obtania.pointshop.shop.SwCatalog;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tacz_point_shop", value = Dist.CLIENT)
public class ClientForgeEvents {

    /**
     * Set by the /pointshop command and consumed at the end of the next client tick; it is cleared
     * before the screen opens, so it fires only once.
     */
    public static boolean openSettings = false;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();

        // Open settings before the null-player guard
        if (openSettings) {
            openSettings = false;
            // Unlike the key handlers below, this path does not check f_91080_ first, so it
            // replaces any screen that is open.
            mc.m_91152_(new SettingsScreen(null));
        }

        // Settings key works even without a player in the world.
        while (ClientModEvents.SETTINGS_KEY.m_90859_()) {
            if (mc.f_91080_ == null) mc.m_91152_(new SettingsScreen(null));
        }

        // Without a local player (f_91074_ null), the remaining keys are not polled this tick.
        if (mc.f_91074_ == null) return;

        while (ClientModEvents.POINTS_KEY.m_90859_()) {
            if (mc.f_91080_ == null) mc.m_91152_(new PointsScreen());
        }
        while (ClientModEvents.SHOP_KEY.m_90859_()) {
            if (mc.f_91080_ == null) mc.m_91152_(new ShopScreen());
        }
        while (ClientModEvents.AMMO_KEY.m_90859_()) {
            if (mc.f_91080_ == null) mc.m_91152_(new AmmoShopScreen());
        }
        while (ClientModEvents.ATTACHMENT_KEY.m_90859_()) {
            if (mc.f_91080_ == null) mc.m_91152_(new AttachmentShopScreen());
        }
        while (ClientModEvents.VEHICLE_KEY.m_90859_()) {
            // The vehicle screen also needs SwCatalog.installed() to return true; otherwise
            // presses are consumed with no effect.
            if (mc.f_91080_ == null && SwCatalog.installed()) {
                mc.m_91152_(new VehicleShopScreen());
            }
        }
        while (ClientModEvents.ARMOR_KEY.m_90859_()) {
            if (mc.f_91080_ == null) mc.m_91152_(new ArmorShopScreen());
        }
        while (ClientModEvents.LEADERBOARD_KEY.m_90859_()) {
            if (mc.f_91080_ == null) mc.m_91152_(new LeaderboardScreen());
        }
    }
}
