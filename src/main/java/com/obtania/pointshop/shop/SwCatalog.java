package com.obtania.pointshop.shop;

import com.obtania.pointshop.PointShopMod;
import com.obtania.pointshop.config.PointConfig;
import com.obtania.pointshop.item.ModItems;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The Superb Warfare catalog: vehicles priced by their max health, plus Superb Warfare
 * ammunition and equipment, all bought with the shop's own points.
 *
 * <ul>
 *   <li>every id in {@code ForgeRegistries.ENTITY_TYPES} is built once via the entity
 *       type's own factory;</li>
 *   <li>anything that comes out is a Superb Warfare vehicle if it is a
 *       {@code VehicleEntity}, judged by {@link Class#isInstance};</li>
 *   <li>prices scale with the vehicle's max health so a heavily armoured tank costs
 *       more than a motorbike.</li>
 * </ul>
 * Vehicle ids travel in the same {@link ShopCatalog.Entry} key as everything else, as
 * {@code tacz_point_shop:vehicle/<modid>/<name>}; ammo as
 * {@code tacz_point_shop:swammo/<modid>/<name>}.
 */
public final class SwCatalog {

    private SwCatalog() {
    }

    public static final String MOD = "superbwarfare";

    private static final String VEHICLE_CLASS =
            "com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity";

    /**
     * The two prefixes differ, so a key is accepted by at most one of entityOf and ammoItemOf.
     */
    private static final String KEY_PREFIX = "vehicle/";

    /** An item stack carries its vehicle's id under this tag so the GUI can draw it. */
    public static final String TAG = "TpsVehicle";

    private static final String AMMO_PREFIX = "swammo/";

    /**
     * The trailing dot limits the match to this package and its subpackages.
     */
    private static final String AMMO_PACKAGE = "com.atsuishio.superbwarfare.item.ammo.";

    /** Superb Warfare items sold one at a time and priced as equipment. */
    private static final Set<String> EQUIPMENT = Set.of("mortar_shell", "mortar_shell_wp",
            "mortar_shell_smoke", "potion_mortar_shell", "rpg_rocket_standard", "rpg_rocket_tbg", "javelin_missile",
            "lunge_mine", "small_shell_ap", "small_shell_he", "small_shell_gs", "small_shell_aa", "medium_shell_ap",
            "medium_shell_he", "medium_shell_gs", "medium_shell_aa", "large_shell_ap", "large_shell_he",
            "large_shell_cm", "large_shell_gs", "large_shell_wp", "small_rocket", "medium_rocket_ap",
            "medium_rocket_he", "medium_rocket_cm", "medium_anti_air_missile", "large_anti_air_missile",
            "medium_anti_ground_missile", "large_anti_ground_missile", "extra_large_anti_ground_missile", "swarm_drone",
            "small_aerial_bomb", "medium_aerial_bomb", "large_aerial_bomb", "claymore_mine", "tm_62", "ptkm_1r",
            "c4_bomb", "blu_43_mine", "sea_mine", "edd");

    public static boolean installed() {
        return ModList.get().isLoaded(MOD);
    }

    // -- ids ------------------------------------------------------------------

    public static ResourceLocation keyOf(ResourceLocation entityId) {
        return new ResourceLocation("tacz_point_shop", KEY_PREFIX + entityId.m_135827_() + "/" + entityId.m_135815_());
    }

    public static ResourceLocation entityOf(ResourceLocation key) {
        // This is the inverse of keyOf: tacz_point_shop:vehicle/modid/name gives back modid:name.
        // The first slash splits namespace from path, and any further slashes stay in the path.
        if (!"tacz_point_shop".equals(key.m_135827_()) || !key.m_135815_().startsWith(KEY_PREFIX)) return null;
        String rest = key.m_135815_().substring(KEY_PREFIX.length());
        int slash = rest.indexOf('/');
        // Rejects a missing slash and an empty namespace, as in "vehicle//name".
        if (slash <= 0) return null;
        return new ResourceLocation(rest.substring(0, slash), rest.substring(slash + 1));
    }

    public static ResourceLocation ammoKeyOf(ResourceLocation itemId) {
        return new ResourceLocation("tacz_point_shop", AMMO_PREFIX + itemId.m_135827_() + "/" + itemId.m_135815_());
    }

    public static ResourceLocation ammoItemOf(ResourceLocation key) {
        if (!"tacz_point_shop".equals(key.m_135827_()) || !key.m_135815_().startsWith(AMMO_PREFIX)) return null;
        String rest = key.m_135815_().substring(AMMO_PREFIX.length());
        int slash = rest.indexOf('/');
        if (slash <= 0) return null;
        return new ResourceLocation(rest.substring(0, slash), rest.substring(slash + 1));
    }

    // -- ammo -----------------------------------------------------------------

    private static boolean isEquipment(ResourceLocation id) {
        return MOD.equals(id.m_135827_()) && EQUIPMENT.contains(id.m_135815_());
    }

    /** Equipment comes one at a time; ammo in the configured bundle size. */
    private static ItemStack ammoStack(Item item, ResourceLocation id) {
        int n = isEquipment(id) ? 1 : PointConfig.SW_AMMO_COUNT.get();
        return new ItemStack(item, n);
    }

    /** Equipment, anything whose class lives in Superb Warfare's ammo package, or a Superb Warfare id naming ammo. */
    private static boolean isAmmoItem(Item item, ResourceLocation id) {
        if (isEquipment(id)) return true;
        // The class hierarchy is walked, so subclasses of Superb Warfare ammo classes count too,
        // whatever mod they come from.
        for (Class<?> c = item.getClass(); c != null; c = c.getSuperclass()) {
            if (c.getName().startsWith(AMMO_PACKAGE)) return true;
        }
        // The "ammo" name test applies only inside the Superb Warfare namespace.
        return MOD.equals(id.m_135827_()) && id.m_135815_().contains("ammo");
    }

    /**
     * The price of an ammo item. A configured pin wins; equipment is scaled from the
     * equipment base price by its size and kind; the rest costs the flat ammo price.
     */
    private static int ammoPrice(ResourceLocation itemId, Map<String, Integer> fixed) {
        Integer f = fixed.get(itemId.toString());
        if (f != null && f > 0) return f;
        if (isEquipment(itemId)) {
            String p = itemId.m_135815_();
            double mul = 1.0;
            // The order matters: "extra_large" also contains "large", so it must be tested first.
            if (p.contains("extra_large")) {
                mul = 8.0;
            } else if (p.contains("large")) {
                mul = 4.0;
            } else if (p.contains("medium")) {
                mul = 2.0;
            } else if (p.contains("mine") || p.equals("c4_bomb") || p.equals("edd")) {
                mul = 0.6;
            } else if (p.contains("mortar") || p.contains("rpg") || p.contains("small")) {
                mul = 0.5;
            }
            // Worked example: large_aerial_bomb is 4.0 × 1.5 = 6.0, and small_aerial_bomb is 0.5 ×
            // 1.5 = 0.75. c4_bomb is excluded and keeps 0.6. Ids that match nothing, like tm_62,
            // stay at 1.0.
            if (p.contains("bomb") && !p.equals("c4_bomb")) mul *= 1.5;
            // This overrides every earlier multiplier, including the bomb one.
            if (p.contains("javelin") || p.contains("swarm")) mul = 3.0;
            // The price never drops below 1. A base price of 1 at 0.6 still costs 1.
            return Math.max(1, (int) Math.round(PointConfig.SW_EQUIP_PRICE.get() * mul));
        }
        return PointConfig.SW_AMMO_PRICE.get();
    }

    /** Server side: ammo key to price. */
    public static Map<ResourceLocation, Integer> ammoPrices() {
        Map<ResourceLocation, Integer> out = new HashMap<>();
        if (!installed() || !PointConfig.SW_ENABLED.get()) return out;
        Map<String, Integer> fixed = PointConfig.fixedPrices();
        // The whole item registry is scanned on every call. Nothing here is cached, unlike the
        // vehicles.
        for (Map.Entry<ResourceKey<Item>, Item> e : ForgeRegistries.ITEMS.getEntries()) {
            ResourceLocation id = e.getKey().m_135782_();
            if (isAmmoItem(e.getValue(), id) && !hidden(id)) {
                out.put(ammoKeyOf(id), ammoPrice(id, fixed));
            }
        }
        return out;
    }

    /** Client side: entries for the ammo prices the server sent. */
    public static List<ShopCatalog.Entry> ammoClientEntries(Map<ResourceLocation, Integer> prices) {
        List<ShopCatalog.Entry> out = new ArrayList<>();
        for (Map.Entry<ResourceLocation, Integer> e : prices.entrySet()) {
            ResourceLocation id = ammoItemOf(e.getKey());
            // Ids the client cannot resolve are dropped.
            Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
            if (item != null) {
                out.add(new ShopCatalog.Entry(e.getKey(), ammoStack(item, id), e.getValue(),
                        ShopCatalog.Kind.SW_AMMO));
            }
        }
        return out;
    }

    public static ShopCatalog.Entry findAmmo(ResourceLocation key) {
        ResourceLocation id = ammoItemOf(key);
        // Only the key is taken in. The item, whether it counts as ammo, and its price are all
        // checked again on this side.
        if (id == null || !installed() || !PointConfig.SW_ENABLED.get() || hidden(id)) return null;
        Item item = ForgeRegistries.ITEMS.getValue(id);
        if (item == null || !isAmmoItem(item, id)) return null;
        return new ShopCatalog.Entry(key, ammoStack(item, id), ammoPrice(id, PointConfig.fixedPrices()),
                ShopCatalog.Kind.SW_AMMO);
    }

    /** Client side: entries for the vehicle prices the server sent. */
    public static List<ShopCatalog.Entry> clientEntries(Map<ResourceLocation, Integer> prices) {
        List<ShopCatalog.Entry> out = new ArrayList<>();
        for (Map.Entry<ResourceLocation, Integer> e : prices.entrySet()) {
            ResourceLocation id = entityOf(e.getKey());
            // Entries whose entity type is not registered on this client are dropped rather than
            // shown without an icon.
            if (id != null && ForgeRegistries.ENTITY_TYPES.containsKey(id)) {
                out.add(new ShopCatalog.Entry(e.getKey(), iconFor(id), e.getValue(),
                        ShopCatalog.Kind.VEHICLE));
            }
        }
        return out;
    }

    // -- the list, from the install -------------------------------------------

    private static Map<ResourceLocation, Double> cache;

    /**
     * Create every entity type the registry knows about and keep the ones that come out
     * as Superb Warfare vehicles, with their max health. There is nothing to write
     * down: a vehicle added later shows up by itself.
     */
    private static synchronized Map<ResourceLocation, Double> vehicles() {
        // The cache is set only after a full scan. The early returns below for a missing class or
        // a missing server hand back an empty map without caching it, so a later call scans again
        // once the server is up.
        if (cache != null) return cache;
        // A TreeMap keeps the ids sorted, so the log line and the order of vehicleIds() stay
        // stable between runs.
        Map<ResourceLocation, Double> found = new TreeMap<>();

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        Class<?> base;
        try {
            base = Class.forName(VEHICLE_CLASS);
        } catch (ClassNotFoundException e) {
            PointShopMod.LOGGER.warn("Superb Warfare's VehicleEntity class was not found; the vehicle shop stays empty.");
            return found;
        }
        if (server == null) return found;
        ServerLevel level = server.m_129783_();

        List<String> skipped = new ArrayList<>();
        for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES) {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
            if (id == null) continue;

            Entity probe = null;
            try {
                // Every registered entity type is built here, from any mod, because only the built
                // instance can be tested against the Superb Warfare vehicle base class.
                probe = type.m_20615_(level);
                if (probe == null) {
                    if (MOD.equals(id.m_135827_())) skipped.add(id + " (could not be created)");
                    continue;
                }
                if (base.isInstance(probe)) {
                    found.put(id, maxHealthOf(probe));
                } else if (MOD.equals(id.m_135827_()) && !(probe instanceof LivingEntity)) {
                    skipped.add(id + " (" + probe.getClass().getSimpleName() + ")");
                }
            } catch (Throwable e) {
                // One broken factory must not take the whole catalog down with it.
                // Throwable rather than Exception: factories throw all sorts.
                if (MOD.equals(id.m_135827_())) skipped.add(id + " (error: " + e + ")");
            } finally {
                // The finally block runs on every path, including the continue above and a thrown
                // factory, so each probe that was created gets this cleanup call. Its own try
                // keeps a failing cleanup from ending the loop.
                if (probe != null) try {
                    probe.m_146870_();
                } catch (Throwable ignored) {
                }
            }
        }
        PointShopMod.LOGGER.info("Superb Warfare entities not sold as vehicles: {}", skipped);

        PointShopMod.LOGGER.info("Superb Warfare vehicles found for the shop: {}", found.keySet());
        cache = found;
        return cache;
    }

    /**
     * Max health, through the vehicle's own computed data, found by reflection;
     * -1 when it cannot be read.
     */
    private static double maxHealthOf(Entity vehicle) {
        try {
            // computed() and getMaxHealth are looked up by name as public methods. Any missing
            // method, non-number result or thrown error gives -1.
            Object data = vehicle.getClass().getMethod("computed").invoke(vehicle);
            Method m = data.getClass().getMethod("getMaxHealth");
            Object v = m.invoke(data);
            if (!(v instanceof Number n)) return -1;
            return n.doubleValue();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return -1;
        }
    }

    /**
     * The price of a vehicle. A configured pin wins; otherwise the price grows with the
     * vehicle's max health, falling back to the default price when that is unknown.
     */
    private static int priceOf(ResourceLocation id, double health, Map<String, Integer> fixed) {
        // Vehicle pins are looked up as "vehicle:" plus the entity id. Ammo pins use the bare item
        // id. A pin of zero or below is ignored.
        Integer set = fixed.get("vehicle:" + id);
        if (set != null && set > 0) return set;
        double perHealth = PointConfig.SW_VEHICLE_PER_HEALTH.get();
        // Unknown health (-1 from maxHealthOf) or a per-health rate of zero or below falls back to
        // the flat default.
        if (health <= 0 || perHealth <= 0) return PointConfig.SW_VEHICLE_DEFAULT.get();
        // Worked example: health 500 at 2.5 per health rounds to 1250. The result is clamped to
        // Integer.MAX_VALUE before the cast, so a huge product cannot wrap negative. The
        // configured minimum is the floor.
        long price = Math.round(health * perHealth);
        return (int) Math.max(PointConfig.SW_VEHICLE_MIN.get(), Math.min(Integer.MAX_VALUE, price));
    }

    /** {@code modid:path} entries of {@link PointConfig#SW_HIDDEN}. */
    private static boolean hidden(ResourceLocation id) {
        for (String s : PointConfig.SW_HIDDEN.get()) {
            // Config entries are trimmed and compared exactly with the full modid:path, so case
            // must match.
            if (id.toString().equals(s.trim())) return true;
        }
        return false;
    }

    /** Server side: vehicle key to price. */
    public static Map<ResourceLocation, Integer> serverPrices() {
        Map<ResourceLocation, Integer> out = new HashMap<>();
        if (!installed() || !PointConfig.SW_ENABLED.get()) return out;
        Map<String, Integer> fixed = PointConfig.fixedPrices();
        for (Map.Entry<ResourceLocation, Double> e : vehicles().entrySet()) {
            if (hidden(e.getKey())) continue;
            out.put(keyOf(e.getKey()), priceOf(e.getKey(), e.getValue(), fixed));
        }
        return out;
    }

    /**
     * The price is recomputed from the config and the cached scan. Only vehicles found by the scan
     * can be bought.
     */
    public static ShopCatalog.Entry find(ResourceLocation key) {
        ResourceLocation id = entityOf(key);
        if (id == null || !installed() || !PointConfig.SW_ENABLED.get() || hidden(id)) return null;
        Double health = vehicles().get(id);
        if (health == null) return null;
        return new ShopCatalog.Entry(key, iconFor(id), priceOf(id, health, PointConfig.fixedPrices()),
                ShopCatalog.Kind.VEHICLE);
    }

    // -- the items ------------------------------------------------------------

    /** The shop icon for a vehicle: a stack tagged with the vehicle's id and named after it. */
    public static ItemStack iconFor(ResourceLocation entityId) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(entityId);
        ItemStack stack = new ItemStack(Items.f_42449_);
        CompoundTag tag = stack.m_41784_();
        // The id is written even when the type is unknown. Only the name depends on the type.
        tag.m_128359_(TAG, entityId.toString());
        if (type != null) stack.m_41714_(type.m_20676_().m_6881_());
        return stack;
    }

    public static String vehicleIdOf(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Only a string tag counts. Any other type under TAG reads as no vehicle.
        return tag != null && tag.m_128425_(TAG, Tag.TAG_STRING) ? tag.m_128461_(TAG) : null;
    }

    // -- spawning -------------------------------------------------------------

    /** Spawn six blocks in front of the buyer, facing the buyer's way. */
    public static boolean spawn(ServerPlayer player, ResourceLocation entityId) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return false;
        Vec3 look = player.m_20154_();
        Vec3 flat = new Vec3(look.f_82479_, 0, look.f_82481_);
        // Looking straight up or down leaves almost no horizontal direction. In that case the
        // vehicle goes toward +Z instead of an arbitrary direction.
        flat = flat.m_82556_() < 1.0E-4 ? new Vec3(0, 0, 1) : flat.m_82541_();

        double x = player.m_20185_() + flat.f_82479_ * 6;
        double z = player.m_20189_() + flat.f_82481_ * 6;
        return spawnAt(level, entityId, x, player.m_20186_() + 0.3, z, player.m_146908_());
    }

    /**
     * Spawn at an explicit spot. With parachutes enabled and enough drop height, the
     * vehicle starts up in the air and comes down on a parachute.
     */
    public static boolean spawnAt(ServerLevel level, ResourceLocation entityId,
                                  double x, double y, double z, float yaw) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(entityId);
        if (type == null) return false;
        try {
            Entity vehicle = type.m_20615_(level);
            if (vehicle == null) return false;
            vehicle.m_7678_(x, y, z, yaw, 0);

            if (PointConfig.SW_PARACHUTE.get()) {
                double dropY = Parachutes.dropHeight(level, x, y, z, PointConfig.SW_DROP_HEIGHT.get());
                // The parachute is used only when the drop point is more than 12 blocks above the
                // spawn height. Otherwise the vehicle spawns on the spot.
                if (dropY > y + 12) {
                    vehicle.m_7678_(x, dropY, z, yaw, 0);
                    if (!level.m_7967_(vehicle)) return false;
                    // Fuel is set only after the level accepted the entity, so a rejected spawn
                    // never reaches setFuel.
                    setFuel(vehicle);
                    Parachutes.start(level, vehicle);
                    return true;
                }
            }
            if (!level.m_7967_(vehicle)) return false;
            setFuel(vehicle);
            return true;
        } catch (RuntimeException e) {
            PointShopMod.LOGGER.warn("Could not spawn vehicle {}: {}", entityId, e.toString());
            return false;
        }
    }

    /** The flare gun that summons this vehicle, tagged with its id and named after it in gold. */
    public static ItemStack flareGunFor(ResourceLocation vehicleId) {
        ItemStack stack = new ItemStack(ModItems.FLARE_GUN.get());
        // This uses the same TAG as the shop icon, so vehicleIdOf reads both kinds of stack.
        stack.m_41784_().m_128359_(TAG, vehicleId.toString());
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(vehicleId);
        if (type != null) stack.m_41714_(type.m_20676_().m_6881_()
                .m_130940_(ChatFormatting.GOLD));
        return stack;
    }

    /** Set the vehicle's energy store to the configured starting percentage, unless that is full. */
    private static void setFuel(Entity vehicle) {
        int percent = PointConfig.SW_START_FUEL.get();
        // 100 or more leaves the energy as the vehicle spawned with.
        if (percent >= 100) return;
        try {
            vehicle.getCapability(ForgeCapabilities.ENERGY).ifPresent(storage -> {
                // The multiplication is done in long so a large capacity times the percent cannot
                // overflow int. For example, capacity 10000 at 30 percent gives a target of 3000.
                int target = (int) (storage.getMaxEnergyStored() * (long) percent / 100L);
                // Drain or fill through the energy storage's own rules.
                for (int i = 0; i < 8 && storage.getEnergyStored() > target
                        && storage.extractEnergy(storage.getEnergyStored() - target, false) > 0; i++) {
                }
                for (int i = 0; i < 8 && storage.getEnergyStored() < target
                        && storage.receiveEnergy(target - storage.getEnergyStored(), false) > 0; i++) {
                }
            });
        } catch (RuntimeException e) {
            PointShopMod.LOGGER.warn("Could not set the starting fuel of {}: {}", vehicle, e.toString());
        }
    }

    // -- parts ----------------------------------------------------------------

    private static Class<?> vehicleClass;

    /** Whether an entity is a Superb Warfare vehicle. */
    public static boolean isVehicle(Entity entity) {
        try {
            // A missing class is looked up again on every call and always gives false.
            if (vehicleClass == null) vehicleClass = Class.forName(VEHICLE_CLASS);
            return vehicleClass.isInstance(entity);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Spawn without the parachute and without setting the starting fuel. */
    public static Entity spawnDirect(ServerLevel level, ResourceLocation entityId,
                                     double x, double y, double z, float yaw) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(entityId);
        if (type == null) return null;
        try {
            Entity vehicle = type.m_20615_(level);
            if (vehicle == null) return null;
            vehicle.m_7678_(x, y, z, yaw, 0);
            // Returns null when the level refuses the entity, so callers can tell a failed spawn
            // from a placed one.
            return level.m_7967_(vehicle) ? vehicle : null;
        } catch (RuntimeException e) {
            PointShopMod.LOGGER.warn("Could not spawn vehicle {}: {}", entityId, e.toString());
            return null;
        }
    }

    /** Fill the vehicle's energy store all the way. */
    public static void fillFuel(Entity vehicle) {
        try {
            vehicle.getCapability(ForgeCapabilities.ENERGY).ifPresent(storage -> {
                // Up to 4 receive calls, stopping once full or when a call accepts nothing.
                for (int i = 0; i < 4 && storage.getEnergyStored() < storage.getMaxEnergyStored()
                        && storage.receiveEnergy(storage.getMaxEnergyStored() - storage.getEnergyStored(),
                        false) > 0; i++) {
                }
            });
        } catch (RuntimeException ignored) {
        }
    }

    /** Energy fraction 0..100; -1 when the vehicle has no usable energy capability. */
    public static int fuelPercent(Entity vehicle) {
        try {
            // A one-element array, because the lambda cannot assign a local variable.
            int[] out = {-1};
            vehicle.getCapability(ForgeCapabilities.ENERGY).ifPresent(storage -> {
                if (storage.getMaxEnergyStored() > 0)
                    out[0] = (int) (100L * storage.getEnergyStored() / storage.getMaxEnergyStored());
            });
            return out[0];
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Restore the vehicle's health to its maximum; false when there was nothing to do. */
    public static boolean repair(Entity vehicle) {
        try {
            // All three methods must be public on the runtime class. If any is missing, the repair
            // reports false.
            Method getMax = vehicle.getClass().getMethod("getMaxHealth");
            Method getHp = vehicle.getClass().getMethod("getHealth");
            Method setHp = vehicle.getClass().getMethod("setHealth", float.class);
            float max = ((Number) getMax.invoke(vehicle)).floatValue();
            float hp = ((Number) getHp.invoke(vehicle)).floatValue();
            // The 0.01 margin treats a vehicle within a hair of full as already repaired.
            if (hp >= max - 0.01f) return false;
            setHp.invoke(vehicle, max);
            return true;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    /**
     * The message promises no charge, so call this only when the spawn failed and no points were
     * taken.
     */
    public static void notEnoughRoom(ServerPlayer player) {
        player.m_5661_(Component.m_237113_("Could not spawn the vehicle here. You were not charged."), true);
    }

    /** The ids of every vehicle found for the shop. */
    public static Set<ResourceLocation> vehicleIds() {
        // This is a view of the cached map's keys, filled by the first successful scan.
        return vehicles().keySet();
    }

}
