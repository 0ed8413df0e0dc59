// Stand-in for TaCZ's AmmoItem: the one item all ammo is, told apart by its AmmoId.
package com.tacz.guns.item;

import com.tacz.guns.api.item.IAmmo;
import net.minecraft.world.item.Item;

public class AmmoItem extends Item implements IAmmo {
    public AmmoItem() {
        super(new Item.Properties());
    }
}
