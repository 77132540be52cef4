// Stand-in for Minecraft's ContainerHelper (the game cannot be had here).
package net.minecraft.world;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class ContainerHelper {
    public static ItemStack m_18969_(List<ItemStack> items, int slot, int n) { return slot >= 0 && slot < items.size() && !items.get(slot).m_41619_() && n > 0 ? items.get(slot).split(n) : ItemStack.f_41583_; }
    public static ItemStack m_18966_(List<ItemStack> items, int slot) { return slot >= 0 && slot < items.size() ? items.set(slot, ItemStack.f_41583_) : ItemStack.f_41583_; }
    public static CompoundTag m_18973_(CompoundTag tag, NonNullList<ItemStack> items) {
        ListTag list = new ListTag();
        // Slot is written as an int here; Minecraft writes it as a byte.
        for (int i = 0; i < items.size(); i++) if (!items.get(i).m_41619_()) { CompoundTag t = items.get(i).save(new CompoundTag()); t.m_128405_("Slot", i); list.add(t); }
        tag.m_128365_("Items", list);
        return tag;
    }
    public static void m_18980_(CompoundTag tag, NonNullList<ItemStack> items) {
        ListTag list = tag.m_128437_("Items", 10);
        // Reads Slot as an int; Minecraft reads a byte masked to 0 through 255.
        for (int i = 0; i < list.size(); i++) { CompoundTag t = list.m_128728_(i); int slot = t.m_128451_("Slot"); if (slot >= 0 && slot < items.size()) items.set(slot, ItemStack.of(t)); }
    }
}
