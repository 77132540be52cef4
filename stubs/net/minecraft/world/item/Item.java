// Stand-in for Minecraft's Item (the game cannot be had here).
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    public final int maxStackSize;
    public boolean edible;
    public Item(Properties properties) { this.maxStackSize = properties.maxStackSize; }
    public Item m_5456_() { return this; }
    public String m_5524_() { ResourceLocation k = ForgeRegistries.ITEMS.getKey(this); return k == null ? "item.unregistered" : "item." + k.m_135827_() + "." + k.m_135815_(); }
    public ItemStack getDefaultInstance() { return new ItemStack(this); }
    /**
     * Unlike the game, an edible item is not started eating here; every use passes with the held
     * stack.
     */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { return InteractionResultHolder.pass(player.m_21120_(hand)); }
    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {}
    public static class Properties {
        int maxStackSize = 64;
        public Properties m_41487_(int n) { maxStackSize = n; return this; }
    }
}
