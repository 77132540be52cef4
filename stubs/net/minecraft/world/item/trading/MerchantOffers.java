// Stand-in for Minecraft's MerchantOffers (the game cannot be had here).
package net.minecraft.world.item.trading;

import java.util.ArrayList;
import net.minecraft.world.item.ItemStack;

public class MerchantOffers extends ArrayList<MerchantOffer> {
    public MerchantOffer getRecipeFor(ItemStack a, ItemStack b) {
        for (MerchantOffer o : this) if (o.satisfiedBy(a, b) && !o.isOutOfStock()) return o;
        return null;
    }
}
