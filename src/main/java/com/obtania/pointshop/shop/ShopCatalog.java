package com.obtania.pointshop.shop;

import com.obtania.pointshop.config.PointConfig;
import com.obtania.pointshop.data.PointsData;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The shop catalog. Prices are computed on the server from the live recipe
 * registry and the active pricing config.
 *
 *  <h3>What counts as shop material?</h3>
 *  <p>A {@code tacz:gun_smith_table_crafting} recipe (the Gun Smith Table).
 *  Its result is classified by NBT: {@code GunId} ⇒ gun, {@code AmmoId} ⇒
 *  ammo, {@code AttachmentId} ⇒ attachment. Other recipes are ignored.
 *
 *  <h3>Pricing</h3>
 *  <ul>
 *    <li><b>Fixed price:</b> an admin entry in {@code fixedPrices} wins outright.</li>
 *    <li><b>Material cost:</b> each ingredient slot is worth the highest value
 *        among the items it accepts (configured value, else the log value for
 *        logs, else the default material value), times its count.</li>
 *    <li><b>Price:</b> {@code round(cost × multiplier)} with the multiplier of
 *        the item's kind, at least 1.</li>
 *  </ul>
 *  Vehicles, SW ammo and armour come with their own prices from
 *  {@link SwCatalog} and {@link ArmorCatalog}.
 */
public final class ShopCatalog {

    /** TACZ's Gun Smith Table crafting recipe type. */
    public static final ResourceLocation TABLE_RECIPE_TYPE =
            new ResourceLocation("tacz", "gun_smith_table_crafting");

    /** NBT string keys that identify a TACZ gun, ammo or attachment. */
    private static final String ID_TAG_GUN = "GunId";
    private static final String ID_TAG_AMMO = "AmmoId";
    private static final String[] ID_TAGS = {ID_TAG_GUN, ID_TAG_AMMO, "AttachmentId"};

    /** What kind of shop item an entry is. */
    public enum Kind { GUN, AMMO, ATTACHMENT, VEHICLE, ARMOR, SW_AMMO }

    /** The active tabs. Vehicles and SW ammo appear only when {@link SwCatalog} reports its mod installed. */
    public static Kind[] kinds() {
        return SwCatalog.installed()
                ? new Kind[]{Kind.GUN, Kind.AMMO, Kind.ATTACHMENT,
                Kind.VEHICLE, Kind.SW_AMMO, Kind.ARMOR}
                : new Kind[]{Kind.GUN, Kind.AMMO, Kind.ATTACHMENT, Kind.ARMOR};
    }

    /**
     * An item in the catalog. {@code slot} is the equipment slot for armor
     * entries (-1 for everything else).
     */
    public record Entry(ResourceLocation recipeId, ItemStack stack, int cost,
                        Kind kind, int slot) {
        public Entry(ResourceLocation recipeId, ItemStack stack, int cost, Kind kind) {
            this(recipeId, stack, cost, kind, -1);
        }

        /**
         * One lowercase string combining the display name and the internal id
         * the stack carries, so the shop search matches both.
         */
        public String searchText() {
            String id = "";
            CompoundTag tag = stack.m_41783_();
            if (tag != null) {
                for (String key : ID_TAGS) {
                    if (tag.m_128425_(key, Tag.TAG_STRING)) {
                        id = tag.m_128461_(key);
                    }
                }
            }
            return (stack.m_41786_().getString() + " " + id)
                    .toLowerCase(Locale.ROOT);
        }
    }

    private ShopCatalog() {}

    // ---------------------------------------------------------- shared helper

    /** A shop entry for a table recipe, with cost unset (0) — {@code null} if not shop material. */
    private static Entry describe(Recipe<?> recipe, RegistryAccess access) {
        ResourceLocation type = ForgeRegistries.RECIPE_TYPES.getKey(recipe.m_6671_());
        if (!TABLE_RECIPE_TYPE.equals(type)) return null;
        ItemStack result = recipe.m_8043_(access);
        if (result.m_41619_()) return null;
        CompoundTag tag = result.m_41783_();
        Kind kind;
        if (tag != null && tag.m_128441_(ID_TAG_GUN)) {
            kind = Kind.GUN;
        } else if (tag != null && tag.m_128441_(ID_TAG_AMMO)) {
            kind = Kind.AMMO;
        } else if (tag != null && tag.m_128441_("AttachmentId")) {
            kind = Kind.ATTACHMENT;
        } else {
            return null;
        }
        return new Entry(recipe.m_6423_(), result.m_41777_(), 0, kind);
    }

