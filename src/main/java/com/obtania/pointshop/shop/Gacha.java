/*
 * Turns a category index into a paid random draw from the shop. The index picks both the
 * configured price from prices() and which entry kinds make up the pool. That pool is built from
 * the same server price map the shop uses. One entry is then chosen with a weight of 1/cost and
 * bought through ShopCatalog.tryBuy at the gacha price. sendInfo reports only prices and flags,
 * while pull also sends a copy of the item that was drawn.
 */
package com.obtania.pointshop.shop;

import com.obtania.pointshop.config.PointConfig;
import com.obtania.pointshop.network.GachaResultPacket;
import com.obtania.pointshop.network.PointNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.network.PacketDistributor;

/**
 * Gacha: pick a category (gun, attachment, armour, vehicle or mystery), pay the configured price for it,
 * and get a random shop entry from that category. The result is sent to the client.
 */
public final class Gacha {
    /**
     * Must match both the length of prices() and the cases in pull's switch; index 4 is the
     * mystery category, handled by the switch's default branch.
     */
    public static final int CATEGORIES = 5;

    private Gacha() {}

    /**
     * Array order is the category index: 0 gun, 1 attachment, 2 armour, 3 vehicle, 4 mystery.
     */
    public static int[] prices() {
        return new int[]{
                PointConfig.GACHA_GUN.get(), PointConfig.GACHA_ATTACHMENT.get(),
                PointConfig.GACHA_ARMOR.get(), PointConfig.GACHA_VEHICLE.get(),
                PointConfig.GACHA_MYSTERY.get()
        };
    }

    /**
     * The empty stack fills the result slot, so this packet carries only the prices and the two
     * flags.
     */
    public static void sendInfo(ServerPlayer player) {
        PointNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new GachaResultPacket(prices(),
                        SwCatalog.installed() && PointConfig.SW_ENABLED.get(),
                        PointConfig.GACHA_ENABLED.get(), ItemStack.f_41583_));
    }

    public static void pull(ServerPlayer player, int category) {
        if (!PointConfig.GACHA_ENABLED.get()) {
            player.m_5661_(Component.m_237113_("The gacha is turned off."), true);
            return;
        }
        // Out-of-range indices return silently here, before prices()[category] could throw.
        if (category < 0 || category >= CATEGORIES) return;
        int price = prices()[category];
        RecipeManager manager = player.f_8924_.m_129894_();
        RegistryAccess access = player.m_9236_().m_9598_();
        Map<ResourceLocation, Integer> prices = ShopCatalog.serverPrices(manager, access);

        List<ShopCatalog.Kind> kinds = new ArrayList<>();
        switch (category) {
            case 0 -> kinds.add(ShopCatalog.Kind.GUN);
            case 1 -> kinds.add(ShopCatalog.Kind.ATTACHMENT);
            case 2 -> kinds.add(ShopCatalog.Kind.ARMOR);
            case 3 -> kinds.add(ShopCatalog.Kind.VEHICLE);
            // Mystery mixes every kind, but adds vehicles only when the vehicle mod is installed
            // and enabled.
            default -> {
                kinds.add(ShopCatalog.Kind.GUN);
                kinds.add(ShopCatalog.Kind.ATTACHMENT);
                kinds.add(ShopCatalog.Kind.ARMOR);
                if (SwCatalog.installed() && PointConfig.SW_ENABLED.get()) kinds.add(ShopCatalog.Kind.VEHICLE);
            }
        }
        List<ShopCatalog.Entry> pool = new ArrayList<>();
        for (ShopCatalog.Kind k : kinds) pool.addAll(ShopCatalog.clientEntries(manager, access, k, prices));
        if (pool.isEmpty()) {
            player.m_5661_(Component.m_237113_("Nothing to draw in that category."), true);
            return;
        }

        // Weighted draw: each entry weighs 1/cost, so cheaper entries come up more often.
        double total = 0;
        // Math.max(1, cost) keeps a zero or negative cost from dividing by zero. For example,
        // costs 100 and 400 weigh 0.01 and 0.0025, a total of 0.0125, so the first is drawn 80% of
        // the time.
        for (ShopCatalog.Entry e : pool) total += 1.0 / Math.max(1, e.cost());
        double r = player.m_217043_().m_188500_() * total;
        // Defaults to the last entry in case rounding leaves r slightly above zero after every
        // subtraction.
        ShopCatalog.Entry pick = pool.get(pool.size() - 1);
        for (ShopCatalog.Entry e : pool) {
            r -= 1.0 / Math.max(1, e.cost());
            if (r <= 0) { pick = e; break; }
        }
        // Charges the category price, not the drawn entry's own cost; the result packet goes out
        // only if the purchase succeeds.
        if (ShopCatalog.tryBuy(player, pick.recipeId(), price)) {
            PointNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new GachaResultPacket(prices(), SwCatalog.installed() && PointConfig.SW_ENABLED.get(), true,
                            pick.stack().m_41777_()));
        }
    }
}
