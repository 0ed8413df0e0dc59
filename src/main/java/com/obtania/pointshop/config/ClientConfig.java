/*
 * Declares the client-side HUD settings as one Forge config spec, built once in a static
 * initializer and grouped into sections for general display, the points counter, the wave and
 * extraction panels, the kill feed and the downed vignette. Each entry has a default, and each
 * numeric entry also has a range. Callers read these handles through get, which returns a supplied
 * fallback while the config is not yet loaded.
 */
package com.obtania.pointshop.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Client-only settings for the HUD overlays.
 */
public final class ClientConfig {

    /**
     * SPEC is assigned only after every value below is defined, because build freezes the builder.
     * The spec is the object that links these handles to the loaded file.
     */
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.IntValue HUD_OPACITY;
    public static final ForgeConfigSpec.BooleanValue SMOOTH_NUMBERS;

    public static final ForgeConfigSpec.BooleanValue POINTS_HUD;
    public static final ForgeConfigSpec.DoubleValue POINTS_SCALE;
    public static final ForgeConfigSpec.IntValue POINTS_CORNER;

    public static final ForgeConfigSpec.BooleanValue WAVE_HUD;
    public static final ForgeConfigSpec.DoubleValue WAVE_SCALE;

    public static final ForgeConfigSpec.BooleanValue EXTRACT_HUD;
    public static final ForgeConfigSpec.DoubleValue EXTRACT_SCALE;
    public static final ForgeConfigSpec.IntValue EXTRACT_SIDE;

    public static final ForgeConfigSpec.BooleanValue KILLFEED;
    public static final ForgeConfigSpec.DoubleValue KILLFEED_SECONDS;
    public static final ForgeConfigSpec.IntValue KILLFEED_LINES;
    public static final ForgeConfigSpec.DoubleValue KILLFEED_SCALE;
    public static final ForgeConfigSpec.IntValue KILLFEED_OFFSET_X;
    public static final ForgeConfigSpec.IntValue KILLFEED_OFFSET_Y;

    public static final ForgeConfigSpec.BooleanValue DOWNED_VIGNETTE;
    public static final ForgeConfigSpec.IntValue DOWNED_STRENGTH;

    static {
        // Each push opens a named section that the next pop closes, so keys such as enabled and
        // scale can repeat across sections. A missing pop would nest every later section inside
        // the open one.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        b.push("general");
        HUD_OPACITY = b.comment("How solid the HUD panels are (percent)")
                .defineInRange("hudOpacity", 100, 20, 100);
        SMOOTH_NUMBERS = b.comment("Numbers and bars glide to their new value instead of jumping")
                .define("smoothNumbers", true);
        b.pop();

        b.push("pointsHud");
        POINTS_HUD = b.comment("Show your points counter").define("enabled", true);
        POINTS_SCALE = b.comment("Size of the counter").defineInRange("scale", 1.0, 0.5, 2.5);
        // The allowed range of 0 to 3 covers exactly the four corners listed in the comment.
        POINTS_CORNER = b.comment("Screen corner: 0 = top right, 1 = top left, 2 = bottom right, 3 = bottom left")
                .defineInRange("corner", 0, 0, 3);
        b.pop();

        b.push("waveHud");
        WAVE_HUD = b.comment("Show the wave panel during /wave").define("enabled", true);
        WAVE_SCALE = b.comment("Size of the wave panel").defineInRange("scale", 1.0, 0.5, 2.5);
        b.pop();

        b.push("extractionHud");
        EXTRACT_HUD = b.comment("Show the timer panel during /extraction").define("enabled", true);
        EXTRACT_SCALE = b.comment("Size of the extraction panel").defineInRange("scale", 1.0, 0.5, 2.5);
        EXTRACT_SIDE = b.comment("Screen side: 0 = left, 1 = right").defineInRange("side", 0, 0, 1);
        b.pop();

        b.push("killFeed");
        KILLFEED = b.comment("Show the kill feed next to the crosshair").define("enabled", true);
        KILLFEED_SECONDS = b.comment("How long a kill stays on screen (seconds)")
                .defineInRange("seconds", 4.5, 1.0, 15.0);
        KILLFEED_LINES = b.comment("Most kills shown at once").defineInRange("maxLines", 6, 1, 12);
        KILLFEED_SCALE = b.comment("Size of the kill feed").defineInRange("scale", 1.0, 0.5, 2.5);
        // Offsets are measured from the crosshair. X can reach 400 pixels to the right but only
        // 200 to the left, and Y allows 200 either way.
        KILLFEED_OFFSET_X = b.comment("Distance right of the crosshair (pixels)").defineInRange("offsetX", 16, -200, 400);
        KILLFEED_OFFSET_Y = b.comment("Vertical offset from the crosshair (pixels)").defineInRange("offsetY", -5, -200, 200);
        b.pop();

        b.push("downed");
        DOWNED_VIGNETTE = b.comment("Red screen edges while you are downed").define("vignette", true);
        DOWNED_STRENGTH = b.comment("How strong the red edges are (percent)")
                .defineInRange("vignetteStrength", 100, 10, 100);
        b.pop();

        SPEC = b.build();
    }

    /**
     * Only holds static values, so no instance is ever created.
     */
    private ClientConfig() {}

    /** Config values are only readable once loaded; returns the fallback if not ready. */
    public static <T> T get(ForgeConfigSpec.ConfigValue<T> value, T fallback) {
        // value.get throws IllegalStateException until the config has loaded. For example,
        // get(HUD_OPACITY, 100) returns 100 during early rendering and the configured value
        // afterwards.
        try {
            return value.get();
        } catch (IllegalStateException notLoadedYet) {
            return fallback;
        }
    }
}
