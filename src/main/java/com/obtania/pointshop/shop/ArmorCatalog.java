package com.obtania.pointshop.shop;

import com.obtania.pointshop.config.PointConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Armour as a point shop section (helmets / chestplates / leggings / boots), built into the same
 * {@link ShopCatalog.Entry} the other shop sections use. Prices come from the item's own armour values —
 * defense, toughness, durability — unless the item has an entry in the {@code fixed_prices} map.
 *
 * The shop key namespaces the item under "armor/" so it can never collide with a gun or attachment id.
 * Armour is picked out by slot: a real {@link ArmorItem}, any {@link Equipable}, or any stack whose
 * {@code getEquipmentSlot} is one of the four wearable armour slots. Armour on the config hidden list is
 * omitted both from the listing and from buying.
 */
public final class ArmorCatalog {
    /**
     * Keys under this prefix cannot collide with gun or attachment ids, and itemOf relies on it to
     * recognise armour keys.
     */
    public static final String KEY_PREFIX = "armor/";

    private ArmorCatalog() {}

    /** The shop key for an armour item: {@code tacz_point_shop:armor/<namespace>/<path>}. */
    public static ResourceLocation keyOf(ResourceLocation itemId) {
        // For example, item minecraft:iron_helmet becomes
        // tacz_point_shop:armor/minecraft/iron_helmet.
        return new ResourceLocation("tacz_point_shop", KEY_PREFIX + itemId.m_135827_() + "/" + itemId.m_135815_());
    }

    /** Resolves a recipe/click id back to the armour item, or null if it isn't an armour key. */
    public static ResourceLocation itemOf(ResourceLocation key) {
        if (!"tacz_point_shop".equals(key.m_135827_()) || !key.m_135815_().startsWith(KEY_PREFIX)) return null;
        String rest = key.m_135815_().substring(KEY_PREFIX.length());
        int slash = rest.indexOf('/');
        // Splits at the first slash, so "armor/mod/a/b" resolves to mod:a/b. A missing slash or an
        // empty namespace returns null.
        if (slash <= 0) return null;
        return new ResourceLocation(rest.substring(0, slash), rest.substring(slash + 1));
    }

    /**
     * The equipment slot this stack goes in, or null if it isn't armour. {@link ArmorItem} and
     * {@link Equipable} are asked first, then the stack's own equipment slot.
     * Checked against the four wearable armour slots so a held item is never treated as headgear.
     */
    public static EquipmentSlot slotOf(ItemStack stack) {
        if (stack.m_41619_()) return null;
        EquipmentSlot slot = null;
        Item item = stack.m_41720_();
        if (item instanceof ArmorItem armor) slot = armor.m_40402_();
        else if (item instanceof Equipable equipable) slot = equipable.m_40402_();
        if (slot == null) {
            // Some items throw here; those are treated as not armour rather than failing the whole
            // listing.
            try { slot = stack.getEquipmentSlot(); } catch (RuntimeException ignored) { /* not gear */ }
        }
        // Only ARMOR-type slots pass, so main-hand and off-hand gear return null.
        return slot != null && slot.m_20743_() == EquipmentSlot.Type.ARMOR ? slot : null;
    }

    /** The shop section an armour piece sorts into, by its slot. Empty when it isn't armour. */
    public static String sectionOf(ItemStack stack) {
        EquipmentSlot slot = slotOf(stack);
        if (slot == null) return "";
        return switch (slot) {
            // The digit prefix makes the sections sort head to feet when ordered as strings.
            case HEAD -> "0Helmets";
            case CHEST -> "1Chestplates";
            case LEGS -> "2Leggings";
            default -> "3Boots"; // FEET (and any other armour slot) groups together
        };
    }

