/*
 * Declares every server-tunable value of the point shop and its minigames as ForgeConfigSpec
 * handles. A single static initializer walks one Builder through the sections points, prices,
 * social, waves, wasteland, armor, lastStand, extraction, revive, superbWarfare and gacha, and
 * stores the finished spec in SPEC. Each public field is a handle whose get() returns the value
 * loaded for its key, checked against the range, list validator or boolean type given when it was
 * defined. String-list settings are kept raw. The helper methods turn the "id=number" lists into
 * maps and the removed-items list into a set, building a new collection on every call.
 */
package com.obtania.pointshop.config;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.common.ForgeConfigSpec;

/** All tunable values. */
public final class PointConfig {

    /**
     * Built last in the static block from the same builder every handle below was defined on, so
     * it describes all of their keys, defaults and ranges; a define placed after the build call
     * would not be part of it.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * Key points.pointsPerKill, default 5, range 0 to 1,000,000; the headshot, turret and maid
     * handles declared further down are defined in the same points section.
     */
    public static final ForgeConfigSpec.IntValue POINTS_PER_KILL;
    /**
     * Raw "id=points" strings under points.mobPoints; mobPoints() turns them into a map and
     * silently drops entries that do not fit that shape.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> MOB_POINTS;
    /**
     * Raw strings under prices.materialValues with twenty defaults; materialValues() parses them
     * into a map keyed by item id.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> MATERIAL_VALUES;
    /**
     * Raw strings under prices.fixedPrices, empty by default; fixedPrices() turns them into an
     * id-to-price map.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> FIXED_PRICES;
    /**
     * Key prices.defaultMaterialValue, default 5, range 0 to 1,000,000.
     */
    public static final ForgeConfigSpec.IntValue DEFAULT_MATERIAL_VALUE;
    public static final ForgeConfigSpec.IntValue LOG_VALUE;
    /**
     * The three price multipliers are doubles from 0.0 to 1000.0 with default 1.0, so the spec
     * accepts 0.0 as well.
     */
    public static final ForgeConfigSpec.DoubleValue GUN_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue AMMO_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue ATTACHMENT_MULTIPLIER;
    /**
     * Key prices.sellBackPercent, an integer percent from 0 to 100, default 50.
     */
    public static final ForgeConfigSpec.IntValue SELL_PERCENT;
    /**
     * The only value in the social section, key social.payEnabled, default true.
     */
    public static final ForgeConfigSpec.BooleanValue PAY_ENABLED;

    /**
     * Handles from here to WAVE_GLOW live in the waves section; key names such as enabled and
     * glowingEnemies are reused by other sections and stay distinct only because of the section
     * they are pushed under.
     */
    public static final ForgeConfigSpec.BooleanValue WAVE_ENABLED;
    /**
     * Declared with Number elements, so its validator accepts integer or decimal entries and the
     * list may be empty; the default is ten payouts rising from 100 to 2000.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> WAVE_PAYOUTS;
    public static final ForgeConfigSpec.IntValue WAVE_PAYOUT_EXTRA;
    public static final ForgeConfigSpec.IntValue WAVE_START_DELAY;
    public static final ForgeConfigSpec.IntValue WAVE_BREAK;
    public static final ForgeConfigSpec.IntValue WAVE_ZOMBIES_BASE;
    public static final ForgeConfigSpec.IntValue WAVE_ZOMBIES_PER_WAVE;
    public static final ForgeConfigSpec.IntValue WAVE_MAX_ZOMBIES;
    public static final ForgeConfigSpec.IntValue WAVE_MAX_ALIVE;
    public static final ForgeConfigSpec.DoubleValue WAVE_HEALTH_SCALE;
    public static final ForgeConfigSpec.DoubleValue WAVE_SPEED_SCALE;
    /**
     * Key waves.maxArenas, range 1 to 16, default 4.
     */
    public static final ForgeConfigSpec.IntValue WAVE_MAX_ARENAS;
    public static final ForgeConfigSpec.BooleanValue ARENA_KILL_POINTS;
    /**
     * Both wavesPerTier and healthPerTier have a minimum of 1, so neither can load as zero.
     */
    public static final ForgeConfigSpec.IntValue WAVE_WAVES_PER_TIER;
    public static final ForgeConfigSpec.IntValue WAVE_HEALTH_PER_TIER;
    public static final ForgeConfigSpec.BooleanValue WAVE_MODDED_MOBS;
    public static final ForgeConfigSpec.BooleanValue WAVE_GLOW;

    /**
     * Armor section handles; ARMOR_HIDDEN is stored as armor.hidden, the same key name SW_HIDDEN
     * uses in superbWarfare.
     */
    public static final ForgeConfigSpec.BooleanValue ARMOR_ENABLED;
    public static final ForgeConfigSpec.DoubleValue ARMOR_PER_DEFENSE;
    public static final ForgeConfigSpec.DoubleValue ARMOR_PER_TOUGHNESS;
    public static final ForgeConfigSpec.DoubleValue ARMOR_PER_DURABILITY;
    public static final ForgeConfigSpec.IntValue ARMOR_MIN;
    public static final ForgeConfigSpec.IntValue ARMOR_DEFAULT;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ARMOR_HIDDEN;

    /**
     * The LS_ handles live in lastStand; the WAVE_BOSS_, WAVE_PAY_PER_WAVE and WAVE_MOB_BLACKLIST
     * handles declared right after them are defined in the waves section.
     */
    public static final ForgeConfigSpec.IntValue LS_FIRST_WAVE;
    public static final ForgeConfigSpec.IntValue LS_PER_WAVE;
    public static final ForgeConfigSpec.DoubleValue LS_BURST_SECONDS;
    public static final ForgeConfigSpec.IntValue LS_MAX_ALIVE;
    public static final ForgeConfigSpec.IntValue LS_WALL_HP;
    public static final ForgeConfigSpec.DoubleValue LS_WALL_DAMAGE;
    public static final ForgeConfigSpec.IntValue LS_WALL_HIT_TICKS;
    public static final ForgeConfigSpec.DoubleValue LS_REPAIR_COST;
    public static final ForgeConfigSpec.IntValue WAVE_BOSS_EVERY;
    public static final ForgeConfigSpec.DoubleValue WAVE_BOSS_HEALTH;
    public static final ForgeConfigSpec.IntValue WAVE_BOSS_BONUS;
    public static final ForgeConfigSpec.BooleanValue WAVE_PAY_PER_WAVE;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> WAVE_MOB_BLACKLIST;

