package com.obtania.pointshop.client;

import com.obtania.pointshop.shop.ShopCatalog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Gun type for category filtering, read from TACZ's gun index by reflection. Falls back
 *  to "other" when the type cannot be resolved.
 */
public final class GunCategories {
    /**
     * Keyed by gun id and holding only resolved types, so failed lookups are attempted again.
     */
    private static final Map<String, String> CACHE = new HashMap<>();

    private GunCategories() {}

    /** TACZ gun type for a stack, or {@code "other"} when it is unknown. */
    public static String typeOf(ItemStack stack) {
        String gunId = ShopCatalog.gunIdOf(stack);
        // A stack with no gun id is "other" without any lookup.
        if (gunId == null) return "other";
        String cached = CACHE.get(gunId);
        if (cached != null) return cached;

        String type = lookup(gunId);
        if (type == null) return "other"; // misses are not cached, so a later call can retry
        CACHE.put(gunId, type);
        return type;
    }

    private static String lookup(String gunId) {
        ResourceLocation id = ResourceLocation.tryParse(gunId);
        // tryParse gives null for a malformed id, which then counts as unknown.
        if (id == null) return null;
        try {
            // TACZ is reached only by reflection. If its class is absent, the exception below
            // turns that into null.
            Class<?> api = Class.forName("com.tacz.guns.api.TimelessAPI");
            // Try the client gun index first, then the common one.
            Optional<?> index = (Optional<?>) api.getMethod("getClientGunIndex", ResourceLocation.class)
                    .invoke(null, id);
            if (index.isEmpty()) {
                index = (Optional<?>) api.getMethod("getCommonGunIndex", ResourceLocation.class)
                        .invoke(null, id);
            }
            if (index.isEmpty()) return null;
            Object gunIndex = index.get();
            Object type = gunIndex.getClass().getMethod("getType").invoke(gunIndex);
            // Lowercased so the result matches the label switch keys, e.g. RIFLE becomes "rifle".
            return type == null ? null : type.toString().toLowerCase(Locale.ROOT);
        } catch (ReflectiveOperationException | ClassCastException e) {
            // Any reflection failure or unexpected return type yields null. typeOf then answers
            // "other" and tries again on the next call.
            return null;
        }
    }

    /** Display label for a gun type. */
    public static String label(String type) {
        return switch (type) {
            case "pistol" -> "Pistol";
            case "smg" -> "SMG";
            case "rifle" -> "Rifle";
            case "mg" -> "MG";
            case "sniper" -> "Sniper";
            case "shotgun" -> "Shotgun";
            // The "rpg" type is shown as Launcher.
            case "rpg" -> "Launcher";
            case "other" -> "Other";
            // Unknown types get their first letter capitalised, so "grenade" becomes "Grenade". An
            // empty string is returned unchanged.
            default -> type.isEmpty() ? type
                    : Character.toUpperCase(type.charAt(0)) + type.substring(1);
        };
    }
}
