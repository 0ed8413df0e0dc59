// Stand-in for Minecraft's RenderSystem: no GPU state, runAsFancy just runs the task.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static void runAsFancy(Runnable task) {
        task.run();
    }
}
