// Stand-in for Minecraft's PathNavigation: no pathfinding, a mob only remembers where it was sent.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;

public class PathNavigation {
    protected final Mob mob;

    public PathNavigation(Mob mob) { this.mob = mob; }
}