    // --------------------------------------------------------- client / UI API

    /**
     * The items of {@code kind} that have a price in {@code prices}, sorted by
     * point value, with the given costs stamped in.
     */
    public static List<Entry> clientEntries(RecipeManager manager, RegistryAccess access,
                                            Kind kind, Map<ResourceLocation, Integer> prices) {
        List<Entry> out = new ArrayList<>();
        if (kind == Kind.VEHICLE) {
            out.addAll(SwCatalog.clientEntries(prices));
            out.sort(Comparator.comparingInt(Entry::cost)
                    .thenComparing(e -> e.stack().m_41786_().getString()));
            return out;
        }
        if (kind == Kind.SW_AMMO) {
            out.addAll(SwCatalog.ammoClientEntries(prices));
            out.sort(Comparator.comparingInt(Entry::cost)
                    .thenComparing(e -> e.stack().m_41786_().getString()));
            return out;
        }
        if (kind == Kind.ARMOR) {
            out.addAll(ArmorCatalog.clientEntries(prices));
            out.sort(Comparator.comparingInt(Entry::cost)
                    .thenComparing(e -> e.stack().m_41786_().getString()));
            return out;
        }
        for (Recipe<?> recipe : manager.m_44051_()) {
            Entry entry = describe(recipe, access);
            if (entry == null || entry.kind() != kind) continue;
            Integer cost = prices.get(entry.recipeId());
            if (cost == null) continue;
            out.add(new Entry(entry.recipeId(), entry.stack(), cost, entry.kind()));
        }
        out.sort(Comparator.comparingInt(Entry::cost)
                .thenComparing(e -> e.stack().m_41786_().getString()));
        return out;
    }

    /** Server-side price map {@code recipeId -> points}. */
    public static Map<ResourceLocation, Integer> serverPrices(
            RecipeManager manager, RegistryAccess access) {
        Map<ResourceLocation, Integer> out = allServerPrices(manager, access);
        // Admin-hidden items are not for sale.
        Set<String> removed = PointConfig.removedItems();
        if (!removed.isEmpty()) {
            out.keySet().removeIf(k -> removed.contains(k.toString()));
        }
        return out;
    }

    /** The admin-hidden subset, for the Removed tab (empty when nothing is hidden). */
    public static Map<ResourceLocation, Integer> removedPrices(
            RecipeManager manager, RegistryAccess access) {
        Set<String> removed = PointConfig.removedItems();
        Map<ResourceLocation, Integer> out = new HashMap<>();
        if (removed.isEmpty()) return out;
        for (Map.Entry<ResourceLocation, Integer> e
                : allServerPrices(manager, access).entrySet()) {
            if (removed.contains(e.getKey().toString())) out.put(e.getKey(), e.getValue());
        }
        return out;
    }

    private static Map<ResourceLocation, Integer> allServerPrices(
            RecipeManager manager, RegistryAccess access) {
        var values = PointConfig.materialValues();
        var fixed = PointConfig.fixedPrices();
        Map<ResourceLocation, Integer> out = new HashMap<>();
        for (Recipe<?> recipe : manager.m_44051_()) {
            Entry entry = describe(recipe, access);
            if (entry == null) continue;
            int price = price(recipe, entry.kind(), values, entry.stack(), fixed);
            if (price > 0) out.put(entry.recipeId(), price);
        }
        out.putAll(SwCatalog.serverPrices());
        out.putAll(SwCatalog.ammoPrices());
        out.putAll(ArmorCatalog.serverPrices());
        return out;
    }

    // ------------------------------------------ loot (airdrop) sub-catalog API

    /**
     * The point-shop pool as server-priced entries: guns, ammo, attachments
     * and armour, sorted by cost.
     */
    public static List<Entry> lootPool(RecipeManager manager, RegistryAccess access) {
        Map<ResourceLocation, Integer> prices = serverPrices(manager, access);
        List<Entry> out = new ArrayList<>();
        for (Kind kind : new Kind[]{Kind.GUN, Kind.AMMO, Kind.ATTACHMENT, Kind.ARMOR}) {
            out.addAll(clientEntries(manager, access, kind, prices));
        }
        out.sort(Comparator.comparingInt(Entry::cost));
        return out;
    }

