// Stand-in for Minecraft's player Inventory (the game cannot be had here).
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public final Player f_35978_;
    public int selected;
    public Inventory(Player player) { this.f_35978_ = player; }
    public ItemStack m_36056_() { return selected >= 0 && selected < 9 ? f_35974_.get(selected) : ItemStack.f_41583_; }
    /**
     * In creative mode the game voids any rest that no longer fits and returns true. This stub
     * leaves that rest in the stack.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_(), last;
        do { last = stack.m_41613_(); addResource(stack); } while (!stack.m_41619_() && stack.m_41613_() < last);
        return stack.m_41613_() < before;
    }
    private void addResource(ItemStack stack) {
        int slot = -1;
        if (fits(m_36056_(), stack)) slot = selected; else if (fits(f_35976_.get(0), stack)) slot = 40;
        for (int i = 0; slot < 0 && i < 36; i++) if (fits(f_35974_.get(i), stack)) slot = i;
        for (int i = 0; slot < 0 && i < 36; i++) if (f_35974_.get(i).m_41619_()) slot = i;
        if (slot < 0) return;
        ItemStack in = m_8020_(slot);
        if (in.m_41619_()) { in = stack.m_41777_(); in.m_41764_(0); m_6836_(slot, in); }
        int n = Math.min(stack.m_41613_(), Math.min(in.getMaxStackSize(), m_6893_()) - in.m_41613_());
        in.m_41764_(in.m_41613_() + n); stack.m_41774_(n);
    }
    private boolean fits(ItemStack in, ItemStack s) { return !in.m_41619_() && ItemStack.isSameItemSameTags(in, s) && in.m_41613_() < Math.min(in.getMaxStackSize(), m_6893_()); }
    private NonNullList<ItemStack> list(int[] i) { for (NonNullList<ItemStack> l : compartments) { if (i[0] < l.size()) return l; i[0] -= l.size(); } return null; }
    public int m_6643_() { return 41; }
    public boolean m_7983_() { return compartments.stream().allMatch(l -> l.stream().allMatch(ItemStack::m_41619_)); }
    public ItemStack m_8020_(int slot) { int[] i = {slot}; NonNullList<ItemStack> l = list(i); return l == null ? ItemStack.f_41583_ : l.get(i[0]); }
    public ItemStack m_7407_(int slot, int n) { int[] i = {slot}; NonNullList<ItemStack> l = list(i); return l == null ? ItemStack.f_41583_ : ContainerHelper.m_18969_(l, i[0], n); }
    public ItemStack m_8016_(int slot) { int[] i = {slot}; NonNullList<ItemStack> l = list(i); return l == null ? ItemStack.f_41583_ : ContainerHelper.m_18966_(l, i[0]); }
    public void m_6836_(int slot, ItemStack s) { int[] i = {slot}; NonNullList<ItemStack> l = list(i); if (l != null) l.set(i[0], s); }
    public void m_6596_() {}
    /**
     * This stub only compares identity. The game instead checks that the player is not removed and
     * is within 8 blocks.
     */
    public boolean m_6542_(Player p) { return p == f_35978_; }
    public void m_6211_() { for (NonNullList<ItemStack> l : compartments) for (int i = 0; i < l.size(); i++) l.set(i, ItemStack.f_41583_); }
}
