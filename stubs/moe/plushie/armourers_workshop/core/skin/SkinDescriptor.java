// Stand-in for Armourer's Workshop's skin descriptor (the mod cannot be had here): block skins give the skinnable block's item.
package moe.plushie.armourers_workshop.core.skin;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistry;

public record SkinDescriptor(String identifier, String type) {
    static final Block SKINNABLE = ForgeRegistry.<Block>of(Registries.BLOCK).register(new ResourceLocation("armourers_workshop", "skinnable"), new Block(new BlockBehaviour.Properties().m_60955_()));
    static final Item SKINNABLE_ITEM = item("skinnable", new BlockItem(SKINNABLE, new Item.Properties())), SKIN = item("skin", new Item(new Item.Properties()));
    static Item item(String name, Item item) { return ForgeRegistry.<Item>of(Registries.ITEM).register(new ResourceLocation("armourers_workshop", name), item); }

    public ItemStack asItemStack() {
        ItemStack stack = new ItemStack(type.equals("armourers:block") ? SKINNABLE_ITEM : SKIN);
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Identifier", identifier); tag.m_128359_("SkinType", type);
        stack.m_41784_().m_128365_("ArmourersWorkshop", tag);
        return stack;
    }
}