    /**
     * Any obtainable shop entry — table recipe, vehicle, SW ammo or armour —
     * priced from live state; {@code null} if unknown or unpriceable.
     */
    private static Entry serverFind(RecipeManager manager, RegistryAccess access,
                                    ResourceLocation recipeId) {
        if (SwCatalog.entityOf(recipeId) != null) return SwCatalog.find(recipeId);
        if (SwCatalog.ammoItemOf(recipeId) != null) return SwCatalog.findAmmo(recipeId);
        if (ArmorCatalog.itemOf(recipeId) != null) return ArmorCatalog.find(recipeId);
        Optional<? extends Recipe<?>> recipe = manager.m_44043_(recipeId);
        if (recipe.isEmpty()) return null;
        Entry entry = describe(recipe.get(), access);
        if (entry == null) return null;
        int price = price(recipe.get(), entry.kind(),
                PointConfig.materialValues(),
                entry.stack(),
                PointConfig.fixedPrices());
        return price > 0 ? new Entry(entry.recipeId(), entry.stack(), price, entry.kind()) : null;
    }

    /** Resolve a stack's logical id — the key of {@code fixedPrices}. */
    public static String priceIdOf(ItemStack stack) {
        String vehicle = SwCatalog.vehicleIdOf(stack);
        if (vehicle != null) return "vehicle:" + vehicle;
        CompoundTag tag = stack.m_41783_();
        if (tag != null) {
            for (String key : new String[]{ID_TAG_GUN, ID_TAG_AMMO, "AttachmentId"}) {
                if (tag.m_128425_(key, Tag.TAG_STRING) && !tag.m_128461_(key).isEmpty()) {
                    return tag.m_128461_(key);
                }
            }
        }
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return key == null ? "" : key.toString();
    }

    /**
     * Point value of a table recipe: an admin override from {@code fixedPrices}
     * wins outright; otherwise {@code round(recipeCost × kindMultiplier)}, or
     * -1 if the recipe cost can't be computed.
     */
    private static int price(Recipe<?> recipe, Kind kind,
                             Map<String, Integer> values, ItemStack output,
                             Map<String, Integer> fixed) {
        Integer admin = fixed.get(priceIdOf(output));
        if (admin != null && admin > 0) return admin;
        long cost = computeCost(recipe, values);
        if (cost <= 0) return -1;
        // Guns, ammo and attachments each use their own configured multiplier;
        // the other kinds are not scaled.
        double multiplier = switch (kind) {
            case GUN -> PointConfig.GUN_MULTIPLIER.get();
            case AMMO -> PointConfig.AMMO_MULTIPLIER.get();
            case ATTACHMENT -> PointConfig.ATTACHMENT_MULTIPLIER.get();
            case VEHICLE, ARMOR, SW_AMMO -> 1.0;
        };
        long priced = Math.round(cost * multiplier);
        return (int) Math.max(1, Math.min(Integer.MAX_VALUE, priced));
    }

    /** Sum of ingredient values × counts, read reflectively from the recipe's inputs; -1 if the recipe doesn't expose them. */
    private static long computeCost(Recipe<?> recipe, Map<String, Integer> values) {
        try {
            Method getInputs = recipe.getClass().getMethod("getInputs");
            List<?> inputs = (List<?>) getInputs.invoke(recipe);
            long total = 0;
            for (Object input : inputs) {
                Class<?> type = input.getClass();
                Ingredient ingredient = (Ingredient) type.getMethod("getIngredient").invoke(input);
                int count = (int) type.getMethod("getCount").invoke(input);
                total += (long) unitValue(ingredient, values) * count;
            }
            return total;
        } catch (ReflectiveOperationException | ClassCastException | NullPointerException e) {
            return -1;
        }
    }

    /** Highest value among the alternatives a slot accepts, or the default material value if none is positive. */
    private static int unitValue(Ingredient ingredient, Map<String, Integer> values) {
        int best = 0;
        for (ItemStack stack : ingredient.m_43908_()) {
            best = Math.max(best, itemValue(stack, values));
        }
        return best > 0 ? best : PointConfig.DEFAULT_MATERIAL_VALUE.get();
    }

