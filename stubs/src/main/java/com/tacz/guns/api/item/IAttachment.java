// Stand-in for TaCZ's IAttachment: the attachment item, whose stack tag names the attachment.
package com.tacz.guns.api.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IAttachment {
    default ResourceLocation getAttachmentId(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        ResourceLocation id = tag == null ? null : ResourceLocation.tryParse(tag.m_128461_("AttachmentId"));
        return id == null || id.m_135815_().isEmpty() ? new ResourceLocation("tacz", "empty") : id;
    }
}
