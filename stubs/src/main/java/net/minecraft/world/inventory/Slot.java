// Stand-in for Minecraft's Slot: one container slot shown at a place in a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike Minecraft's Slot, this stub has no mayPlace or mayPickup checks.
 */
public class Slot {
    private final Container container;
    private final int slot;
    public final int f_40220_, f_40221_;
    public int f_40219_;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    public int m_150661_() { return slot; }
    public ItemStack m_7993_() { return container.m_8020_(slot); }
    public boolean m_6657_() { return !m_7993_().m_41619_(); }
    public ItemStack m_6201_(int amount) { return container.m_7407_(slot, amount); }
    public void m_6654_() { container.m_6596_(); }
    public int m_6641_() { return container.m_6893_(); }

    public void m_5852_(ItemStack stack) {
        container.m_6836_(slot, stack);
        m_6654_();
    }
}
