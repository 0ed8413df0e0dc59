// Stand-in for Superb Warfare's Ah6Entity: a light helicopter.
package com.atsuishio.superbwarfare.entity.vehicle;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Ah6Entity extends VehicleEntity {
    public Ah6Entity(EntityType<?> type, Level level) {
        super(type, level, 150, 80000);
    }
}
