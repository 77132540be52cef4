// Stand-in for Minecraft's Slot (the game cannot be had here).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container f_40218_;
    private final int slot;
    public final int x, y;
    public Slot(Container container, int slot, int x, int y) { this.f_40218_ = container; this.slot = slot; this.x = x; this.y = y; }
    public ItemStack m_7993_() { return f_40218_.m_8020_(slot); }
    public boolean m_6657_() { return !m_7993_().m_41619_(); }
    public void m_5852_(ItemStack stack) { f_40218_.m_6836_(slot, stack); m_6654_(); }
    public void m_6654_() { f_40218_.m_6596_(); }
    public boolean m_5857_(ItemStack stack) { return true; }
    public void m_142406_(Player player, ItemStack stack) { m_6654_(); }
    public void m_40234_(ItemStack now, ItemStack before) {}
    public int getMaxStackSize() { return f_40218_.m_6893_(); }
    public int getMaxStackSize(ItemStack s) { return Math.min(getMaxStackSize(), s.getMaxStackSize()); }
    public ItemStack safeInsert(ItemStack s, int n) {
        if (s.m_41619_() || !m_5857_(s)) return s;
        ItemStack in = m_7993_(); int k = Math.min(Math.min(n, s.m_41613_()), getMaxStackSize(s) - in.m_41613_());
        if (in.m_41619_()) m_5852_(s.split(k)); else if (ItemStack.isSameItemSameTags(in, s) && k > 0) { s.m_41774_(k); in.m_41764_(in.m_41613_() + k); m_5852_(in); }
        return s;
    }
    public ItemStack safeTake(int n, int max, Player p) {
        // Unlike the game, there is no check here that the player may pick the item up before it
        // is taken.
        if (!m_5857_(m_7993_()) && max < m_7993_().m_41613_()) return ItemStack.f_41583_;
        ItemStack t = f_40218_.m_7407_(slot, Math.min(n, max));
        if (t.m_41619_()) return ItemStack.f_41583_;
        if (m_7993_().m_41619_()) m_5852_(ItemStack.f_41583_);
        m_142406_(p, t); return t;
    }
}
