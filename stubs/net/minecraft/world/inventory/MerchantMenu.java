// Stand-in for Minecraft's MerchantMenu (the game cannot be had here).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;

public class MerchantMenu extends AbstractContainerMenu {
    public final Merchant trader;
    private MerchantOffer activeOffer;
    private final SimpleContainer trade = new SimpleContainer(3) { @Override public void m_6596_() { updateSellItem(); } };

    public MerchantMenu(int id, Inventory inventory, Merchant merchant) {
        // The menu type is passed as null here, where the game passes its merchant menu type.
        super(null, id);
        this.trader = merchant;
        m_38897_(new Slot(trade, 0, 136, 37));
        m_38897_(new Slot(trade, 1, 162, 37));
        m_38897_(new Slot(trade, 2, 220, 37) {
            @Override public boolean m_5857_(ItemStack s) { return false; }
            @Override public void m_142406_(Player p, ItemStack s) {
                MerchantOffer offer = activeOffer;
                if (offer == null) return;
                ItemStack a = trade.m_8020_(0), b = trade.m_8020_(1);
                if (offer.take(a, b) || offer.take(b, a)) { trader.m_6996_(offer); trade.m_6836_(0, a); trade.m_6836_(1, b); }
                trader.m_6621_(trader.m_7809_() + offer.xp);
            }
        });
        for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++) m_38897_(new Slot(inventory, c + r * 9 + 9, 108 + c * 18, 84 + r * 18));
        for (int c = 0; c < 9; c++) m_38897_(new Slot(inventory, c, 108 + c * 18, 142));
    }
    private void updateSellItem() {
        ItemStack a = trade.m_8020_(0).m_41619_() ? trade.m_8020_(1) : trade.m_8020_(0), b = trade.m_8020_(0).m_41619_() ? ItemStack.f_41583_ : trade.m_8020_(1);
        activeOffer = a.m_41619_() ? null : trader.m_6616_().getRecipeFor(a, b);
        if (activeOffer == null && !a.m_41619_()) activeOffer = trader.m_6616_().getRecipeFor(b, a);
        // Unlike the game, an out-of-stock offer is still chosen here and still fills the result
        // slot.
        trade.items.set(2, activeOffer == null ? ItemStack.f_41583_ : activeOffer.assemble());
        trader.m_7713_(trade.items.get(2));
    }
    public boolean m_6875_(Player p) { return trader.m_7962_() == p; }
    public ItemStack m_7648_(Player p, int i) {
        Slot slot = f_38839_.get(i);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack s = slot.m_7993_(), old = s.m_41777_();
        if (!(i < 3 ? m_38903_(s, 3, 39, true) : i < 30 ? m_38903_(s, 30, 39, false) : m_38903_(s, 3, 30, false))) return ItemStack.f_41583_;
        if (s.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_();
        if (s.m_41613_() == old.m_41613_()) return ItemStack.f_41583_;
        slot.m_142406_(p, s);
        return old;
    }
}
