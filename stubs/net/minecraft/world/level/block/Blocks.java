// Stand-in for Minecraft's Blocks (the game cannot be had here): the vanilla blocks the mod names, registered in the block registry.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraft.core.registries.Registries;

public class Blocks {
    public static final Block f_49991_ = reg("lava", new Properties().m_60910_().m_278788_());
    public static final Block f_50016_ = reg("air", new Properties().m_60910_());
    /**
     * Grass is not marked replaceable here, because these properties have no replaceable flag,
     * whereas it is replaceable in Minecraft.
     */
    public static final Block f_50034_ = reg("grass", new Properties().m_60910_());
    public static final Block f_50069_ = reg("stone", new Properties());
    public static final Block f_50080_ = reg("obsidian", new Properties());
    public static final Block f_50127_ = reg("snow_block", new Properties());
    public static final Block f_50134_ = reg("netherrack", new Properties());
    public static final Block f_50135_ = reg("soul_sand", new Properties());
    public static final Block f_50136_ = reg("soul_soil", new Properties());
    public static final Block f_50195_ = reg("mycelium", new Properties());
    public static final Block f_50222_ = reg("stone_bricks", new Properties());
    public static final Block f_50259_ = reg("end_stone", new Properties());
    public static final Block f_50281_ = reg("polished_diorite", new Properties());
    public static final Block f_50354_ = reg("packed_ice", new Properties());
    public static final Block f_50359_ = reg("tall_grass", new Properties().m_60910_());
    public static final Block f_50440_ = reg("grass_block", new Properties());
    public static final Block f_50451_ = reg("nether_wart_block", new Properties());
    public static final Block f_50454_ = reg("structure_void", new Properties().m_60910_());
    public static final Block f_50493_ = reg("dirt", new Properties());
    public static final Block f_50599_ = reg("podzol", new Properties());
    public static final Block f_50654_ = reg("crimson_roots", new Properties().m_60910_());
    public static final Block f_50686_ = reg("warped_stem", new Properties());
    public static final Block f_50690_ = reg("warped_nylium", new Properties());
    public static final Block f_50692_ = reg("warped_wart_block", new Properties());
    public static final Block f_50693_ = reg("warped_roots", new Properties().m_60910_());
    public static final Block f_50694_ = reg("nether_sprouts", new Properties().m_60910_());
    public static final Block f_50695_ = reg("crimson_stem", new Properties());
    public static final Block f_50699_ = reg("crimson_nylium", new Properties());
    public static final Block f_50701_ = reg("shroomlight", new Properties());
    public static final Block f_50702_ = reg("weeping_vines", new Properties().m_60910_());
    public static final Block f_50704_ = reg("twisting_vines", new Properties().m_60910_());
    public static final Block f_50723_ = reg("crying_obsidian", new Properties());
    public static final Block f_50745_ = reg("dark_oak_planks", new Properties());
    public static final Block BARRIER = reg("barrier", new Properties().m_60955_()), AIR = f_50016_;
    /**
     * Every entry is a plain Block with no behaviour of its own, whereas in Minecraft lava is a
     * LiquidBlock, grass_block a GrassBlock and soul_sand a SoulSandBlock.
     */
    private static Block reg(String id, Properties p) { return ForgeRegistry.<Block>of(Registries.BLOCK).register(new ResourceLocation(id), new Block(p)); }
}
