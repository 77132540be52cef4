// Stand-in for Curios' worn-curios inventory (the mod cannot be had here).
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface ICuriosItemHandler {
    boolean isEquipped(Item item);
    void setEquippedCurio(String slot, int index, ItemStack stack);
}
