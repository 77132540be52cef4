// Stand-in for Minecraft's AbstractContainerMenu (the game cannot be had here).
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;
    /**
     * The container id is dropped in this stub, while the game keeps it in a public final field.
     */
    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) { this.menuType = menuType; }
    public MenuType<?> getType() { return menuType; }
    public ItemStack getCarried() { return carried; }
    protected Slot m_38897_(Slot slot) { f_38839_.add(slot); return slot; }
    public Slot m_38853_(int i) { return f_38839_.get(i); }
    /**
     * The body is empty here, while the game broadcasts the menu's changes from this method.
     */
    public void m_6199_(Container container) {}
    public abstract boolean m_6875_(Player player);
    public abstract ItemStack m_7648_(Player player, int index);
    public void m_6877_(Player player) {
        if (carried.m_41619_()) return;
        player.m_150109_().m_36054_(carried);
        if (!carried.m_41619_()) player.m_36176_(carried, false);
        carried = ItemStack.f_41583_;
    }
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++)
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k); ItemStack in = slot.m_7993_();
                if (pass == 0 && stack.getMaxStackSize() > 1 && !in.m_41619_() && ItemStack.isSameItemSameTags(stack, in)) {
                    int n = Math.min(stack.m_41613_(), slot.getMaxStackSize(in) - in.m_41613_());
                    if (n > 0) { in.m_41764_(in.m_41613_() + n); stack.m_41774_(n); slot.m_6654_(); moved = true; }
                } else if (pass == 1 && in.m_41619_() && slot.m_5857_(stack)) { slot.m_5852_(stack.split(Math.min(stack.m_41613_(), slot.getMaxStackSize()))); slot.m_6654_(); return true; }
            }
        return moved;
    }
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        // Every click type other than QUICK_MOVE is handled here as a plain pickup. The game gives
        // swap, clone, throw, drag and pick-all clicks their own handling.
        if (type == ClickType.QUICK_MOVE) {
            if (slotId < 0) return;
            Slot slot = f_38839_.get(slotId);
            for (ItemStack s = m_7648_(player, slotId); !s.m_41619_() && slot.m_7993_().m_41720_() == s.m_41720_(); s = m_7648_(player, slotId));
            return;
        }
        if (slotId == -999) { if (!carried.m_41619_()) player.m_36176_(button == 0 ? carried : carried.split(1), true); if (button == 0) carried = ItemStack.f_41583_; return; }
        Slot slot = f_38839_.get(slotId); ItemStack in = slot.m_7993_();
        if (in.m_41619_()) { if (!carried.m_41619_()) carried = slot.safeInsert(carried, button == 0 ? carried.m_41613_() : 1); }
        else if (carried.m_41619_()) carried = slot.safeTake(button == 0 ? in.m_41613_() : (in.m_41613_() + 1) / 2, Integer.MAX_VALUE, player);
        else if (slot.m_5857_(carried)) {
            if (ItemStack.isSameItemSameTags(in, carried)) carried = slot.safeInsert(carried, button == 0 ? carried.m_41613_() : 1);
            else if (carried.m_41613_() <= slot.getMaxStackSize(carried)) { slot.m_5852_(carried); carried = in; }
        } else if (ItemStack.isSameItemSameTags(in, carried)) { ItemStack t = slot.safeTake(in.m_41613_(), carried.getMaxStackSize() - carried.m_41613_(), player); carried.m_41764_(carried.m_41613_() + t.m_41613_()); }
        if (carried.m_41619_()) carried = ItemStack.f_41583_;
        slot.m_6654_();
    }
}