    /** Point value of a single item: explicit config wins, then the log tag, then the default material value. */
    private static int itemValue(ItemStack stack, Map<String, Integer> values) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        Integer explicit = key == null ? null : values.get(key.toString());
        if (explicit != null) return explicit;
        if (stack.m_204117_(ItemTags.f_13182_)) return PointConfig.LOG_VALUE.get();
        return PointConfig.DEFAULT_MATERIAL_VALUE.get();
    }

    // ----------------------------------------------------------- selling back

    /** The {@code GunId} of a gun stack, or null for anything else. */
    public static String gunIdOf(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128425_(ID_TAG_GUN, Tag.TAG_STRING)
                ? tag.m_128461_(ID_TAG_GUN) : null;
    }

    /** Every ammo stack produced by a Gun Smith Table recipe. */
    public static List<ItemStack> ammoStacks(
            RecipeManager manager, RegistryAccess access) {
        List<ItemStack> out = new ArrayList<>();
        for (Recipe<?> recipe : manager.m_44051_()) {
            Entry entry = describe(recipe, access);
            if (entry != null && entry.kind() == Kind.AMMO) {
                out.add(entry.stack());
            }
        }
        return out;
    }

    /** The {@code AmmoId} an ammo stack holds, or null for anything else. */
    public static String ammoIdOf(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128425_(ID_TAG_AMMO, Tag.TAG_STRING)
                ? tag.m_128461_(ID_TAG_AMMO) : null;
    }

    /**
     * The ammo id a TACZ gun fires, looked up reflectively through TACZ's API;
     * null if the id is invalid, the gun is unknown or the lookup fails.
     */
    public static String ammoIdOfGun(String gunId) {
        ResourceLocation id = ResourceLocation.m_135820_(gunId);
        if (id == null) {
            return null;
        }
        try {
            Class<?> api = Class.forName("com.tacz.guns.api.TimelessAPI");
            Optional<?> index = (Optional<?>) api.getMethod("getCommonGunIndex",
                    ResourceLocation.class).invoke(null, id);
            if (index.isEmpty()) {
                return null;
            }
            Object gunIndex = index.get();
            Object data = gunIndex.getClass().getMethod("getGunData").invoke(gunIndex);
            Object ammo = data.getClass().getMethod("getAmmoId").invoke(data);
            return ammo == null ? null : ammo.toString();
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }

    /** What a sale pays: the given percentage of the buy price, floored. */
    public static int sellPrice(int buyPrice, int percent) {
        return (int) Math.floor((double) buyPrice * percent / 100.0);
    }

    /** Server-side price of a gun's table recipe by {@code GunId}, -1 if unknown (slow linear scan — only on sells). */
    private static int serverGunPrice(RecipeManager manager, RegistryAccess access, String gunId) {
        var values = PointConfig.materialValues();
        var fixed = PointConfig.fixedPrices();
        for (Recipe<?> recipe : manager.m_44051_()) {
            Entry entry = describe(recipe, access);
            if (entry != null && entry.kind() == Kind.GUN && gunId.equals(gunIdOf(entry.stack()))) {
                return price(recipe, Kind.GUN, values, entry.stack(), fixed);
            }
        }
        return -1;
    }

    /** Sell the gun in {@code slot} for its sell price. */
    public static void trySell(ServerPlayer player, int slot) {
        int percent = PointConfig.SELL_PERCENT.get();
        Inventory inventory = player.m_150109_();
        if (percent <= 0) {
            player.m_5661_(Component.m_237113_("Selling is disabled on this server."), true);
            return;
        }
        if (slot < 0 || slot >= inventory.m_6643_()) return;
        ItemStack stack = inventory.m_8020_(slot);
        String gunId = gunIdOf(stack);
        if (gunId == null) {
            player.m_5661_(Component.m_237113_("That isn't a gun anymore."), true);
            return;
        }
        int base = serverGunPrice(player.f_8924_.m_129894_(), player.m_9236_().m_9598_(), gunId);
        int value = sellPrice(base, percent);
        if (base <= 0 || value <= 0) {
            player.m_5661_(Component.m_237113_("This weapon can't be sold."), true);
            return;
        }
        String name = stack.m_41786_().getString();
        inventory.m_6836_(slot, ItemStack.f_41583_);
        PointsData.add(player, value);
        player.m_5661_(Component.m_237113_("Sold " + name + " for " + value + " points"), true);
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11871_,
                SoundSource.PLAYERS, 0.6F, 0.8F);
    }

    /** Buy {@code recipeId}: re-resolve it from live state, take the points, grant the item. */
    public static void tryBuy(ServerPlayer player, ResourceLocation recipeId) {
        tryBuy(player, recipeId, -1);
    }

    /**
     * Buy {@code recipeId}, charging {@code requestedPrice} when it is
     * non-negative and the live server price otherwise.
     */
    public static boolean tryBuy(ServerPlayer player, ResourceLocation recipeId, int requestedPrice) {
        // Admin-hidden items can't be bought even by id.
        Entry entry = PointConfig.removedItems()
                .contains(recipeId.toString()) ? null
                : serverFind(player.f_8924_.m_129894_(), player.m_9236_().m_9598_(), recipeId);
        if (entry == null) {
            player.m_5661_(Component.m_237113_("That item isn't available."), true);
            return false;
        }
        int price = requestedPrice >= 0 ? requestedPrice : entry.cost();
        if (!PointsData.spend(player, price)) {
            player.m_5661_(Component.m_237113_("Not enough points! Need " + price + "."), true);
            return false;
        }
        if (entry.kind() == Kind.VEHICLE) {
            ResourceLocation vehicleId = SwCatalog.entityOf(recipeId);
            if (vehicleId == null) {
                PointsData.add(player, price); // refund
                return false;
            }
            String name = entry.stack().m_41786_().getString();
            if (PointConfig.SW_REALISTIC.get()) {
                // The order gets filled by a plane: queue the vehicle and hand
                // over (or top up) the signal flare.
                AirOrders.addVehicle(player, vehicleId);
                AirOrders.ensureFlare(player);
                player.m_5661_(Component.m_237113_("Ordered " + name + " for " + price
                                + " points. Fire your signal flare to call the cargo plane ("
                                + AirOrders.count(player) + " order(s) waiting).")
                        , true);
            } else if (PointConfig.SW_FLARE.get()) {
                // The flare gun goes to the player, who aims where the vehicle
                // should arrive.
                ItemStack flare = SwCatalog.flareGunFor(vehicleId);
                if (!player.m_150109_().m_36054_(flare)) {
                    player.m_36176_(flare, false);
                }
                player.m_5661_(Component.m_237113_("Bought " + name + " for " + price
                        + " points. Aim the flare gun where you want it and right-click."), true);
            } else if (SwCatalog.spawn(player, vehicleId)) {
                player.m_5661_(Component.m_237113_("Bought " + name + " for " + price + " points"), true);
            } else {
                PointsData.add(player, price);
                SwCatalog.notEnoughRoom(player);
                return false;
            }
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11871_,
                    SoundSource.PLAYERS, 0.6F, 1.2F);
            return true;
        }
        if (PointConfig.SW_REALISTIC.get()) {
            // Queue the item for the cargo plane, split into stacks no larger
            // than the item allows.
            int remaining = entry.stack().m_41613_();
            while (remaining > 0) {
                ItemStack box = entry.stack().m_41777_();
                int take = Math.min(remaining, Math.max(1, box.m_41741_()));
                box.m_41764_(take);
                remaining -= take;
                AirOrders.addItem(player, box);
            }
            AirOrders.ensureFlare(player);
            player.m_5661_(Component.m_237113_("Ordered "
                            + entry.stack().m_41786_().getString() + " for " + price
                            + " points. Fire your signal flare to call the cargo plane ("
                            + AirOrders.count(player) + " order(s) waiting).")
                    , true);
            return true;
        }
        // Hand over the item in stacks no larger than the item allows; what
        // doesn't fit is dropped at the player.
        int remaining = entry.stack().m_41613_();
        while (remaining > 0) {
            ItemStack delivered = entry.stack().m_41777_();
            int part = Math.min(remaining, Math.max(1, delivered.m_41741_()));
            delivered.m_41764_(part);
            remaining -= part;
            if (!player.m_150109_().m_36054_(delivered)) {
                player.m_36176_(delivered, false);
            }
        }
        String what = entry.stack().m_41786_().getString();
        if (entry.kind() == Kind.AMMO) {
            what += " x" + entry.stack().m_41613_();
        }
        player.m_5661_(Component.m_237113_("Bought " + what + " for " + price + " points"), true);
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11871_,
                SoundSource.PLAYERS, 0.6F, 1.2F);
        return true;
    }
}
