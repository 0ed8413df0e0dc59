// Stand-in for Minecraft's player Inventory: 36 main slots, 4 armour slots and the offhand as one container.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Slots 0 to 35 are the main compartment, 36 to 39 armour and 40 the offhand. Reads and writes
 * walk the compartments in order and subtract each compartment's size from the slot.
 */
public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    private final NonNullList<ItemStack> armor = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<List<ItemStack>> compartments = List.of(f_35974_, armor, f_35976_);
    public final Player player;
    public int selected;

    public Inventory(Player player) { this.player = player; }

    public ItemStack getSelected() { return f_35974_.get(selected); }

    @Override public int m_6643_() { return 41; }
    @Override public boolean m_7983_() {
        for (List<ItemStack> c : compartments) for (ItemStack s : c) if (!s.m_41619_()) return false;
        return true;
    }
    @Override public ItemStack m_7407_(int slot, int amount) {
        ItemStack s = m_8020_(slot);
        return s.m_41619_() ? ItemStack.f_41583_ : s.m_41620_(amount);
    }
    @Override public ItemStack m_8016_(int slot) {
        ItemStack s = m_8020_(slot);
        m_6836_(slot, ItemStack.f_41583_);
        return s;
    }
    /**
     * In this stub marking the inventory changed does nothing.
     */
    @Override public void m_6596_() {}
    @Override public boolean m_6542_(Player p) { return p == player && p.isAlive(); }
    @Override public void m_6211_() { for (List<ItemStack> c : compartments) c.replaceAll(s -> ItemStack.f_41583_); }

    @Override public ItemStack m_8020_(int slot) {
        for (List<ItemStack> c : compartments) {
            if (slot < c.size()) return c.get(slot);
            slot -= c.size();
        }
        return ItemStack.f_41583_;
    }

    @Override public void m_6836_(int slot, ItemStack stack) {
        for (List<ItemStack> c : compartments) {
            if (slot < c.size()) { c.set(slot, stack); return; }
            slot -= c.size();
        }
    }

    /**
     * In this stub it merges only into main slots and then uses the first empty main slot, unlike
     * Minecraft, which tries the selected and offhand slots first.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        for (ItemStack s : f_35974_) {
            if (!s.m_41619_() && ItemStack.m_150942_(s, stack) && s.m_41613_() < s.m_41741_()) {
                int move = Math.min(stack.m_41613_(), s.m_41741_() - s.m_41613_());
                s.m_41769_(move);
                stack.m_41774_(move);
                if (stack.m_41619_()) return true;
            }
        }
        for (int i = 0; i < f_35974_.size(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                f_35974_.set(i, stack.m_41777_());
                stack.m_41764_(0);
                return true;
            }
        }
        return false;
    }
}
