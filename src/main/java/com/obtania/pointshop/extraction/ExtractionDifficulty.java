/*
 * Three difficulty levels whose room count, time, enemy multiplier and tier boost are read from
 * PointConfig arrays indexed by ordinal, so the order of the constants must match the order of
 * those arrays.
 */
package com.obtania.pointshop.extraction;

import com.obtania.pointshop.config.PointConfig;

public enum ExtractionDifficulty {
    EASY("easy"), MEDIUM("medium"), HARD("hard");

    private final String id;

    ExtractionDifficulty(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public int rooms() {
        return PointConfig.EXTRACT_ROOMS[ordinal()].get();
    }

    public int timeSeconds() {
        return PointConfig.EXTRACT_TIME[ordinal()].get();
    }

    public double enemyMultiplier() {
        return PointConfig.EXTRACT_ENEMY_MULT[ordinal()].get();
    }

    public int tierBoost() {
        return PointConfig.EXTRACT_TIER_BOOST[ordinal()].get();
    }

    public static ExtractionDifficulty byOrdinal(int i) {
        ExtractionDifficulty[] all = values();
        // Out-of-range ordinals are clamped rather than rejected: -1 gives EASY and 5 gives HARD.
        return all[Math.max(0, Math.min(all.length - 1, i))];
    }
}
