// Stand-in for TaCZ's CommonGunIndex: a gun pack's entry for one gun, its type and data.
package com.tacz.guns.resource.index;

import net.minecraft.resources.ResourceLocation;

public class CommonGunIndex {
    private final String type;
    private final GunData gunData;

    public CommonGunIndex(String type, GunData gunData) {
        this.type = type;
        this.gunData = gunData;
    }

    public String getType() {
        return type;
    }

    public GunData getGunData() {
        return gunData;
    }

    public static class GunData {
        private final ResourceLocation ammoId;

        public GunData(ResourceLocation ammoId) {
            this.ammoId = ammoId;
        }

        public ResourceLocation getAmmoId() {
            return ammoId;
        }
    }
}
