// Stand-in for TaCZ's EntityKillByGunEvent: posted when a gun's bullet kills an entity.
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public class EntityKillByGunEvent extends Event {
    private final LivingEntity killed;
    private final LivingEntity attacker;
    private final boolean headShot;

    /**
     * TaCZ's event also carries the gun id and logical side.
     */
    public EntityKillByGunEvent(LivingEntity killed, LivingEntity attacker, boolean headShot) {
        this.killed = killed;
        this.attacker = attacker;
        this.headShot = headShot;
    }

    public LivingEntity getKilledEntity() {
        return killed;
    }

    public LivingEntity getAttacker() {
        return attacker;
    }

    public boolean isHeadShot() {
        return headShot;
    }
}
