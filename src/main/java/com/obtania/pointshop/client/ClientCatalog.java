/*
 * Keeps the latest shop prices, removed entries, points-per-kill and sell percentage sent by the
 * server in static fields, starting from empty maps and the defaults 5 and 50. update replaces all
 * of them at once, marks the cache as loaded and asks an open shop screen to refresh. The getters
 * return the stored maps directly.
 */
package com.obtania.pointshop.client;

import com.obtania.pointshop.client.gui.ShopBase;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;

/** Client-side cache of the shop catalog and settings sent by the server. */
public final class ClientCatalog {

    private static Map<ResourceLocation, Integer> prices = Map.of();
    private static Map<ResourceLocation, Integer> removed = Map.of();
    private static int pointsPerKill = 5;
    private static int sellPercent = 50;
    private static boolean loaded = false;

    private ClientCatalog() {}

    public static void update(int newPointsPerKill, int newSellPercent,
                              Map<ResourceLocation, Integer> newPrices,
                              Map<ResourceLocation, Integer> newRemoved) {
        // The maps are stored exactly as passed in, with no copy, so the getters expose the
        // caller's objects.
        removed = newRemoved;
        pointsPerKill = newPointsPerKill;
        sellPercent = newSellPercent;
        prices = newPrices;
        loaded = true;
        // Let an open shop screen refresh with the new data.
        Screen screen = Minecraft.m_91087_().f_91080_;
        // Only a screen that is a ShopBase is notified; with no screen open, f_91080_ is null and
        // the instanceof test is false.
        if (screen instanceof ShopBase shop) {
            shop.onCatalogUpdated();
        }
    }

    public static Map<ResourceLocation, Integer> getPrices() { return prices; }
    public static Map<ResourceLocation, Integer> getRemoved() { return removed; }
    public static int getPointsPerKill() { return pointsPerKill; }
    public static int getSellPercent() { return sellPercent; }
    public static boolean isLoaded() { return loaded; }
}
