// Stand-in for Curios' curio item interface (the mod cannot be had here).
package top.theillusivec4.curios.api.type.capability;

import com.google.common.collect.*;
import java.util.UUID;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;

public interface ICurioItem {
    default Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) { return LinkedHashMultimap.create(); }
}
