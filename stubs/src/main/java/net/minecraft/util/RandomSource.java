// Stand-in for Minecraft's RandomSource: java.util.Random under the game's method names.
package net.minecraft.util;

import java.util.Random;

public class RandomSource extends Random {
    public static RandomSource m_216327_() { return new RandomSource(); }

    public int m_188503_(int bound) { return nextInt(bound); }

    public long m_188505_() { return nextLong(); }

    public float m_188501_() { return nextFloat(); }

    public double m_188500_() { return nextDouble(); }
}
