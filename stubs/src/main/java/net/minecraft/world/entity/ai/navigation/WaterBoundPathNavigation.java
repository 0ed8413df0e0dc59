// Stand-in for Minecraft's WaterBoundPathNavigation: the navigation of swimming mobs.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;

public class WaterBoundPathNavigation extends PathNavigation {
    public WaterBoundPathNavigation(Mob mob) { super(mob); }
}
