// Stand-in for Minecraft's Attributes: the attributes the mod reads.
package net.minecraft.world.entity.ai.attributes;

/**
 * These attributes have no minimum or maximum, unlike Minecraft's ranged attributes.
 */
public class Attributes {
    public static final Attribute f_22276_ = new Attribute("generic.max_health", 20.0);
    public static final Attribute MAX_HEALTH = f_22276_;
    public static final Attribute FOLLOW_RANGE = new Attribute("generic.follow_range", 32.0);
    public static final Attribute MOVEMENT_SPEED = new Attribute("generic.movement_speed", 0.7);
    public static final Attribute f_22287_ = new Attribute("zombie.spawn_reinforcements", 0.0);
    public static final Attribute SPAWN_REINFORCEMENTS_CHANCE = f_22287_;
}
