// Stand-in for TaCZ's AttachmentItem: the one item every attachment is, told apart by its AttachmentId.
package com.tacz.guns.item;

import com.tacz.guns.api.item.IAttachment;
import net.minecraft.world.item.Item;

public class AttachmentItem extends Item implements IAttachment {
    public AttachmentItem() {
        super(new Item.Properties().m_41487_(1));
    }
}
