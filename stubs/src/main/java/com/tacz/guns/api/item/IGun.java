// Stand-in for TaCZ's IGun: the gun item, whose stack tag names the gun.
package com.tacz.guns.api.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IGun {
    default ResourceLocation getGunId(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        ResourceLocation id = tag == null ? null : ResourceLocation.tryParse(tag.m_128461_("GunId"));
        return id == null || id.m_135815_().isEmpty() ? new ResourceLocation("tacz", "empty") : id;
    }
}
