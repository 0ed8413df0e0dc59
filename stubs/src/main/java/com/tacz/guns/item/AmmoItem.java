// Stand-in for TaCZ's AmmoItem: the one item all ammo is, told apart by its AmmoId.
package com.tacz.guns.item;

import com.tacz.guns.GunMod;
import com.tacz.guns.api.item.IAmmo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class AmmoItem extends Item implements IAmmo {
    public AmmoItem() {
        super(new Item.Properties());
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return GunMod.name(getAmmoId(stack), super.m_7626_(stack));
    }
}
