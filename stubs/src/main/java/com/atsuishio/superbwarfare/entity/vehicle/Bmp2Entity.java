// Stand-in for Superb Warfare's Bmp2Entity: an armoured fighting vehicle.
package com.atsuishio.superbwarfare.entity.vehicle;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Bmp2Entity extends VehicleEntity {
    public Bmp2Entity(EntityType<?> type, Level level) {
        super(type, level, 400, 120000);
    }
}
