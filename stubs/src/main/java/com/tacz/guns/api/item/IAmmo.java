// Stand-in for TaCZ's IAmmo: the ammo item, whose stack tag names the ammo.
package com.tacz.guns.api.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IAmmo {
    default ResourceLocation getAmmoId(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        ResourceLocation id = tag == null ? null : ResourceLocation.tryParse(tag.m_128461_("AmmoId"));
        return id == null || id.m_135815_().isEmpty() ? new ResourceLocation("tacz", "empty") : id;
    }
}
