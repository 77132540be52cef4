// Stand-in for Minecraft's CreativeModeTab (the game cannot be had here).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    public final Component title;
    public final Supplier<ItemStack> icon;
    public final List<ResourceKey<CreativeModeTab>> tabsBefore;
    private final DisplayItemsGenerator displayItems;
    CreativeModeTab(Builder b) { title = b.title; icon = b.icon; tabsBefore = b.tabsBefore; displayItems = b.displayItems; }
    public static Builder builder() { return new Builder(); }
    public List<ItemStack> getDisplayItems() { List<ItemStack> l = new ArrayList<>(); displayItems.accept(new ItemDisplayParameters(), l::add); return l; }
    public static class Builder {
        Component title = Component.m_237119_();
        Supplier<ItemStack> icon = () -> ItemStack.f_41583_;
        List<ResourceKey<CreativeModeTab>> tabsBefore = List.of();
        DisplayItemsGenerator displayItems = (p, o) -> {};
        @SafeVarargs public final Builder withTabsBefore(ResourceKey<CreativeModeTab>... tabs) { tabsBefore = List.of(tabs); return this; }
        public Builder icon(Supplier<ItemStack> s) { icon = s; return this; }
        public Builder title(Component c) { title = c; return this; }
        public Builder displayItems(DisplayItemsGenerator g) { displayItems = g; return this; }
        public CreativeModeTab build() { return new CreativeModeTab(this); }
    }
    public interface DisplayItemsGenerator { void accept(ItemDisplayParameters parameters, Output output); }
    public record ItemDisplayParameters() {}
    public interface Output {
        void accept(ItemStack stack);
        default void accept(ItemLike item) { accept(new ItemStack(item)); }
    }
}
