/*
 * A scrolling menu over the 810-slot container. It has 54 fixed view slots whose container index
 * is shifted by offsetRows × 9, followed by 27 inventory slots and 9 hotbar slots. On the server
 * the container is the AirdropBlockEntity; on the client it is a same-sized SimpleContainer.
 * Shift-click moves view stacks into the player inventory, and inventory stacks into the whole
 * container, topping up partial stacks first.
 */
package com.obtania.pointshop.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * 空投箱 UI：可视 6 行(54格)，其余通过按行偏移访问（共 90 行）。
 * Shift-点击从玩家背包放入时，先填入已有同类堆叠再找空槽。
 */
public class AirdropMenu extends AbstractContainerMenu {
    public static final int VIEW_ROWS = 6;
    private static final int VIEW_COLS = 9;
    /** 可视区 = 6x9 = 54 = 一屏 */
    private static final int VIEW = VIEW_ROWS * VIEW_COLS;  // 54
    /** 总行数 = SIZE/9 = 90，翻页偏移上限 = 84 */
    public static final int TOTAL_ROWS = AirdropBlockEntity.SIZE / VIEW_COLS;  // 90

    private final Container container;
    private final BlockPos pos;
    /** 当前偏移（按行），0..84 */
    private int offsetRows = 0;

    public AirdropMenu(int id, Inventory inv, BlockPos pos) {
        // Client-side constructor used by the menu factory in ModBlocks; the position comes from
        // the opening packet.
        this(id, inv, new SimpleContainer(AirdropBlockEntity.SIZE), pos);
    }

    public AirdropMenu(int id, Inventory inv, Container container, BlockPos pos) {
        super(ModBlocks.AIRDROP_MENU.get(), id);
        this.container = container;
        this.pos = pos;

        // 共享可视区（54 格）— 自定义 Slot 按当前偏移重定向到容器
        for (int r = 0; r < VIEW_ROWS; r++)
            for (int c = 0; c < VIEW_COLS; c++)
                this.m_38897_(new ScrollSlot(container, r * VIEW_COLS + c,
                        8 + c * 18, 18 + r * 18));

        // 玩家背包 + 物品栏
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                this.m_38897_(new Slot(inv, c + r * 9 + 9, 8 + c * 18, 140 + r * 18));
        for (int c = 0; c < 9; c++)
            this.m_38897_(new Slot(inv, c, 8 + c * 18, 198));
    }

    public int getOffsetRows() { return offsetRows; }
    public void setOffset(int rows) {
        // Example: setOffset(100) gives 84, showing rows 84..89 (slots 756..809), and
        // setOffset(-3) gives 0.
        this.offsetRows = Math.max(0, Math.min(TOTAL_ROWS - VIEW_ROWS, rows));
    }

    /**
     * 重定向到容器的可视 Slot：槽位索引始终固定（0..53），
     * 但读写都经由当前偏移换算成容器中的实际槽号。
     */
    private final class ScrollSlot extends Slot {
        ScrollSlot(Container c, int index, int x, int y) { super(c, index, x, y); }
        /**
         * Example: view slot 10 at offset 2 maps to 10 + 2 × 9 = 28.
         */
        private int real() { return this.m_150661_() + offsetRows * VIEW_COLS; }
        @Override public ItemStack m_7993_() { return container.m_8020_(real()); }
        @Override public void m_5852_(ItemStack stack) { container.m_6836_(real(), stack); this.m_6654_(); }
        @Override public ItemStack m_6201_(int amount) { return container.m_7407_(real(), amount); }
        @Override public void m_6654_() { container.m_6596_(); }
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack st = slot.m_7993_();
        ItemStack copy = st.m_41777_();

        // Indices below 54 are view slots; all others belong to the player.
        if (index < VIEW) {
            // 容器可视区 → 玩家背包
            if (!this.m_38903_(st, VIEW, this.f_38839_.size(), true))
                return ItemStack.f_41583_;
        } else {
            // 玩家背包 → 归入空投（堆叠优先，再找空槽）
            for (int pass = 0; pass < 2 && !st.m_41619_(); pass++) {
                for (int i = 0; i < AirdropBlockEntity.SIZE && !st.m_41619_(); i++) {
                    ItemStack t = container.m_8020_(i);
                    if (pass == 0) {
                        if (!t.m_41619_() && ItemStack.m_150942_(t, st)
                                && t.m_41613_() < t.m_41741_()) {
                            int n = Math.min(st.m_41613_(), t.m_41741_() - t.m_41613_());
                            t.m_41769_(n); st.m_41774_(n);
                        }
                    } else if (t.m_41619_()) {
                        container.m_6836_(i, st.m_41777_());
                        st.m_41764_(0);
                    }
                }
            }
            container.m_6596_();
            // If nothing moved, empty is returned to tell the caller that the click had no effect.
            if (st.m_41613_() == copy.m_41613_()) return ItemStack.f_41583_;
        }
        // The source slot is emptied or marked changed, and the stack as it was before the move is
        // returned.
        if (st.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return copy;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Validity is decided entirely by the container (on the server, the distance check in
        // AirdropBlockEntity).
        return container.m_6542_(player);
    }
}
