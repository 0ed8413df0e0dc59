// Stand-in for Minecraft's ContainerHelper: taking items out of a slot list.
package net.minecraft.world;

import java.util.List;
import net.minecraft.world.item.ItemStack;

/**
 * Splits or clears one slot of a list, giving the empty stack for a bad slot.
 */
public class ContainerHelper {
    public static ItemStack m_18969_(List<ItemStack> items, int slot, int amount) {
        if (slot < 0 || slot >= items.size() || items.get(slot).m_41619_() || amount <= 0) return ItemStack.f_41583_;
        return items.get(slot).m_41620_(amount);
    }

    public static ItemStack m_18966_(List<ItemStack> items, int slot) {
        if (slot < 0 || slot >= items.size()) return ItemStack.f_41583_;
        return items.set(slot, ItemStack.f_41583_);
    }
}
