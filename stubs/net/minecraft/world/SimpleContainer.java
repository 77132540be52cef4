// Stand-in for Minecraft's SimpleContainer (the game cannot be had here).
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    public final NonNullList<ItemStack> items;
    public SimpleContainer(int size) { items = NonNullList.m_122780_(size, ItemStack.f_41583_); }
    public int m_6643_() { return items.size(); }
    public boolean m_7983_() { return items.stream().allMatch(ItemStack::m_41619_); }
    public ItemStack m_8020_(int i) { return i >= 0 && i < items.size() ? items.get(i) : ItemStack.f_41583_; }
    public ItemStack m_7407_(int i, int n) { ItemStack s = ContainerHelper.m_18969_(items, i, n); if (!s.m_41619_()) m_6596_(); return s; }
    public ItemStack m_8016_(int i) { return ContainerHelper.m_18966_(items, i); }
    public void m_6836_(int i, ItemStack s) { items.set(i, s); if (!s.m_41619_() && s.m_41613_() > m_6893_()) s.m_41764_(m_6893_()); m_6596_(); }
    public void m_6596_() {}
    public boolean m_6542_(Player p) { return true; }
    public void m_6211_() { for (int i = 0; i < items.size(); i++) items.set(i, ItemStack.f_41583_); m_6596_(); }
    public ItemStack m_19173_(ItemStack stack) {
        ItemStack rest = stack.m_41777_();
        // This makes one pass in slot order, so an empty slot before a matching stack takes the
        // items. Minecraft's SimpleContainer tops up matching stacks first, then fills empty
        // slots.
        for (int i = 0; i < items.size() && !rest.m_41619_(); i++) {
            ItemStack s = items.get(i);
            if (s.m_41619_()) { items.set(i, rest.m_41777_()); rest.m_41764_(0); }
            else if (ItemStack.isSameItemSameTags(s, rest)) { int n = Math.min(rest.m_41613_(), Math.min(m_6893_(), s.getMaxStackSize()) - s.m_41613_()); if (n > 0) { s.m_41764_(s.m_41613_() + n); rest.m_41774_(n); } }
        }
        if (rest.m_41613_() != stack.m_41613_()) m_6596_();
        return rest.m_41619_() ? ItemStack.f_41583_ : rest;
    }
}
