package com.obtania.pointshop.wave;

import com.obtania.pointshop.PointShopMod;
import com.obtania.pointshop.config.PointConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraftforge.common.Tags;

/**
 * Builds and caches a per-tier index of which vanilla/modded mobs can be used as
 * wave mobs, skipping anything that's boss-tier (by tag), not hostile, flying,
 * aquatic, or oversized.
 *
 * <p>Lazily built from the {@link net.minecraft.world.entity.EntityType}
 * registry the first time it is needed. Rebuilds automatically whenever the
 * configured health-per-tier, the modded-mobs toggle, or the blacklist changes.
 */
public final class MobPool {
    /** Mobs with a bounding box wider than this are skipped. */
    private static final float MAX_WIDTH = 8.0f;
    /** Mobs with a bounding box taller than this are skipped. */
    private static final float MAX_HEIGHT = 9.0f;

    /** tier index (0+) -> every eligible entity type whose scaled health lands in that tier */
    private static final Map<Integer, List<EntityType<?>>> TIERS = new TreeMap<>();

    /**
     * Snapshot of the config values used for the last build. ensureBuilt rebuilds when any of them
     * differs from the live config.
     */
    private static boolean built = false;
    private static int builtHealthPerTier = -1;
    private static boolean builtModded = true;
    private static List<String> builtBlacklist = List.of();

    private MobPool() {
    }

    public static void reset() {
        TIERS.clear();
        // The snapshot fields are kept, but clearing built forces the next ensureBuilt to rebuild.
        built = false;
    }

    /** Builds the index now rather than waiting for the first actual wave to need it. */
    public static void warmUp(ServerLevel level) {
        ensureBuilt(level);
    }

    /** Picks a mob for {@code wave} (1-based): starts at its own tier, falls back down, then anywhere. */
    public static EntityType<?> pick(ServerLevel level, int wave, RandomSource random) {
        int perTier = PointConfig.WAVE_WAVES_PER_TIER.get();
        // Maps a 1-based wave to a 0-based tier. With 5 waves per tier, waves 1-5 give tier 0 and
        // wave 6 gives tier 1. A value of zero here would throw.
        return pickTier(level, (wave - 1) / perTier, random);
    }

    /**
     * Like {@link #pick} but starts directly at a fixed {@code tier} index (0 =
     * weakest, matching the internal TIERS map) instead of deriving it from a
     * wave number. Falls back down through weaker tiers, then anywhere, if that
     * tier has no entries yet.
     */
    public static EntityType<?> pickTier(ServerLevel level, int tier, RandomSource random) {
        ensureBuilt(level);
        // A tier above the highest built one falls down to the highest tier that has entries.
        for (int t = tier; t >= 0; t--) {
            List<EntityType<?>> list = TIERS.get(t);
            if (list != null && !list.isEmpty()) return list.get(random.nextInt(list.size()));
        }
        // Reached only for a negative tier. The TreeMap iterates in ascending order, so this picks
        // from the weakest tier.
        for (List<EntityType<?>> list : TIERS.values()) {
            if (!list.isEmpty()) return list.get(random.nextInt(list.size()));
        }
        // Reached only when the pool is empty.
        return EntityType.ZOMBIE;
    }

    public static String describe(ServerLevel level) {
        ensureBuilt(level);
        int healthPerTier = PointConfig.WAVE_HEALTH_PER_TIER.get();
        int perTier = PointConfig.WAVE_WAVES_PER_TIER.get();
        StringBuilder sb = new StringBuilder("Arena mob pool:");
        for (var e : TIERS.entrySet()) {
            int tier = e.getKey();
            List<EntityType<?>> list = e.getValue();
            // Tier k is labelled k+1 because it holds mobs whose health rounds to about (k+1)
            // times the HP per tier. With 20 HP per tier and 5 waves per tier, tier 0 reads "~20
            // HP, waves 1-5".
            sb.append("\nTier ").append(tier + 1).append(" (~").append(healthPerTier * (tier + 1))
                    .append(" HP, waves ").append(tier * perTier + 1).append("-")
                    .append((tier + 1) * perTier).append("): ").append(list.size()).append(" mobs");
            for (int i = 0; i < Math.min(8, list.size()); i++) {
                ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(list.get(i));
                sb.append(i == 0 ? " - " : ", ").append(id);
            }
            if (list.size() > 8) sb.append(", ...");
        }
        if (TIERS.isEmpty()) sb.append(" (empty - zombies will be used)");
        return sb.toString();
    }

    private static void ensureBuilt(ServerLevel level) {
        int healthPerTier = PointConfig.WAVE_HEALTH_PER_TIER.get();
        boolean modded = PointConfig.WAVE_MODDED_MOBS.get();
        // Copied so the stored snapshot stays independent of the list the config returns.
        List<String> blacklist = new ArrayList<>(PointConfig.WAVE_MOB_BLACKLIST.get());
        if (built && healthPerTier == builtHealthPerTier && modded == builtModded && blacklist.equals(builtBlacklist)) return;

        TIERS.clear();
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
            if (id == null) continue;
            if (blacklist.contains(id.toString())) continue;
            if (!modded && !"minecraft".equals(id.getNamespace())) continue;
            if (!type.canSummon()) continue;
            if (type.is(Tags.EntityTypes.BOSSES)) continue;

            // A throwaway instance is needed to read size, navigation and health.
            Entity probe;
            try {
                // Entity types that throw while being created are skipped rather than aborting the
                // whole build.
                probe = type.create(level);
            } catch (Exception ignored) {
                continue;
            }
            if (!(probe instanceof Mob mob)) continue;
            // Mobs pass if they implement Enemy or sit in the MONSTER category.
            if (!(mob instanceof Enemy) && type.getCategory() != MobCategory.MONSTER) continue;
            if (mob instanceof FlyingMob) continue;
            if (mob.getNavigation() instanceof WaterBoundPathNavigation) continue;
            if (mob.getBbWidth() > MAX_WIDTH || mob.getBbHeight() > MAX_HEIGHT) continue;
            double health = mob.getMaxHealth();
            if (health <= 0) continue;

            // With 20 HP per tier, health 20 goes to tier 0 (20/20 rounds to 1), health 30 goes to
            // tier 1 (1.5 rounds to 2), and health 5 rounds to 0, giving -1, which is clamped to
            // tier 0.
            int tier = Math.max(0, (int) Math.round(health / healthPerTier) - 1);
            TIERS.computeIfAbsent(tier, k -> new ArrayList<>()).add(type);
        }

        // These fields must be set before describe runs, because describe calls ensureBuilt again
        // and must return early rather than rebuild.
        built = true;
        builtHealthPerTier = healthPerTier;
        builtModded = modded;
        builtBlacklist = blacklist;
        PointShopMod.LOGGER.info("Wave mob pool built: {}", describe(level));
    }
}
