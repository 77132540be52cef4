// Stand-in for Minecraft's MerchantOffer (the game cannot be had here).
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    public final ItemStack costA, costB, result;
    public final int maxUses, xp;
    public int uses;
    /**
     * The price multiplier is dropped here, so costs never change with demand or discounts as in
     * the game.
     */
    public MerchantOffer(ItemStack costA, ItemStack costB, ItemStack result, int maxUses, int xp, float priceMultiplier) { this.costA = costA; this.costB = costB; this.result = result; this.maxUses = maxUses; this.xp = xp; }
    public boolean isOutOfStock() { return uses >= maxUses; }
    public ItemStack assemble() { return result.m_41777_(); }
    public boolean satisfiedBy(ItemStack a, ItemStack b) { return a.m_41720_() == costA.m_41720_() && a.m_41613_() >= costA.m_41613_() && b.m_41720_() == costB.m_41720_() && b.m_41613_() >= costB.m_41613_(); }
    public boolean take(ItemStack a, ItemStack b) { if (!satisfiedBy(a, b)) return false; a.m_41774_(costA.m_41613_()); if (!costB.m_41619_()) b.m_41774_(costB.m_41613_()); return true; }
}