    public static final ForgeConfigSpec.BooleanValue EXTRACT_ENABLED;
    /**
     * Each of these four arrays holds three handles indexed 0 = easy, 1 = medium, 2 = hard; the
     * array references are final but the slots are filled by the loop in the extraction section.
     */
    public static final ForgeConfigSpec.IntValue[] EXTRACT_ROOMS = new ForgeConfigSpec.IntValue[3];
    public static final ForgeConfigSpec.IntValue[] EXTRACT_TIME = new ForgeConfigSpec.IntValue[3];
    public static final ForgeConfigSpec.DoubleValue[] EXTRACT_ENEMY_MULT = new ForgeConfigSpec.DoubleValue[3];
    public static final ForgeConfigSpec.IntValue[] EXTRACT_TIER_BOOST = new ForgeConfigSpec.IntValue[3];
    public static final ForgeConfigSpec.IntValue EXTRACT_POINTS_PER_ROOM;
    public static final ForgeConfigSpec.IntValue EXTRACT_BOSS_EVERY;
    public static final ForgeConfigSpec.IntValue EXTRACT_BOSS_BONUS;
    public static final ForgeConfigSpec.DoubleValue EXTRACT_BOSS_HEALTH;
    public static final ForgeConfigSpec.IntValue EXTRACT_BOSS_ESCORTS;
    public static final ForgeConfigSpec.IntValue EXTRACT_ENEMIES_BASE;
    public static final ForgeConfigSpec.IntValue EXTRACT_ENEMIES_PER_ROOM;
    public static final ForgeConfigSpec.IntValue EXTRACT_ENEMIES_RANDOM;
    public static final ForgeConfigSpec.IntValue EXTRACT_ENEMIES_MAX;
    public static final ForgeConfigSpec.IntValue EXTRACT_ROOMS_PER_TIER;
    /**
     * EXTRACT_GLOW, EXTRACT_KILL_POINTS and EXTRACT_HEADSHOT are keys glowingEnemies, killPoints
     * and headshotBonus in the extraction section, distinct from the same-named keys in waves and
     * points.
     */
    public static final ForgeConfigSpec.BooleanValue EXTRACT_GLOW;
    public static final ForgeConfigSpec.BooleanValue EXTRACT_KILL_POINTS;
    public static final ForgeConfigSpec.IntValue EXTRACT_EXIT_DELAY;
    public static final ForgeConfigSpec.BooleanValue EXTRACT_HEADSHOT;
    /**
     * The SAFE_ handles are keys in the extraction section, defined after exitDelaySeconds and
     * headshotBonus.
     */
    public static final ForgeConfigSpec.IntValue SAFE_MIN_CHESTS;
    public static final ForgeConfigSpec.IntValue SAFE_HEAL_STACKS;
    /**
     * Entries use "id,min,max,weight" with commas rather than "=", and no helper in this class
     * parses this list.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> SAFE_HEAL_ITEMS;
    public static final ForgeConfigSpec.IntValue SAFE_AMMO_STACKS;
    public static final ForgeConfigSpec.IntValue SAFE_AMMO_ROUNDS;

    /**
     * Key points.headshotBonus, an integer default 5; extraction.headshotBonus is a separate
     * boolean with the same key name.
     */
    public static final ForgeConfigSpec.IntValue HEADSHOT_BONUS;
    public static final ForgeConfigSpec.BooleanValue TURRET_POINTS;
    /**
     * TURRET_PERCENT and MAID_PERCENT range from 0 to 1000, so they can lower a kill's points or
     * raise them up to ten times.
     */
    public static final ForgeConfigSpec.IntValue TURRET_PERCENT;
    public static final ForgeConfigSpec.BooleanValue MAID_POINTS;
    /**
     * Defined in the wasteland section as wasteland.clearOnStart, default false.
     */
    public static final ForgeConfigSpec.BooleanValue RAID_CLEAR_ON_START;
    /**
     * Recipe ids under prices.removedItems; removedItems() returns them trimmed as a set.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> REMOVED_ITEMS;
    /**
     * Key prices.editPermissionLevel, range 0 to 4, default 4.
     */
    public static final ForgeConfigSpec.IntValue EDIT_LEVEL;
    public static final ForgeConfigSpec.IntValue MAID_PERCENT;
    /**
     * The SW_ handles are defined in superbWarfare, except SW_REALISTIC and SW_PLANE_DELAY, which
     * are defined in the points section.
     */
    public static final ForgeConfigSpec.BooleanValue SW_ENABLED;
    public static final ForgeConfigSpec.DoubleValue SW_VEHICLE_PER_HEALTH;
    public static final ForgeConfigSpec.IntValue SW_VEHICLE_MIN;
    public static final ForgeConfigSpec.BooleanValue SW_PARACHUTE;

    /**
     * Gacha section; every price ranges from 1 to 100,000,000, so no pull can be configured free.
     */
    public static final ForgeConfigSpec.BooleanValue GACHA_ENABLED;
    public static final ForgeConfigSpec.IntValue GACHA_GUN;
    public static final ForgeConfigSpec.IntValue GACHA_ATTACHMENT;
    public static final ForgeConfigSpec.IntValue GACHA_ARMOR;
    public static final ForgeConfigSpec.IntValue GACHA_VEHICLE;
    public static final ForgeConfigSpec.IntValue GACHA_MYSTERY;
    public static final ForgeConfigSpec.BooleanValue SW_FLARE;
    public static final ForgeConfigSpec.BooleanValue SW_REALISTIC;
    public static final ForgeConfigSpec.IntValue SW_PLANE_DELAY;
    public static final ForgeConfigSpec.IntValue SW_EQUIP_PRICE;
    public static final ForgeConfigSpec.IntValue SW_FLARE_DELAY;
    public static final ForgeConfigSpec.IntValue SW_AMMO_PRICE;
    public static final ForgeConfigSpec.IntValue SW_AMMO_COUNT;
    public static final ForgeConfigSpec.IntValue SW_START_FUEL;
    public static final ForgeConfigSpec.IntValue SW_DROP_HEIGHT;
    public static final ForgeConfigSpec.IntValue SW_VEHICLE_DEFAULT;
    /**
     * Key superbWarfare.hidden, empty by default.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> SW_HIDDEN;

    /** Bleed-out + assisted revive for players downed inside a run. */
    public static final ForgeConfigSpec.BooleanValue REVIVE_ENABLED;
    /**
     * Revive section ranges: bleedOutSeconds 5 to 600 (default 30), reviveSeconds 1 to 60 (default
     * 5), reviveHealthPercent 1 to 100 (default 50).
     */
    public static final ForgeConfigSpec.IntValue REVIVE_BLEED_SECONDS;
    public static final ForgeConfigSpec.IntValue REVIVE_SECONDS;
    public static final ForgeConfigSpec.IntValue REVIVE_HEALTH_PERCENT;

