// Stand-in for Minecraft's ItemStack (the game cannot be had here).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);
    private final Item item;
    private int count;
    private CompoundTag tag;
    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item == null ? null : item.m_5456_(); this.count = count; }
    public boolean m_41619_() { return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0; }
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public Item getItem() { return m_41720_(); }
    public boolean m_150930_(Item i) { return m_41720_() == i; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41764_(int n) { count = n; }
    public void m_41774_(int n) { count -= n; }
    public int getMaxStackSize() { return m_41720_().maxStackSize; }
    public boolean m_41614_() { return m_41720_().edible; }
    public ItemStack m_41777_() { if (m_41619_()) return f_41583_; ItemStack s = new ItemStack(item, count); if (tag != null) s.tag = tag.copy(); return s; }
    public ItemStack split(int n) { int k = Math.min(n, m_41613_()); ItemStack s = m_41777_(); s.count = k; m_41774_(k); return k > 0 ? s : f_41583_; }
    public boolean m_41782_() { return tag != null; }
    public CompoundTag m_41783_() { return tag; }
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; }
    /**
     * A custom name in the stack's tag is ignored here, unlike the game's hover name.
     */
    public Component m_41786_() { return Component.m_237115_(m_41720_().m_5524_()); }
    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) { return a.m_41720_() == b.m_41720_() && (a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag)); }
    /**
     * Count is written as an int tag here, where the game writes a byte.
     */
    public CompoundTag save(CompoundTag t) { t.m_128359_("id", String.valueOf(ForgeRegistries.ITEMS.getKey(m_41720_()))); t.m_128405_("Count", count); if (tag != null) t.m_128365_("tag", tag.copy()); return t; }
    public static ItemStack of(CompoundTag t) { ResourceLocation id = ResourceLocation.m_135820_(t.m_128461_("id")); ItemStack s = new ItemStack(id == null ? null : ForgeRegistries.ITEMS.getValue(id), t.m_128451_("Count")); if (t.m_128423_("tag") instanceof CompoundTag c) s.tag = c.copy(); return s; }
    public List<Component> getTooltipLines(Player player, TooltipFlag flag) {
        // Only the name, the item's own lines and the Forge event's changes make up the tooltip
        // here; the game adds lines such as enchantments and attribute modifiers.
        List<Component> lines = new ArrayList<>(List.of(m_41786_()));
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines, flag));
        return lines;
    }
    @Override public String toString() { return m_41613_() + " " + ForgeRegistries.ITEMS.getKey(m_41720_()); }
}
