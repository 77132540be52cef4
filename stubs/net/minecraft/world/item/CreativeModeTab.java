// Stand-in for Minecraft's CreativeModeTab (the game cannot be had here).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final DisplayItemsGenerator displayItems;
    CreativeModeTab(Builder b) { displayItems = b.displayItems; }
    public static Builder builder() { return new Builder(); }
    public List<ItemStack> getDisplayItems() { List<ItemStack> l = new ArrayList<>(); displayItems.accept(new ItemDisplayParameters(), l::add); return l; }
    public static class Builder {
        DisplayItemsGenerator displayItems = (p, o) -> {};
        /**
         * The tabs, icon and title given here are ignored, unlike the game, which keeps them for
         * ordering and display.
         */
        @SafeVarargs public final Builder withTabsBefore(ResourceKey<CreativeModeTab>... tabs) { return this; }
        public Builder icon(Supplier<ItemStack> s) { return this; }
        public Builder title(Component c) { return this; }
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
