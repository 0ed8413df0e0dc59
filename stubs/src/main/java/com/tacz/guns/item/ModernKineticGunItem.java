// Stand-in for TaCZ's ModernKineticGunItem: the one item every gun is, told apart by its GunId.
package com.tacz.guns.item;

import com.tacz.guns.GunMod;
import com.tacz.guns.api.item.IGun;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ModernKineticGunItem extends Item implements IGun {
    public ModernKineticGunItem() {
        super(new Item.Properties().m_41487_(1));
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return GunMod.name(getGunId(stack), super.m_7626_(stack));
    }
}
