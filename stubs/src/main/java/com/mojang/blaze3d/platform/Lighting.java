// Stand-in for Minecraft's Lighting: light setups are accepted and change nothing.
package com.mojang.blaze3d.platform;

public class Lighting {
    public static void m_166384_() {
    }

    public static void m_84931_() {
    }
}
