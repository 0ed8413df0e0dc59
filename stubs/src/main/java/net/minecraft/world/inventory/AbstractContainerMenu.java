// Stand-in for Minecraft's AbstractContainerMenu: a menu's slots, shift-click moves and state sync.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;
    private final MenuType<?> type;
    private Consumer<AbstractContainerMenu> synchronizer;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> type, int id) {
        this.type = type;
        this.f_38840_ = id;
    }

    public MenuType<?> m_6772_() {
        return type;
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public void setSynchronizer(Consumer<AbstractContainerMenu> synchronizer) {
        this.synchronizer = synchronizer;
    }

    public void m_182423_() {
        if (synchronizer != null) synchronizer.accept(this);
    }

    /**
     * Unlike Minecraft, this stub never checks whether a slot may take or give items, and it
     * ignores out-of-range indices such as -999, which in the game drops the carried stack.
     */
    public void m_150399_(int index, int button, ClickType type, Player player) {
        if (index < 0 || index >= f_38839_.size()) return;
        Slot slot = f_38839_.get(index);
        if (type == ClickType.QUICK_MOVE) {
            for (ItemStack moved = m_7648_(player, index); !moved.m_41619_()
                    && moved.m_41720_() == slot.m_7993_().m_41720_(); ) moved = m_7648_(player, index);
            return;
        }
        ItemStack there = slot.m_7993_();
        if (carried.m_41619_()) {
            carried = slot.m_6201_(button == 0 ? there.m_41613_() : (there.m_41613_() + 1) / 2);
        } else if (there.m_41619_()) {
            slot.m_5852_(carried.m_41620_(button == 0 ? carried.m_41613_() : 1));
        } else if (ItemStack.m_150942_(there, carried)) {
            int room = Math.min(slot.m_6641_(), there.m_41741_()) - there.m_41613_();
            int n = Math.max(0, Math.min(button == 0 ? carried.m_41613_() : 1, room));
            there.m_41769_(n);
            carried.m_41774_(n);
            slot.m_6654_();
        } else {
            slot.m_5852_(carried);
            carried = there;
        }
    }

    /**
     * Unlike the game, this stub does not check whether a slot accepts the stack before filling an
     * empty slot.
     */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                ItemStack there = slot.m_7993_();
                int max = Math.min(slot.m_6641_(), stack.m_41741_());
                if (pass == 0 && !there.m_41619_() && ItemStack.m_150942_(there, stack) && there.m_41613_() < max) {
                    int n = Math.min(stack.m_41613_(), max - there.m_41613_());
                    there.m_41769_(n);
                    stack.m_41774_(n);
                    slot.m_6654_();
                    moved = true;
                } else if (pass == 1 && there.m_41619_()) {
                    slot.m_5852_(stack.m_41620_(max));
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }
}