    /** Price for an armour item: a custom {@code fixed_prices} entry wins, otherwise it's priced by its stats. */
    public static int priceOf(ItemStack stack, Map<String, Integer> fixed) {
        var id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // -1 for an unregistered item; every caller lists or sells only positive prices.
        if (id == null) return -1;
        Integer fixedPrice = fixed.get(id.toString());
        // A fixed price of zero or below is ignored, and the stat formula applies instead.
        if (fixedPrice != null && fixedPrice > 0) return fixedPrice;
        double value;
        if (stack.m_41720_() instanceof ArmorItem armor) {
            value = armor.m_40404_() * PointConfig.ARMOR_PER_DEFENSE.get()
                  + armor.m_40405_() * PointConfig.ARMOR_PER_TOUGHNESS.get()
                  + stack.m_41776_() * PointConfig.ARMOR_PER_DURABILITY.get();
        } else {
            value = PointConfig.ARMOR_DEFAULT.get(); // slot-only armour with no ArmorItem stats
        }
        // Math.round gives a long, so it is capped at Integer.MAX_VALUE before the int cast, then
        // floored at ARMOR_MIN. With 10 per defense, 5 per toughness and 0.1 per durability,
        // defense 2, toughness 0 and durability 165 give 36.5, which rounds to 37.
        return (int) Math.max(PointConfig.ARMOR_MIN.get(), Math.min(Integer.MAX_VALUE, Math.round(value)));
    }

    public static boolean enabled() { return PointConfig.ARMOR_ENABLED.get(); }

    /** The server's armour listing, keyed by shop key. */
    public static Map<ResourceLocation, Integer> serverPrices() {
        Map<ResourceLocation, Integer> out = new HashMap<>();
        if (!enabled()) return out;
        Map<String, Integer> fixed = PointConfig.fixedPrices();
        // Used as a set of full "namespace:path" ids.
        Map<String, Boolean> hidden = new HashMap<>();
        for (String h : PointConfig.ARMOR_HIDDEN.get()) hidden.put(h, Boolean.TRUE);
        for (var e : ForgeRegistries.ITEMS.getEntries()) {
            ResourceLocation id = e.getKey().m_135782_();
            if (hidden.containsKey(id.toString())) continue;
            // Each registered item is tested as a fresh default stack.
            ItemStack test = new ItemStack(e.getValue());
            if (slotOf(test) == null) continue;
            int price = priceOf(test, fixed);
            if (price > 0) out.put(keyOf(id), price);
        }
        return out;
    }

    /** Client-side entries rebuilt from just the prices. */
    public static List<ShopCatalog.Entry> clientEntries(Map<ResourceLocation, Integer> prices) {
        List<ShopCatalog.Entry> out = new ArrayList<>();
        for (var e : prices.entrySet()) {
            ResourceLocation itemId = itemOf(e.getKey());
            if (itemId == null) continue;
            Item item = ForgeRegistries.ITEMS.getValue(itemId);
            // Keys naming items this registry doesn't know are skipped rather than shown.
            if (item == null) continue;
            out.add(new ShopCatalog.Entry(e.getKey(), new ItemStack(item), e.getValue(), ShopCatalog.Kind.ARMOR));
        }
        return out;
    }

    /** Live lookup by shop key. */
    public static ShopCatalog.Entry find(ResourceLocation key) {
        ResourceLocation itemId = itemOf(key);
        // Enabled, hidden, slot and price are re-checked on every lookup. A key from an earlier
        // listing therefore cannot buy an item that has since been hidden or disabled.
        if (itemId == null || !enabled() || PointConfig.ARMOR_HIDDEN.get().contains(itemId.toString())) return null;
        Item item = ForgeRegistries.ITEMS.getValue(itemId);
        if (item == null) return null;
        ItemStack stack = new ItemStack(item);
        if (slotOf(stack) == null) return null;
        int price = priceOf(stack, PointConfig.fixedPrices());
        return price > 0 ? new ShopCatalog.Entry(key, stack, price, ShopCatalog.Kind.ARMOR) : null;
    }
}