    /** Wasteland - /wasteland minigame tunables (all live in [wasteland]). */
    public static final ForgeConfigSpec.BooleanValue RAID_ENABLED;
    /**
     * mapRadiusCells counts 64-block cells, 4 to 60, default 15: 15 × 64 = 960 blocks from the
     * centre each way, about 1920 across, which the description rounds to 1900.
     */
    public static final ForgeConfigSpec.IntValue RAID_MAP_RADIUS;
    /**
     * pregenRadiusCells has its own range of 1 to 60, checked separately from mapRadiusCells.
     */
    public static final ForgeConfigSpec.IntValue RAID_PREGEN_RADIUS;
    public static final ForgeConfigSpec.IntValue RAID_BARRICADE_EVERY;
    public static final ForgeConfigSpec.IntValue RAID_BARRICADE_UNITS;
    public static final ForgeConfigSpec.IntValue RAID_BARRICADE_MAX;
    public static final ForgeConfigSpec.IntValue RAID_OUTPOST_EVERY;
    public static final ForgeConfigSpec.IntValue RAID_TERRAIN;
    public static final ForgeConfigSpec.IntValue RAID_TERRAIN_SIZE;
    public static final ForgeConfigSpec.IntValue RAID_HIGHWAY_HEIGHT;
    public static final ForgeConfigSpec.DoubleValue RAID_HIGHWAY_CHANCE;
    /** When on, empty map cells may get a structure from another mod. */
    public static final ForgeConfigSpec.BooleanValue RAID_MOD_STRUCTURES;
    /** Chance that a given empty cell gets a modded structure. */
    public static final ForgeConfigSpec.DoubleValue RAID_STRUCTURE_CHANCE;
    /** Winding road layout. */
    public static final ForgeConfigSpec.IntValue RAID_ROAD_LENGTH;
    /**
     * Winding-road keys; roadMainLength and roadBranchLength use 0 for automatic, which is why
     * their minimum is 0 while the other road values start higher.
     */
    public static final ForgeConfigSpec.IntValue RAID_ROAD_RADIUS;
    public static final ForgeConfigSpec.IntValue RAID_ROAD_JUNCTION;
    public static final ForgeConfigSpec.DoubleValue RAID_ROAD_X;
    public static final ForgeConfigSpec.IntValue RAID_ROAD_BRANCH;
    public static final ForgeConfigSpec.IntValue RAID_ROAD_DEPTH;
    public static final ForgeConfigSpec.IntValue RAID_UNITS;
    public static final ForgeConfigSpec.DoubleValue RAID_BUILDING_CHANCE;
    public static final ForgeConfigSpec.IntValue RAID_CHEST_POINTS;
    public static final ForgeConfigSpec.IntValue RAID_CLEAR_BONUS;
    public static final ForgeConfigSpec.IntValue RAID_CURVE;
    public static final ForgeConfigSpec.IntValue RAID_CURVE_LENGTH;
    public static final ForgeConfigSpec.IntValue RAID_ROAD_WIDTH;
    public static final ForgeConfigSpec.IntValue RAID_NS_EVERY;
    public static final ForgeConfigSpec.IntValue RAID_RIVER_EVERY;
    public static final ForgeConfigSpec.IntValue RAID_RIVER_WIDTH;
    public static final ForgeConfigSpec.IntValue RAID_RIVER_CURVE;
    public static final ForgeConfigSpec.DoubleValue RAID_TREES;
    public static final ForgeConfigSpec.DoubleValue RAID_GRASS;
    public static final ForgeConfigSpec.DoubleValue RAID_FLOWERS;
    public static final ForgeConfigSpec.IntValue RAID_ACTIVATE;
    public static final ForgeConfigSpec.IntValue RAID_PATROL_STOP;
    public static final ForgeConfigSpec.IntValue RAID_PATROL_MIN;
    public static final ForgeConfigSpec.IntValue RAID_PATROL_MAX_DIST;
    public static final ForgeConfigSpec.IntValue RAID_PATROL_INTERVAL;
    public static final ForgeConfigSpec.IntValue RAID_EXIT_SECONDS;
    public static final ForgeConfigSpec.IntValue RAID_GEN_RADIUS;
    public static final ForgeConfigSpec.IntValue RAID_SPAWN_SAFE;
    /**
     * Key wasteland.seed accepts the whole int range, negative numbers included.
     */
    public static final ForgeConfigSpec.IntValue RAID_SEED;
    public static final ForgeConfigSpec.IntValue RAID_PREGEN_MS;
    public static final ForgeConfigSpec.DoubleValue RAID_HILL_CHANCE;
    public static final ForgeConfigSpec.IntValue RAID_HILL_HEIGHT;
    public static final ForgeConfigSpec.DoubleValue RAID_LAKE_CHANCE;
    public static final ForgeConfigSpec.IntValue RAID_LAKE_RADIUS;
    public static final ForgeConfigSpec.DoubleValue RAID_TUNNEL_CHANCE;
    public static final ForgeConfigSpec.DoubleValue RAID_TOWN_CHANCE;
    public static final ForgeConfigSpec.IntValue RAID_TOWN_BONUS;
    public static final ForgeConfigSpec.BooleanValue RAID_REFUEL;
    public static final ForgeConfigSpec.IntValue RAID_REPAIR_COST;
    public static final ForgeConfigSpec.BooleanValue RAID_PATROLS;
    public static final ForgeConfigSpec.IntValue RAID_PATROL_MAX;
    public static final ForgeConfigSpec.IntValue RAID_PATROL_UNITS;
    public static final ForgeConfigSpec.IntValue RAID_PATROL_BONUS;
    public static final ForgeConfigSpec.DoubleValue RAID_PATROL_SPEED;
    /**
     * Key patrolVehicles, seven default substrings; its validator only checks that each entry is a
     * String.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> RAID_PATROL_VEHICLES;
    public static final ForgeConfigSpec.DoubleValue RAID_ITEM_CHANCE;
    /**
     * Key guardFactions, three default unit ids.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> RAID_FACTIONS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> RAID_VEHICLES;

    static {
        // One builder walks every section in turn; each push below is closed by a pop before the
        // next section opens, so every key lands in the section named by the push before it.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // Section points. Every static final field must be assigned exactly once in this block or
        // the class will not compile, so removing a define means removing its field too.
        b.comment("Kill rewards").push("points");
        POINTS_PER_KILL = b
                .comment("Points for killing any hostile mob (zombie, skeleton, creeper, ...)")
                .defineInRange("pointsPerKill", 5, 0, 1_000_000);
        // Range starts at 0, which the description treats as off; default 5.
        HEADSHOT_BONUS = b
                .comment("Extra points when a TACZ bullet kills an enemy with a headshot (0 = off)")
                .defineInRange("headshotBonus", 5, 0, 1_000_000);
        // Boolean key points.turretKillsGivePoints, default true.
        TURRET_POINTS = b
                .comment("Kills made by TACZ Turrets give points to the turret's owner (if they are online)")
                .define("turretKillsGivePoints", true);
        // turretPointsPercent default 100, so a turret kill pays the same as a normal kill unless
        // lowered or raised up to 1000.
        TURRET_PERCENT = b
                .comment("Percent of the normal kill points a turret kill pays its owner")
                .defineInRange("turretPointsPercent", 100, 0, 1000);
        // Boolean key points.maidKillsGivePoints, default true.
        MAID_POINTS = b
                .comment("Kills made by Touhou Little Maid maids give points to the maid's owner (if they are online)")
                .define("maidKillsGivePoints", true);
        MAID_PERCENT = b
                .comment("Percent of the normal kill points a maid kill pays her owner")
                .defineInRange("maidPointsPercent", 100, 0, 1000);
        // The list validator only checks that each entry is a String; the "id=points" shape is
        // enforced later by parsePairs, which skips entries without it.
        MOB_POINTS = b
                .comment("Per-mob overrides, format \"modid:entity_id=points\". Overrides also work for non-hostile mobs.")
                .defineListAllowEmpty("mobPoints", List.of(
                        "minecraft:warden=100",
                        "minecraft:wither=300",
                        "minecraft:ender_dragon=500",
                        "minecraft:elder_guardian=50"), o -> o instanceof String);
        // Though prefixed SW_, this handle and SW_PLANE_DELAY are defined before the pop of
        // points, so their keys are points.realisticDelivery and points.planeDelaySeconds; moving
        // them to another section changes the path they are read from.
        SW_REALISTIC = b
                .comment("Realistic delivery: vehicles and Superb Warfare ammo/equipment you buy are NOT handed over.",
                        "They wait as an order. Fire a flare gun where you want them and a cargo plane flies over and",
                        "drops everything on parachutes. Can be switched live in the settings screen.")
                .define("realisticDelivery", false);
        // planeDelaySeconds ranges from 0 to 120, default 5.
        SW_PLANE_DELAY = b
                .comment("Realistic delivery: seconds between the flare landing and the cargo plane arriving")
                .defineInRange("planeDelaySeconds", 5, 0, 120);
        // Closes points; without it the prices keys would nest under points.
        b.pop();

        // Section prices; its comment call gives the section header text.
        b.comment("Shop prices. Price of an item = sum of (material value x amount) over its TACZ crafting recipe.").push("prices");
        // Each default is "id=points"; since parsePairs splits at the last '=', ids with colons
        // work, e.g. "minecraft:iron_ingot=10" becomes key minecraft:iron_ingot with 10.
        MATERIAL_VALUES = b
                .comment("Value of ONE material item, format \"modid:item_id=points\".")
                .defineListAllowEmpty("materialValues", List.of(
                        "minecraft:iron_ingot=10",
                        "minecraft:gold_ingot=20",
                        "minecraft:diamond=50",
                        "minecraft:netherite_ingot=100",
                        "minecraft:netherite_scrap=40",
                        "minecraft:copper_ingot=5",
                        "minecraft:lapis_lazuli=5",
                        "minecraft:quartz=10",
                        "minecraft:blaze_rod=25",
                        "minecraft:amethyst_shard=15",
                        "minecraft:gunpowder=5",
                        "minecraft:iron_nugget=1",
                        "minecraft:redstone=3",
                        "minecraft:glass=3",
                        "minecraft:leather=5",
                        "minecraft:glowstone_dust=5",
                        "minecraft:crying_obsidian=30",
                        "minecraft:end_crystal=100",
                        "minecraft:fire_charge=15",
                        "minecraft:white_wool=2"), o -> o instanceof String);
        // Empty by default, so fixedPrices() returns an empty map until entries are added.
        FIXED_PRICES = b
                .comment("Fixed prices that ignore the recipe cost and the price multipliers, format \"id=points\".",
                        "id is the TACZ gun / ammo / attachment id (e.g. tacz:ak47) or a normal item id.",
                        "Easiest way to set these: open a shop as an operator and RIGHT-CLICK an item.")
                .defineListAllowEmpty("fixedPrices", List.of(), o -> o instanceof String);
        // Empty by default; the validator checks only that each entry is a String.
        REMOVED_ITEMS = b
                .comment("Items taken out of the shops: nobody can see or buy them. Easiest way to manage this:",
                        "open a shop, press Edit prices and use the Remove / Added buttons (list of recipe ids).")
                .defineListAllowEmpty("removedItems", List.of(), o -> o instanceof String);
        // Range 0 to 4, the span of Minecraft permission levels; default 4.
        EDIT_LEVEL = b
                .comment("Permission level needed to edit prices, remove items and change server settings in game.",
                        "4 = only the server owner / top operators (default), 2 = every operator. The singleplayer / LAN host can always edit.")
                .defineInRange("editPermissionLevel", 4, 0, 4);
        DEFAULT_MATERIAL_VALUE = b
                .comment("Value of any material not listed above")
                .defineInRange("defaultMaterialValue", 5, 0, 1_000_000);
        LOG_VALUE = b
                .comment("Value of one log (any wood type)")
                .defineInRange("logValue", 3, 0, 1_000_000);
        // Doubles from 0.0 to 1000.0, default 1.0.
        GUN_MULTIPLIER = b.comment("Final price of guns is multiplied by this")
                .defineInRange("gunPriceMultiplier", 1.0, 0.0, 1_000.0);
        AMMO_MULTIPLIER = b.comment("Final price of ammo boxes is multiplied by this")
                .defineInRange("ammoPriceMultiplier", 1.0, 0.0, 1_000.0);
        ATTACHMENT_MULTIPLIER = b.comment("Final price of attachments is multiplied by this")
                .defineInRange("attachmentPriceMultiplier", 1.0, 0.0, 1_000.0);
        // Integer percent from 0 to 100, default 50.
        SELL_PERCENT = b.comment("Selling a gun back gives this % of its buy price (0 = selling disabled)")
                .defineInRange("sellBackPercent", 50, 0, 100);
        b.pop();

        // Section social, holding only the pay switch.
        b.comment("Player-to-player features").push("social");
        PAY_ENABLED = b.comment("Allow players to give points to each other with /pay")
                .define("payEnabled", true);
        b.pop();

        // Section waves.
        b.comment("Wave arena mode (/wave)").push("waves");
        WAVE_ENABLED = b.comment("Allow players to use /wave")
                .define("enabled", true);
        // Ten default payouts typed as Number, rising from 100 to 2000.
        var payoutDefaults = List.<Number>of(100, 250, 400, 600, 800, 1000, 1250, 1500, 1750, 2000);
        // By the key's description, entry 0 is the payout for one wave cleared, entry 1 for two,
        // and so on; the validator accepts any Number.
        WAVE_PAYOUTS = b.comment("Points paid when a run ends (you die or use /wave leave), by waves cleared.",
                        "1st number = 1 wave cleared, 2nd = 2 waves cleared, and so on.")
                .defineListAllowEmpty("payouts", payoutDefaults, o -> o instanceof Number);
        // Default 250: under the description's rule, 12 waves cleared with the ten defaults pays
        // 2000 + 2 × 250 = 2500.
        WAVE_PAYOUT_EXTRA = b
                .comment("Extra points per wave cleared beyond the end of the payouts list")
                .defineInRange("payoutPerExtraWave", 250, 0, 1_000_000);
        WAVE_START_DELAY = b.comment("Seconds before wave 1 starts after you enter the arena")
                .defineInRange("startDelaySeconds", 5, 0, 60);
        WAVE_BREAK = b.comment("Seconds of break between waves")
                .defineInRange("breakSeconds", 8, 0, 120);
        // zombiesBase ranges from 1 to 500, default 6; with zombiesPerWave 3, the descriptions
        // give wave 4 = 6 + 3 × 3 = 15 enemies, within maxZombiesPerWave 120.
        WAVE_ZOMBIES_BASE = b.comment("Enemies in wave 1")
                .defineInRange("zombiesBase", 6, 1, 500);
        WAVE_ZOMBIES_PER_WAVE = b.comment("Extra enemies added for every wave after the first")
                .defineInRange("zombiesPerWave", 3, 0, 100);
        WAVE_MAX_ZOMBIES = b.comment("Most enemies a single wave can have")
                .defineInRange("maxZombiesPerWave", 120, 1, 1000);
        // maxAliveZombies ranges from 1 to 200, default 24.
        WAVE_MAX_ALIVE = b.comment("Most enemies alive at the same time (the rest spawn as you kill them)")
                .defineInRange("maxAliveZombies", 24, 1, 200);
        // Double from 0.0 to 10.0, default 0.10.
        WAVE_HEALTH_SCALE = b.comment("Enemy max health grows by this fraction for each wave inside a tier (0.10 = +10% per wave)")
                .defineInRange("zombieHealthScalePerWave", 0.10, 0.0, 10.0);
        // Double from 0.0 to 1.0, default 0.02.
        WAVE_SPEED_SCALE = b.comment("Enemy speed grows by this fraction for each wave inside a tier (capped at +50%)")
                .defineInRange("zombieSpeedScalePerWave", 0.02, 0.0, 1.0);
        WAVE_MAX_ARENAS = b.comment("How many wave runs can be active at the same time")
                .defineInRange("maxArenas", 4, 1, 16);
        ARENA_KILL_POINTS = b
                .comment("Also give the normal points-per-kill for zombies killed in the arena")
                .define("killPointsInArena", true);
        // Default 5, so by the description wave 7 falls in tier 2 and wave 11 in tier 3.
        WAVE_WAVES_PER_TIER = b
                .comment("Every this many waves the difficulty tier goes up (waves 1-5 = tier 1, 6-10 = tier 2, ...)")
                .defineInRange("wavesPerTier", 5, 1, 100);
        WAVE_HEALTH_PER_TIER = b
                .comment("Each tier uses mobs with about this much max health more: tier 1 = ~20 HP, tier 2 = ~40 HP, tier 3 = ~60 HP, ...",
                        "A mob belongs to tier round(maxHealth / this) - 1, so 0-29 HP = tier 1, 30-49 = tier 2, 50-69 = tier 3.")
                .defineInRange("healthPerTier", 20, 1, 1000);
        WAVE_MODDED_MOBS = b
                .comment("Use hostile mobs from other mods too (false = vanilla mobs only)")
                .define("moddedMobs", true);
        WAVE_GLOW = b
                .comment("Give every enemy in the arena a permanent glowing outline (visible through walls)")
                .define("glowingEnemies", true);
        // The range starts at 0 because 0 switches bosses off; default 5.
        WAVE_BOSS_EVERY = b
                .comment("Every this many waves is a boss wave: the normal enemies plus one boss from the NEXT health tier (0 = no bosses)")
                .defineInRange("bossEveryWaves", 5, 0, 1000);
        // Minimum 1.0, so a boss never loads with less than its mob's normal health; default 3.0.
        WAVE_BOSS_HEALTH = b
                .comment("Bosses have this many times the normal max health of their mob")
                .defineInRange("bossHealthMultiplier", 3.0, 1.0, 100.0);
        // Integer 0 to 1,000,000, default 250.
        WAVE_BOSS_BONUS = b
                .comment("Extra points for each player when a boss wave is cleared")
                .defineInRange("bossBonusPoints", 250, 0, 1_000_000);
        // Boolean, default false; its three-string comment becomes three description lines.
        WAVE_PAY_PER_WAVE = b
                .comment("false = points are paid when your run ends (death or /wave leave).",
                        "true = points are paid as soon as each wave is cleared, so you can spend them in the shops (H/G/K) during the break.",
                        "Either way the total is the same payout table.")
                .define("payPerWave", false);
        // Twelve vanilla ids by default, written as plain ids without "=points", so this list is
        // not passed through parsePairs.
        WAVE_MOB_BLACKLIST = b
                .comment("Mobs that never spawn in the arena, format \"modid:entity_id\". Add mobs here that misbehave in a closed room.",
                        "Bosses, mobs taller than 9 blocks or wider than 8, water-only mobs and non-hostile mobs are already skipped.")
                .defineListAllowEmpty("mobBlacklist", List.of(
                        "minecraft:ghast",
                        "minecraft:phantom",
                        "minecraft:vex",
                        "minecraft:guardian",
                        "minecraft:elder_guardian",
                        "minecraft:shulker",
                        "minecraft:slime",
                        "minecraft:magma_cube",
                        "minecraft:giant",
                        "minecraft:warden",
                        "minecraft:ender_dragon",
                        "minecraft:wither"), o -> o instanceof String);
        // Closes waves.
        b.pop();

        // Section wasteland, the largest; its handles carry the RAID_ prefix.
        b.comment("Wasteland (/wasteland): explore a big map in a Superb Warfare vehicle, clear buildings of soldiers and loot them").push("wasteland");
        RAID_ENABLED = b.comment("Allow the Wasteland minigame").define("enabled", true);
        RAID_CLEAR_ON_START = b
                .comment("Delete all saved Wasteland map data every time the server starts (old runs pile up in the world folder).",
                        "You can also clear it any time with /wasteland clear (nobody may be in a run).")
                .define("clearOnStart", false);
        // Default 15 cells; see the worked size on RAID_MAP_RADIUS.
        RAID_MAP_RADIUS = b.comment("Map half-size in 64-block cells (15 = about 1900 x 1900 blocks)")
                .defineInRange("mapRadiusCells", 15, 4, 60);
        // Range 1 to 60, checked independently of mapRadiusCells.
        RAID_PREGEN_RADIUS = b.comment("How many cells out from the centre the Pregenerate option builds up front (capped at mapRadiusCells). The rest of the map is still generated as you explore it")
                .defineInRange("pregenRadiusCells", 10, 1, 60);
        RAID_ROAD_LENGTH = b.comment("Winding road layout: how long the main road tries to be, in blocks, before it is allowed to run out to the map edge. 0 = automatic, scaled to the map size")
                .defineInRange("roadMainLength", 0, 0, 100_000);
        RAID_ROAD_RADIUS = b.comment("Winding road layout: tightest bend radius in blocks. Lower = twistier roads")
                .defineInRange("roadTurnRadius", 70, 12, 300);
        RAID_ROAD_JUNCTION = b.comment("Winding road layout: average blocks between junctions along a road")
                .defineInRange("roadJunctionSpacing", 450, 100, 3000);
        // Double from 0.0 to 1.0, default 0.5.
        RAID_ROAD_X = b.comment("Winding road layout: chance a junction is an X crossing (otherwise it is a fork)")
                .defineInRange("roadCrossingChance", 0.5, 0.0, 1.0);
        RAID_ROAD_BRANCH = b.comment("Winding road layout: longest a branch road can be, in blocks. 0 = automatic: branches run until they reach the map edge, whatever the map size")
                .defineInRange("roadBranchLength", 0, 0, 100_000);
        // Integer 0 to 3, default 1.
        RAID_ROAD_DEPTH = b.comment("Winding road layout: 0 = just the main road, 1 = branches off the main road, 2 = branches off branches too, 3 = and again")
                .defineInRange("roadBranchDepth", 1, 0, 3);
        RAID_BARRICADE_EVERY = b.comment("Winding road layout: a roadblock across the main road every this many metres")
                .defineInRange("roadblockEvery", 1000, 200, 10_000);
        // By the description roadblock n holds n × roadblockUnits: at default 5 and one roadblock
        // every 1000 m, the third at 3000 m holds 15, with roadblockMaxUnits 60 as the cap.
        RAID_BARRICADE_UNITS = b.comment("Units at the first roadblock. Each further roadblock adds this many again (5 at 1000 m, 10 at 2000 m, 15 at 3000 m...)")
                .defineInRange("roadblockUnits", 5, 1, 40);
        // The range starts at 0 because 0 means no limit; default 60.
        RAID_BARRICADE_MAX = b.comment("Most units one roadblock can have (0 = no limit)")
                .defineInRange("roadblockMaxUnits", 60, 0, 300);
        // The range starts at 0 because 0 means no outposts; default 2500.
        RAID_OUTPOST_EVERY = b.comment("Winding road layout: a safe outpost with an exit circle every this many metres along the main road (0 = none)")
                .defineInRange("outpostEvery", 2500, 0, 20_000);
        // Integer 0 to 16, default 4; 0 gives flat ground.
        RAID_TERRAIN = b.comment("How many blocks the ground rises and falls (the roads follow it). 0 = flat like before. Keep it small: vehicles climb one block at a time")
                .defineInRange("terrainHeight", 4, 0, 16);
        RAID_TERRAIN_SIZE = b.comment("Distance in blocks between the hills and dips of the terrain. Bigger = gentler slopes")
                .defineInRange("terrainSize", 220, 80, 800);
        RAID_HIGHWAY_HEIGHT = b.comment("Winding road layout: how high highways run above the ground, in blocks")
                .defineInRange("highwayHeight", 9, 5, 24);
        RAID_HIGHWAY_CHANCE = b.comment("Winding road layout: chance that a branch off the main road is a raised highway (0 = no highways)")
                .defineInRange("highwayChance", 0.35, 0.0, 1.0);
        // Boolean, default false.
        RAID_MOD_STRUCTURES = b.comment("EXPERIMENTAL. Also place structures from other mods (towers, ruins, camps...) on empty ground in Wasteland. Off by default")
                .define("modStructures", false);
        // Double from 0.0 to 1.0, default 0.12.
        RAID_STRUCTURE_CHANCE = b.comment("Chance per empty map cell of getting a modded structure, when modStructures is on")
                .defineInRange("modStructureChance", 0.12, 0.0, 1.0);
        RAID_UNITS = b.comment("Soldiers per building at tier 2 and medium difficulty (houses/gas stations have fewer, bunkers more). Simple Enemy Mod units; zombies if it isn't installed")
                .defineInRange("unitsPerBuilding", 4, 1, 30);
        // Minimum 0.05 rather than 0, default 0.45.
        RAID_BUILDING_CHANCE = b.comment("Chance that a map cell holds a building")
                .defineInRange("buildingChance", 0.45, 0.05, 1.0);
        RAID_CHEST_POINTS = b.comment("Shop points a chest gives the first time it is opened (times tier and difficulty)")
                .defineInRange("chestPoints", 30, 0, 1_000_000);
        RAID_CLEAR_BONUS = b.comment("Shop points for clearing every soldier of a building (times tier and difficulty)")
                .defineInRange("clearBonus", 40, 0, 1_000_000);
        RAID_ITEM_CHANCE = b.comment("Chance that a chest holds a rare item (gun, ammo, attachment, armor) in addition to its points")
                .defineInRange("itemChance", 0.6, 0.0, 1.0);
        // Range 5 to 200; at the default 30 ms, pregeneration uses 30 of a 50 ms tick, or 60
        // percent.
        RAID_PREGEN_MS = b.comment("Milliseconds per server tick spent building the map while pregenerating (50 = a whole tick; above 50 the server runs below 20 TPS while generating). Higher = faster")
                .defineInRange("pregenMillisPerTick", 30, 5, 200);
        RAID_HILL_CHANCE = b.comment("Chance per hill slot (two per cell) that a hill is generated")
                .defineInRange("hillChance", 0.35, 0.0, 1.0);
        RAID_HILL_HEIGHT = b.comment("Tallest a hill can be in blocks")
                .defineInRange("hillHeight", 9, 3, 16);
        RAID_LAKE_CHANCE = b.comment("Chance per map cell of a lake (roads cross lakes on causeways)")
                .defineInRange("lakeChance", 0.15, 0.0, 1.0);
        RAID_LAKE_RADIUS = b.comment("Biggest lake radius in blocks")
                .defineInRange("lakeRadius", 13, 5, 20);
        RAID_TUNNEL_CHANCE = b.comment("Chance that a tall wide hill has a lit tunnel through it, with a chest and two soldiers")
                .defineInRange("tunnelChance", 0.5, 0.0, 1.0);
        RAID_TOWN_CHANCE = b.comment("Chance per map cell of a small town (3 to 6 buildings in a row on both sides of the road, more street lamps)")
                .defineInRange("townChance", 0.07, 0.0, 1.0);
        RAID_TOWN_BONUS = b.comment("Loot points for clearing every building of a town (times difficulty)")
                .defineInRange("townClearBonus", 100, 0, 1_000_000);
        // 0 is the value the description reserves for a new random layout each run; every other
        // int gives a fixed layout.
        RAID_SEED = b.comment("Map seed. 0 = a new random layout every run, any other number = the same roads, rivers and buildings every run")
                .defineInRange("seed", 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        // Default 2 covers 2 × 2 + 1 = 5 cells across, the 5x5 area in its description.
        RAID_GEN_RADIUS = b.comment("How many map cells around each player are generated (2 = 5x5 cells, about 160 blocks). Lower is lighter for the server")
                .defineInRange("generateRadiusCells", 2, 1, 4);
        // Integer 0 to 6, default 1.
        RAID_SPAWN_SAFE = b.comment("Cells around the start plaza that never hold buildings")
                .defineInRange("spawnSafeCells", 1, 0, 6);
        RAID_ROAD_WIDTH = b.comment("Road width in blocks")
                .defineInRange("roadWidth", 8, 4, 14);
        RAID_CURVE = b.comment("How far roads wander sideways in blocks (0 = ruler-straight roads)")
                .defineInRange("roadCurve", 6, 0, 12);
        RAID_CURVE_LENGTH = b.comment("Length in blocks of one road/river bend. Smaller = twistier")
                .defineInRange("curveLength", 200, 80, 600);
        // Integer 1 to 8, default 3, so a north-south road runs through every third column.
        RAID_NS_EVERY = b.comment("A north-south road runs through every Nth map column (1 = every column, a dense grid; 8 = few)")
                .defineInRange("northSouthRoadEvery", 3, 1, 8);
        // The range starts at 0 because 0 means no rivers; default 4.
        RAID_RIVER_EVERY = b.comment("A river runs through every Nth map column (0 = no rivers). Roads cross rivers on bridges")
                .defineInRange("riverEvery", 4, 0, 12);
        RAID_RIVER_WIDTH = b.comment("River width in blocks")
                .defineInRange("riverWidth", 9, 3, 11);
        RAID_RIVER_CURVE = b.comment("How far rivers meander sideways in blocks")
                .defineInRange("riverCurve", 9, 0, 12);
        // Capped at 0.05; a 64 × 64 cell has 4096 blocks, and 4096 × 0.0025 ≈ 10 trees, the figure
        // in the description.
        RAID_TREES = b.comment("Chance per grass block of a tree (0.0025 = about 10 per map cell)")
                .defineInRange("treeChance", 0.0025, 0.0, 0.05);
        RAID_GRASS = b.comment("Chance per grass block of tall grass")
                .defineInRange("grassChance", 0.05, 0.0, 1.0);
        RAID_FLOWERS = b.comment("Chance per grass block of a flower")
                .defineInRange("flowerChance", 0.0075, 0.0, 1.0);
        // Integer 30 to 200, default 90.
        RAID_ACTIVATE = b.comment("Soldiers appear in a building when a player gets this close (blocks)")
                .defineInRange("unitActivateDistance", 90, 30, 200);
        RAID_PATROL_STOP = b.comment("A patrol stops driving and shoots when a player is this close (blocks)")
                .defineInRange("patrolStopDistance", 40, 10, 120);
        // patrolSpawnMinDistance 30 to 200 and patrolSpawnMaxDistance 60 to 250 are checked
        // separately; the defaults 70 and 130 leave a 60-block band.
        RAID_PATROL_MIN = b.comment("A patrol spawns at least this far from every player (blocks)")
                .defineInRange("patrolSpawnMinDistance", 70, 30, 200);
        RAID_PATROL_MAX_DIST = b.comment("... and at most this far from the nearest player (blocks)")
                .defineInRange("patrolSpawnMaxDistance", 130, 60, 250);
        // Integer 5 to 600, default 30.
        RAID_PATROL_INTERVAL = b.comment("Seconds between attempts to spawn a new patrol")
                .defineInRange("patrolIntervalSeconds", 30, 5, 600);
        RAID_EXIT_SECONDS = b.comment("Seconds everyone must stand on the exit circle to leave")
                .defineInRange("exitSeconds", 3, 1, 30);
        // Boolean, default false.
        RAID_REFUEL = b.comment("Cheat: keep every vehicle's tank full automatically. Off by default: refuel at the red pumps of gas stations and garages")
                .define("autoRefuel", false);
        // The range starts at 0 because 0 makes repairs free; default 25.
        RAID_REPAIR_COST = b.comment("Loot points a repair at an anvil bay costs (0 = free). Repairs every vehicle within 10 blocks")
                .defineInRange("repairCost", 25, 0, 1_000_000);
        RAID_PATROLS = b.comment("Roaming patrols: Simple Enemy Mod soldiers driving along the roads in vehicles, shooting from inside")
                .define("patrols", true);
        // Range 0 to 12, default 2.
        RAID_PATROL_MAX = b.comment("Most patrols alive at once")
                .defineInRange("patrolMax", 2, 0, 12);
        RAID_PATROL_UNITS = b.comment("Soldiers in each patrol vehicle (a driver and gunners; limited by the seats)")
                .defineInRange("patrolUnits", 3, 1, 8);
        RAID_PATROL_BONUS = b.comment("Loot points everyone gets when a patrol is wiped out (times difficulty)")
                .defineInRange("patrolBonus", 25, 0, 1_000_000);
        // Blocks per tick: at 20 ticks per second, 0.3 gives 6 blocks per second, as the
        // description says.
        RAID_PATROL_SPEED = b.comment("Patrol vehicle speed in blocks per tick (0.3 = 6 blocks per second)")
                .defineInRange("patrolSpeed", 0.3, 0.05, 1.5);
        RAID_PATROL_VEHICLES = b.comment("Part of a Superb Warfare vehicle id that can be used as a patrol vehicle")
                .defineListAllowEmpty("patrolVehicles", List.of("jeep", "truck", "van", "suv", "pickup", "humvee", "car"),
                        o -> o instanceof String);
        RAID_FACTIONS = b.comment("Simple Enemy Mod unit ids to pick the run's soldier faction from (one faction per run so they don't shoot each other)")
                .defineListAllowEmpty("guardFactions", List.of("ruunit", "usunit", "pmcunit"), o -> o instanceof String);
        // Key playerVehicles, default one entry "truck".
        RAID_VEHICLES = b.comment("Each entry is part of a Superb Warfare vehicle id (e.g. jeep, van, truck). Every entry spawns one vehicle per player in a ring round the exit circle, so 3 entries = 3 vehicles. At most 4 entries are used")
                .defineListAllowEmpty("playerVehicles", List.of("truck"), o -> o instanceof String);
        // Closes wasteland.
        b.pop();

        // Section armor.
        b.comment("Armor shop: every wearable item, sorted into helmets / chestplates / leggings / boots").push("armor");
        ARMOR_ENABLED = b.comment("Sell armor in the shop").define("enabled", true);
        // Per-stat prices are doubles; minPrice and defaultPrice below are integers starting at 1.
        ARMOR_PER_DEFENSE = b.comment("Default price points per armor point of the piece")
                .defineInRange("pricePerDefense", 40.0, 0.0, 100_000.0);
        ARMOR_PER_TOUGHNESS = b.comment("Default price points per point of toughness")
                .defineInRange("pricePerToughness", 120.0, 0.0, 100_000.0);
        ARMOR_PER_DURABILITY = b.comment("Default price points per point of durability")
                .defineInRange("pricePerDurability", 0.25, 0.0, 1_000.0);
        // Integer 1 to 1,000,000, default 25.
        ARMOR_MIN = b.comment("Cheapest an armor piece can be (unless you set a fixed price)")
                .defineInRange("minPrice", 25, 1, 1_000_000);
        ARMOR_DEFAULT = b.comment("Default price of wearables that have no armor stats (elytra, pumpkins, ...)")
                .defineInRange("defaultPrice", 300, 1, 1_000_000);
        // Key armor.hidden, empty by default.
        ARMOR_HIDDEN = b.comment("Item ids that are never sold, e.g. \"minecraft:elytra\"")
                .defineListAllowEmpty("hidden", List.of(), o -> o instanceof String);
        // Closes armor.
        b.pop();

        // Section lastStand.
        b.comment("Last Stand - defend the base (/laststand tunnel|open): zombie waves attack an invisible wall around your platform").push("lastStand");
        // By the two descriptions, wave n has firstWaveZombies + (n - 1) × extraZombiesPerWave:
        // wave 3 at the defaults is 50 + 2 × 25 = 100.
        LS_FIRST_WAVE = b.comment("Zombies in the first wave").defineInRange("firstWaveZombies", 50, 1, 5000);
        LS_PER_WAVE = b.comment("Extra zombies added by every later wave").defineInRange("extraZombiesPerWave", 25, 0, 5000);
        // Double 1.0 to 120.0, default 8.0: the 50 default first-wave zombies within 8 seconds is
        // about six per second.
        LS_BURST_SECONDS = b.comment("Every wave spawns all of its zombies within this many seconds (bigger waves = a denser swarm)")
                .defineInRange("spawnBurstSeconds", 8.0, 1.0, 120.0);
        // Integer 1 to 5000, default 600.
        LS_MAX_ALIVE = b.comment("Most zombies alive at once (the rest spawn as you kill them). Very high values can lag the server")
                .defineInRange("maxAliveZombies", 600, 1, 5000);
        // With wallHealth 3000, one hit of 1.0 damage every 20 ticks (once per second) takes one
        // zombie 3000 seconds to empty the wall.
        LS_WALL_HP = b.comment("Health of the invisible base wall. At 0 the run is lost").defineInRange("wallHealth", 3000, 1, 10_000_000);
        LS_WALL_DAMAGE = b.comment("Wall damage dealt by one zombie hit").defineInRange("wallDamagePerHit", 1.0, 0.0, 10_000.0);
        LS_WALL_HIT_TICKS = b.comment("Ticks between the hits of one zombie on the wall (20 = once per second)")
                .defineInRange("wallHitIntervalTicks", 20, 2, 200);
        // Double, default 0.5: by the description, repairing 100 health costs 100 × 0.5 = 50
        // points.
        LS_REPAIR_COST = b.comment("Points it costs to repair 1 point of wall health (gold button on the platform)")
                .defineInRange("repairCostPerHealth", 0.5, 0.0, 10_000.0);
        // Closes lastStand.
        b.pop();

        // Section extraction; its two comment strings become two description lines.
        b.comment("Extraction mode (/extraction): clear a chain of randomly generated rooms before the timer runs out.",
                        "Uses the same arena dimension as /wave. Mob difficulty uses the same healthPerTier / moddedMobs / mobBlacklist settings as [waves].")
                .push("extraction");
        // Boolean, default true.
        EXTRACT_ENABLED = b.comment("Allow /extraction on this server").define("enabled", true);
{
        // names, roomDefaults, timeDefaults and multDefaults are parallel: index i of each
        // describes one difficulty, and the loop bound 3 matches their length and the size of the
        // EXTRACT_ arrays.
        String[] names = {"easy", "medium", "hard"};
        int[] roomDefaults = {10, 25, 50};
        // Seconds: 1200, 2400 and 4500, shown as 20, 40 and 75 minutes through the integer
        // division in the description.
        int[] timeDefaults = {20 * 60, 40 * 60, 75 * 60};
        double[] multDefaults = {1.0, 1.5, 2.0};
        for (int i = 0; i < 3; i++) {
            // Keys are built as names[i] plus a suffix, giving easyRooms, mediumRooms, hardRooms
            // and so on, all under extraction.
            EXTRACT_ROOMS[i] = b.comment(names[i] + ": number of rooms")
                    .defineInRange(names[i] + "Rooms", roomDefaults[i], 1, 100);
            EXTRACT_TIME[i] = b.comment(names[i] + ": time limit in seconds (" + timeDefaults[i] / 60
                                    + " minutes by default). The clock starts when you step into room 1.")
                    .defineInRange(names[i] + "TimeSeconds", timeDefaults[i], 30, 86_400);
            // Double 0.1 to 20.0, with defaults 1.0, 1.5 and 2.0 by index.
            EXTRACT_ENEMY_MULT[i] = b
                    .comment(names[i] + ": multiplies the number of enemies in every room")
                    .defineInRange(names[i] + "EnemyMultiplier", multDefaults[i], 0.1, 20.0);
            // The default tier boost is the loop index itself: easy 0, medium 1, hard 2.
            EXTRACT_TIER_BOOST[i] = b
                    .comment(names[i] + ": extra mob health tiers on top of the normal progression (each tier = ~20 more HP)")
                    .defineInRange(names[i] + "TierBoost", i, 0, 20);
        }
}
        // Default 50: ten cleared rooms pay 10 × 50 = 500, as the description says.
        EXTRACT_POINTS_PER_ROOM = b.comment("Points for every room cleared (10 rooms x 50 = 500)")
                .defineInRange("pointsPerRoom", 50, 0, 1_000_000);
        // Default 5 marks rooms 5 and 10 of a 10-room run; 0 switches bosses off.
        EXTRACT_BOSS_EVERY = b.comment("Every this many rooms is a boss room (5 = rooms 5 and 10). 0 = no bosses.")
                .defineInRange("bossEveryRooms", 5, 0, 100);
        EXTRACT_BOSS_BONUS = b.comment("Extra points for each player when a boss room is cleared")
                .defineInRange("bossBonusPoints", 250, 0, 1_000_000);
        EXTRACT_BOSS_HEALTH = b.comment("Bosses have this many times the normal max health of their mob")
                .defineInRange("bossHealthMultiplier", 3.0, 1.0, 100.0);
        // Range 0 to 100, default 0.
        EXTRACT_BOSS_ESCORTS = b.comment("Normal enemies that spawn together with the boss. 0 = the boss spawns alone.")
                .defineInRange("bossEscorts", 0, 0, 100);
        // enemiesBase carries a three-line description that also covers the two keys defined after
        // it.
        EXTRACT_ENEMIES_BASE = b.comment("Enemies in the first room. Enemy count and tier grow over the expedition on the same curve as a 10-room run,",
                        "so the last room of any difficulty is as hard as room 10 of an easy run (plus that difficulty's multiplier and tier boost).",
                        "Each step adds enemiesPerRoom more, plus a random 0..enemiesRandomExtra.")
                .defineInRange("enemiesBase", 5, 1, 200);
        // enemiesPerRoom and enemiesRandomExtra have no comment call, so they appear in the file
        // without descriptions of their own; defaults 1 and 4.
        EXTRACT_ENEMIES_PER_ROOM = b.defineInRange("enemiesPerRoom", 1, 0, 100);
        EXTRACT_ENEMIES_RANDOM = b.defineInRange("enemiesRandomExtra", 4, 0, 100);
        // Integer 1 to 300, default 40.
        EXTRACT_ENEMIES_MAX = b.comment("Hard cap on enemies in one room")
                .defineInRange("maxEnemiesPerRoom", 40, 1, 300);
        EXTRACT_ROOMS_PER_TIER = b.comment("Every this many steps the enemy health tier goes up (3 = ~20 HP mobs, then ~40 HP, ...). Measured on the 10-room curve.")
                .defineInRange("roomsPerTier", 3, 1, 100);
        EXTRACT_GLOW = b.comment("Give every enemy a permanent glowing outline (visible through walls)")
                .define("glowingEnemies", true);
        // Boolean, default false.
        EXTRACT_KILL_POINTS = b
                .comment("Also give the normal points-per-kill inside extraction (false = only room rewards, so 10 rooms = exactly 500)")
                .define("killPoints", false);
        // Integer 0 to 600, default 30.
        EXTRACT_EXIT_DELAY = b.comment("Seconds after the last room is cleared before everyone is sent back")
                .defineInRange("exitDelaySeconds", 30, 0, 600);
        EXTRACT_HEADSHOT = b
                .comment("Pay the headshotBonus (see [points]) for headshot kills inside extraction too. It is paid on top of the room rewards.")
                .define("headshotBonus", true);
        // By the description, chest count is players + 1 with this value as the floor: 3 players
        // give 4 chests, and a solo player gets 2 at the default floor; the range stops at 6.
        SAFE_MIN_CHESTS = b.comment("Every room right after a boss room is a green safe room with supply chests in the middle.",
                        "Chests in a safe room = number of players + 1, but at least this many (max 6).")
                .defineInRange("safeRoomMinChests", 2, 1, 6);
        SAFE_HEAL_STACKS = b.comment("Healing item stacks in each safe-room chest")
                .defineInRange("safeRoomHealingStacksPerChest", 3, 0, 20);
        // Entries use commas rather than "=", so they are not parsed by parsePairs.
        SAFE_HEAL_ITEMS = b.comment("Healing items that can appear in safe-room chests, format \"modid:item,min,max,weight\" (no potions by default).",
                        "Add items from other mods here (bandages, medkits, ...).")
                .defineListAllowEmpty("safeRoomHealingItems", List.of(
                        "minecraft:golden_apple,1,2,2",
                        "minecraft:golden_carrot,3,6,4",
                        "minecraft:cooked_beef,3,6,4",
                        "minecraft:cooked_porkchop,3,6,3",
                        "minecraft:honey_bottle,1,2,2",
                        "minecraft:bread,3,5,2"), o -> o instanceof String);
        // Integer 0 to 10, default 1.
        SAFE_AMMO_STACKS = b.comment("Ammo stacks in each safe-room chest. Ammo for the guns you are carrying is preferred.")
                .defineInRange("safeRoomAmmoStacksPerChest", 1, 0, 10);
        // Integer 1 to 640, default 30.
        SAFE_AMMO_ROUNDS = b.comment("Rounds in each ammo stack (kept small on purpose)")
                .defineInRange("safeRoomAmmoRounds", 30, 1, 640);
        // Closes extraction.
        b.pop();

        // Section revive.
        b.comment("Revive: in /wave and /extraction a player who would die is downed (crawling) instead, and a teammate can revive them.",
                        "Never active in your normal world. Alone in a run, or if every teammate is down, you leave the run like before.")
                .push("revive");
        // Defined without a comment call, so only the section header describes it; default true.
        REVIVE_ENABLED = b.define("enabled", true);
        REVIVE_BLEED_SECONDS = b.comment("Seconds a downed player has before they bleed out and leave the run")
                .defineInRange("bleedOutSeconds", 30, 5, 600);
        REVIVE_SECONDS = b.comment("Seconds a teammate has to stand next to a downed player holding Shift to revive them")
                .defineInRange("reviveSeconds", 5, 1, 60);
        REVIVE_HEALTH_PERCENT = b.comment("Health (percent of max) a revived player comes back with")
                .defineInRange("reviveHealthPercent", 50, 1, 100);
        // Closes revive.
        b.pop();

        // Section superbWarfare; its two comment strings form the section header.
        b.comment("Superb Warfare vehicle shop (only active when Superb Warfare is installed). Every Superb Warfare vehicle is found automatically.",
                        "Price = the vehicle's max health x the per-health value. For an exact price, right-click the vehicle in the shop as an operator.")
                .push("superbWarfare");
        SW_ENABLED = b.comment("Sell Superb Warfare vehicles").define("enabled", true);
        // By the description, a vehicle with 200 max health costs 200 × 15 = 3000; vehicleMinPrice
        // 500 is the floor.
        SW_VEHICLE_PER_HEALTH = b.comment("Vehicle price = max health x this (0 = every vehicle costs defaultVehiclePrice)")
                .defineInRange("vehiclePricePerHealth", 15.0, 0.0, 1_000_000.0);
        SW_VEHICLE_MIN = b.comment("Cheapest a vehicle can be").defineInRange("vehicleMinPrice", 500, 1, 100_000_000);
        // Integer percent 0 to 100, default 50.
        SW_START_FUEL = b.comment("Fuel / energy a bought vehicle starts with, in percent of its tank (100 = full, 0 = empty)")
                .defineInRange("startFuelPercent", 50, 0, 100);
        SW_FLARE = b.comment("Buying a vehicle gives a one-use flare gun (named after the vehicle). Aim it and right-click:",
                        "the vehicle parachutes in where you aimed. Off = the vehicle appears next to you right away.")
                .define("flareGun", true);
        SW_EQUIP_PRICE = b.comment("Base price of vehicle equipment (missiles, rockets, shells, bombs, mines). Big sizes cost more.")
                .defineInRange("equipmentPrice", 150, 1, 1_000_000);
        SW_AMMO_PRICE = b.comment("Default price of one Superb Warfare ammo purchase (set per-item prices in the price editor)")
                .defineInRange("ammoPrice", 20, 1, 1_000_000);
        // Integer 1 to 1024, default 1.
        SW_AMMO_COUNT = b.comment("How many of the ammo item you get per purchase")
                .defineInRange("ammoPerPurchase", 1, 1, 1024);
        SW_FLARE_DELAY = b.comment("Seconds between firing the flare gun and the vehicle starting its drop")
                .defineInRange("flareDelaySeconds", 4, 0, 60);
        SW_PARACHUTE = b.comment("Bought vehicles are dropped from the sky on a parachute instead of appearing next to you")
                .define("parachute", true);
        // Integer 10 to 250, default 60.
        SW_DROP_HEIGHT = b.comment("How many blocks above you the vehicle is dropped from (less if the sky is blocked)")
                .defineInRange("dropHeight", 60, 10, 250);
        SW_VEHICLE_DEFAULT = b.comment("Vehicle price when its health can't be read")
                .defineInRange("defaultVehiclePrice", 3000, 1, 100_000_000);
        SW_HIDDEN = b.comment("Vehicle ids that must NOT be sold, e.g. superbwarfare:bmp_2")
                .defineListAllowEmpty("hidden", List.of(), o -> o instanceof String);
        // Closes superbWarfare.
        b.pop();

        // Pushed without a comment call, so the gacha section has no header text.
        b.push("gacha");
        GACHA_ENABLED = b.comment("Lucky draw: pay a fixed price for a random gun / attachment / armor / vehicle (Gacha button on the J screen)").define("enabled", true);
        GACHA_GUN = b.comment("Price of one random gun pull").defineInRange("gunPrice", 400, 1, 100_000_000);
        GACHA_ATTACHMENT = b.comment("Price of one random attachment pull").defineInRange("attachmentPrice", 150, 1, 100_000_000);
        GACHA_ARMOR = b.comment("Price of one random armor piece pull").defineInRange("armorPrice", 300, 1, 100_000_000);
        GACHA_VEHICLE = b.comment("Price of one random vehicle pull (needs Superb Warfare)").defineInRange("vehiclePrice", 2500, 1, 100_000_000);
        GACHA_MYSTERY = b.comment("Price of one mystery pull (any of the above)").defineInRange("mysteryPrice", 500, 1, 100_000_000);
        b.pop();

        // Built after the last pop, once every define is done.
        SPEC = b.build();
    }

    /**
     * Private constructor: the class only holds static handles and helpers.
     */
    private PointConfig() {
    }

