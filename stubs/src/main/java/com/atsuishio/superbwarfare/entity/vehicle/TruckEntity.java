// Stand-in for Superb Warfare's TruckEntity: a military truck.
package com.atsuishio.superbwarfare.entity.vehicle;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class TruckEntity extends VehicleEntity {
    public TruckEntity(EntityType<?> type, Level level) {
        super(type, level, 120, 60000);
    }
}
