// Stand-in for Curios' API (the mod cannot be had here): what an entity wears in curio slots; a worn ICurioItem's modifiers apply to the wearer.
package top.theillusivec4.curios.api;

import java.util.*;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public class CuriosApi {
    static final Map<LivingEntity, Inventory> INVENTORIES = new WeakHashMap<>();
    /**
     * Every entity gets an inventory in a weak map, so the optional is never empty and nothing is
     * saved with the entity.
     */
    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) { return LazyOptional.of(() -> INVENTORIES.computeIfAbsent(entity, Inventory::new)); }

    static class Inventory implements ICuriosItemHandler {
        final LivingEntity entity;
        final Map<SlotContext, ItemStack> worn = new LinkedHashMap<>();
        Inventory(LivingEntity entity) { this.entity = entity; }
        public boolean isEquipped(Item item) { return worn.values().stream().anyMatch(s -> s.m_41720_() == item); }
        public void setEquippedCurio(String slot, int index, ItemStack stack) {
            SlotContext ctx = new SlotContext(slot, entity, index);
            ItemStack old = worn.remove(ctx);
            if (old != null) apply(ctx, old, false);
            if (!stack.m_41619_()) { worn.put(ctx, stack); apply(ctx, stack, true); }
        }
        void apply(SlotContext ctx, ItemStack stack, boolean add) {
            if (stack.m_41720_() instanceof ICurioItem curio) curio.getAttributeModifiers(ctx, UUID.nameUUIDFromBytes((ctx.identifier() + ctx.index()).getBytes()), stack).forEach((attribute, modifier) -> {
                AttributeInstance instance = attribute == null ? null : entity.m_21051_(attribute);
                if (instance == null) return;
                instance.m_22120_(modifier.m_22209_());
                if (add) instance.m_22118_(modifier);
            });
        }
    }
}
