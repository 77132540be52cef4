// Stand-in for Curios' worn-curios inventory (the mod cannot be had here).
package top.theillusivec4.curios.api.type.capability;

import java.util.Optional;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotResult;

public interface ICuriosItemHandler {
    boolean isEquipped(Item item);
    Optional<SlotResult> findFirstCurio(Item item);
    void setEquippedCurio(String slot, int index, ItemStack stack);
}