    /** Per-mob point overrides parsed from the config. */
    public static Map<String, Integer> mobPoints() {
        // Parses on every call, so each caller gets a new map built from the currently loaded
        // list.
        return parsePairs(MOB_POINTS.get());
    }

    /** Recipe ids hidden from the shops. */
    public static Set<String> removedItems() {
        // A set, so duplicate ids, including ones that differ only by surrounding whitespace,
        // collapse into one entry.
        Set<String> out = new HashSet<>();
        // Entries are trimmed but not checked for any format.
        for (String s : REMOVED_ITEMS.get()) out.add(s.trim());
        return out;
    }

    /** Fixed prices that override the calculated price for any item / ammo id. */
    public static Map<String, Integer> fixedPrices() {
        // Same parsing as mobPoints: "tacz:ak47=900" becomes key tacz:ak47 with 900.
        return parsePairs(FIXED_PRICES.get());
    }

    /** Material values parsed from the config. */
    public static Map<String, Integer> materialValues() {
        return parsePairs(MATERIAL_VALUES.get());
    }

    /**
     * Shared by the three "id=number" lists; returns a new HashMap, which is empty for an empty
     * list.
     */
    private static Map<String, Integer> parsePairs(List<? extends String> list) {
        Map<String, Integer> out = new HashMap<>();
        for (String s : list) {
            // lastIndexOf splits at the final '=', so only the text after it has to be a number:
            // "a=b=7" gives key "a=b" and 7.
            int i = s.lastIndexOf('=');
            // -1 means no '=' and 0 means an empty key; both entries are skipped rather than
            // stored.
            if (i <= 0) continue;
            // Non-numeric or out-of-int-range values throw NumberFormatException, and the catch
            // drops that entry alone.
            try {
                // Both parts are trimmed, so " minecraft:diamond = 50 " gives minecraft:diamond
                // with 50; a later entry with the same key replaces the earlier one, and parseInt
                // accepts negative numbers.
                out.put(s.substring(0, i).trim(), Integer.parseInt(s.substring(i + 1).trim()));
            } catch (NumberFormatException ignored) {
                // bad entry, skip it
            }
        }
        return out;
    }
}
