// Stand-in for Forge's EntityMobGriefingEvent: asks whether a mob may change blocks; DENY or ALLOW overrides the game rule.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;

public class EntityMobGriefingEvent extends EntityEvent {
    public EntityMobGriefingEvent(Entity entity) {
        super(entity);
    }
}
