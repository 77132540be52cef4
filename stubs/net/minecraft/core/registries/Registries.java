// Stand-in for Minecraft's Registries keys (the game cannot be had here).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.material.Fluid;

public class Registries {
    public static final ResourceKey<Registry<Item>> ITEM = k("item");
    public static final ResourceKey<Registry<Block>> BLOCK = k("block");
    public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPE = k("entity_type");
    public static final ResourceKey<Registry<BlockEntityType<?>>> BLOCK_ENTITY_TYPE = k("block_entity_type");
    public static final ResourceKey<Registry<MenuType<?>>> MENU = k("menu");
    public static final ResourceKey<Registry<Attribute>> ATTRIBUTE = k("attribute");
    public static final ResourceKey<Registry<MobEffect>> MOB_EFFECT = k("mob_effect");
    public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENT = k("sound_event");
    public static final ResourceKey<Registry<Fluid>> FLUID = k("fluid");
    public static final ResourceKey<Registry<CreativeModeTab>> CREATIVE_MODE_TAB = k("creative_mode_tab");
    public static final ResourceKey<Registry<Biome>> BIOME = k("worldgen/biome");
    public static final ResourceKey<Registry<Structure>> STRUCTURE = k("worldgen/structure"), f_256944_ = STRUCTURE;
    public static final ResourceKey<Registry<DamageType>> DAMAGE_TYPE = k("damage_type"), f_268580_ = DAMAGE_TYPE;
    public static final ResourceKey<Registry<Level>> DIMENSION = k("dimension"), f_256858_ = DIMENSION;
    private static <T> ResourceKey<Registry<T>> k(String name) { return ResourceKey.createRegistryKey(new ResourceLocation(name)); }
}
