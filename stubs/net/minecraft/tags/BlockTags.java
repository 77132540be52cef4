// Stand-in for Minecraft's BlockTags (the game cannot be had here).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
    public static final TagKey<Block> f_13106_ = TagKey.m_203882_(Registries.BLOCK, new ResourceLocation("logs")), f_13035_ = TagKey.m_203882_(Registries.BLOCK, new ResourceLocation("leaves"));
}
