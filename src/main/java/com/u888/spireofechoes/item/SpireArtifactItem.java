/*
 * Keeps one multimap of attribute modifiers per item, given at construction, and returns that same
 * map to Curios for every slot, uuid and stack. The one-argument constructor gives an empty
 * immutable map, so such a relic changes no attributes.
 */
package com.u888.spireofechoes.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

// A relic worn in a Curios slot; its modifiers apply to the wearer while worn.
public class SpireArtifactItem extends Item implements ICurioItem {

    private final Multimap<Attribute, AttributeModifier> modifiers;

    public SpireArtifactItem(Properties properties) {
        this(properties, ImmutableMultimap.of());
    }

    public SpireArtifactItem(Properties properties, Multimap<Attribute, AttributeModifier> modifiers) {
        super(properties);
        this.modifiers = modifiers;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        return this.modifiers;
    }

    /**
     * Callers pass only the path: a name of x is looked up as epicfight:x in Forge's attribute
     * registry.
     */
    public static Attribute getEpicFightAttribute(String name) {
        return ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("epicfight", name));
    }
}
