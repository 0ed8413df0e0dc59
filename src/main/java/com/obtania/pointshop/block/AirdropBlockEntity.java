/*
 * Stores 810 stacks for the airdrop centre and acts as both its container and its menu provider.
 * Saving writes only non-empty slots, each tagged with its index, under "DropItems". Loading
 * empties every slot and restores the tagged ones. insert tops up matching partial stacks before
 * using empty slots. dropAll spills everything as item entities when the structure is broken.
 */
package com.obtania.pointshop.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 空投箱方块实体：以 810 格保存物品，同时作为容器与菜单提供者。
 */
public class AirdropBlockEntity extends BlockEntity implements Container, MenuProvider {
    /** 容量：90 行 × 9 列 */
    public static final int SIZE = 810;

    /**
     * The list has a fixed size and is pre-filled with empty stacks; slots are only replaced, so
     * every index 0..809 stays valid.
     */
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(SIZE, ItemStack.f_41583_);

    public AirdropBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.AIRDROP_BE.get(), pos, state);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ListTag list = new ListTag();
        for (int i = 0; i < SIZE; i++) {
            if (!items.get(i).m_41619_()) {
                CompoundTag t = items.get(i).m_41739_(new CompoundTag());
                // The slot index is stored because the list is sparse and load must put each stack
                // back at its original position.
                t.m_128405_("Slot", i);
                list.add(t);
            }
        }
        tag.m_128365_("DropItems", list);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Clearing first ensures that slots absent from the tag end up empty instead of keeping
        // their old stacks.
        items.clear();
        ListTag list = tag.m_128437_("DropItems", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            int slot = t.m_128451_("Slot");
            // Entries whose slot is outside 0..809 are ignored.
            if (slot >= 0 && slot < SIZE) items.set(slot, ItemStack.m_41712_(t));
        }
    }

    public void dropAll(Level level, BlockPos pos) {
        for (int i = 0; i < SIZE; i++) {
            ItemStack s = items.get(i);
            if (!s.m_41619_()) {
                // Each stack spawns at the block centre (+0.5 on each axis) and its slot is
                // emptied, so a second call drops nothing.
                level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5,
                        pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, s));
                items.set(i, ItemStack.f_41583_);
            }
        }
    }

    /** 把物品归入空投，先堆叠后空槽，返回未放入的剩余量 */
    public ItemStack insert(ItemStack in) {
        // Works on a copy so the caller's stack is left untouched. Example: inserting 40 when slot
        // 3 holds 50 of the same item (max 64) fills slot 3 to 64 in the first loop, leaving 26.
        // The second loop puts those 26 into the first empty slot and returns empty.
        ItemStack rest = in.m_41777_();
        for (int i = 0; i < SIZE && !rest.m_41619_(); i++) {
            ItemStack t = items.get(i);
            if (!t.m_41619_() && ItemStack.m_150942_(t, rest) && t.m_41613_() < t.m_41741_()) {
                int n = Math.min(rest.m_41613_(), t.m_41741_() - t.m_41613_());
                t.m_41769_(n);
                rest.m_41774_(n);
            }
        }
        for (int i = 0; i < SIZE && !rest.m_41619_(); i++) {
            if (items.get(i).m_41619_()) {
                items.set(i, rest.m_41777_());
                rest = ItemStack.f_41583_;
            }
        }
        // The entity is marked changed even if nothing fit.
        m_6596_();
        return rest;
    }

    // ===== Container =====
    @Override public int m_6643_() { return SIZE; }
    /**
     * Scans all 810 slots and returns false at the first non-empty one.
     */
    @Override public boolean m_7983_() {
        for (ItemStack s : items) if (!s.m_41619_()) return false;
        return true;
    }
    @Override public ItemStack m_8020_(int slot) { return items.get(slot); }
    @Override public ItemStack m_7407_(int slot, int amount) {
        // Marks changed only when something was actually taken.
        ItemStack r = ContainerHelper.m_18969_(items, slot, amount);
        if (!r.m_41619_()) m_6596_();
        return r;
    }
    /**
     * Unlike removeItem, this does not mark the entity changed.
     */
    @Override public ItemStack m_8016_(int slot) { return ContainerHelper.m_18966_(items, slot); }
    @Override public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
        // The stored object is the same one that is then trimmed, so the slot ends up holding at
        // most the container's maximum stack size.
        if (stack.m_41613_() > m_6893_()) stack.m_41764_(m_6893_());
        m_6596_();
    }
    @Override public boolean m_6542_(Player player) {
        // The player's squared distance to the block centre must be at most 144 (12 blocks), and
        // the block entity must not have been removed.
        return player.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5,
                f_58858_.m_123343_() + 0.5) <= 144
                && !m_58901_();
    }
    /**
     * Empties every slot without marking the entity changed.
     */
    @Override public void m_6211_() { items.clear(); }

    @Override
    public Component m_5446_() { return Component.m_237113_("Supply Drop"); }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        // Hands this container and position to the menu; the client builds its side through the
        // factory in ModBlocks.
        return new AirdropMenu(id, inv, this, f_58858_);
    }
}
