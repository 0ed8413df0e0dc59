// Stand-in for TaCZ's AttachmentItem: the one item every attachment is, told apart by its AttachmentId.
package com.tacz.guns.item;

import com.tacz.guns.GunMod;
import com.tacz.guns.api.item.IAttachment;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class AttachmentItem extends Item implements IAttachment {
    public AttachmentItem() {
        super(new Item.Properties().m_41487_(1));
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return GunMod.name(getAttachmentId(stack), super.m_7626_(stack));
    }
}
