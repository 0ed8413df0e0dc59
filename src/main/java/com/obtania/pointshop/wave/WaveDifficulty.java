package com.obtania.pointshop.wave;

/** Multiplier profile for a wave.
 *   - {@link #countMultiplier}  — scales mobs per wave.
 *   - {@link #healthMultiplier} — scales spawned mobs' health.
 *   - {@link #payoutMultiplier} — scales the payout. */
public enum WaveDifficulty {
    /** Fewer, weaker mobs and a smaller payout. */
    EASY("easy", 0.7, 0.8, 0.75),
    /** Unscaled. */
    MEDIUM("medium", 1.0, 1.0, 1.0),
    /** More, tougher mobs and a larger payout. */
    HARD("hard", 1.4, 1.5, 1.5);

    /**
     * Plain factors where 1.0 means unchanged: a base of 10 mobs gives 14 on HARD (×1.4) and 7 on
     * EASY (×0.7).
     */
    private final String id;
    private final double count;
    private final double health;
    private final double payout;

    WaveDifficulty(String id, double count, double health, double payout) {
        this.id = id; this.count = count; this.health = health; this.payout = payout;
    }

    public String id()                  { return id; }
    public double countMultiplier()     { return count; }
    public double healthMultiplier()    { return health; }
    public double payoutMultiplier()    { return payout; }

}
