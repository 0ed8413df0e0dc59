// Stand-in for Superb Warfare's ammo items: the item kind of its rifle, handgun and other cartridges.
package com.atsuishio.superbwarfare.item.ammo;

import net.minecraft.world.item.Item;

public class AmmoItem extends Item {
    public AmmoItem() {
        super(new Item.Properties());
    }
}
