// Stand-in for Minecraft's DamageTypes: the vanilla damage types the host uses, registered with their tags.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraftforge.registries.ForgeRegistry;

public final class DamageTypes {
    public static final ResourceKey<DamageType> f_268464_ = reg("player_attack", "player");
    public static final ResourceKey<DamageType> f_268566_ = reg("mob_attack", "mob");
    public static final ResourceKey<DamageType> f_268530_ = reg("indirect_magic", "indirectMagic", DamageTypeTags.f_276146_);
    public static final ResourceKey<DamageType> f_268722_ = reg("drown", "drown", DamageTypeTags.f_276146_);
    public static final ResourceKey<DamageType> f_268612_ = reg("in_wall", "inWall", DamageTypeTags.f_276146_);
    /**
     * Minecraft's DamageTypes holds only keys, and the types and tags come from data packs; this
     * stub registers each type and its tags here instead.
     */
    @SafeVarargs private static ResourceKey<DamageType> reg(String id, String msgId, TagKey<DamageType>... tags) {
        ResourceKey<DamageType> key = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(id));
        DamageType t = new DamageType(msgId);
        ForgeRegistry.<DamageType>of(Registries.f_268580_).register(key.m_135782_(), t);
        for (TagKey<DamageType> tag : tags) tag.values.add(t);
        return key;
    }
}
