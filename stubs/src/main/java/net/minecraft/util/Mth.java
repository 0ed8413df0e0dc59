// Stand-in for Minecraft's Mth: clamping and interpolation.
package net.minecraft.util;

/**
 * Clamps and interpolates with plain float, double and int arithmetic.
 */
public final class Mth {
    private Mth() {}

    public static int m_14045_(int v, int min, int max) { return Math.min(Math.max(v, min), max); }

    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }
}
