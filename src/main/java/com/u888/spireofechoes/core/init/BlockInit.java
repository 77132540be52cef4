/*
 * Declares seven blocks in a deferred register for the "spireofechoes" namespace. Each entry is a
 * supplier that builds its block only when Forge fires block registration, after register has
 * attached the register to the event bus. Every entry starts its properties from
 * BlockBehaviour.Properties.m_60926_ applied to a vanilla Blocks field.
 */
package com.u888.spireofechoes.core.init;

import com.u888.spireofechoes.block.BlackTideTarLiquidBlock;
import com.u888.spireofechoes.block.SpireAffinityTableBlock;
import com.u888.spireofechoes.block.TarloggableSlabBlock;
import com.u888.spireofechoes.block.TarloggableStairsBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class BlockInit {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "spireofechoes");

    /**
     * The tar block receives the FluidInit.TAR_FLUID_SOURCE registry object itself, not its get()
     * result, so the supplier does not resolve the fluid.
     */
    public static final RegistryObject<Block> BLACK_TIDE_TAR = BLOCKS.register("black_tide_tar",
            () -> new BlackTideTarLiquidBlock(
                    FluidInit.TAR_FLUID_SOURCE,
                    BlockBehaviour.Properties.m_60926_(Blocks.f_49991_)
                            .m_284180_(MapColor.f_283927_)
                            .m_60910_()
                            .m_222994_()
                            .m_278788_()
            ));

    /**
     * The obsidian slab and stairs both start from Blocks.f_50080_, and the crying pair both start
     * from Blocks.f_50723_, so each slab matches its stairs.
     */
    public static final RegistryObject<Block> OBSIDIAN_SLAB = BLOCKS.register("obsidian_slab",
            () -> new TarloggableSlabBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50080_)));

    public static final RegistryObject<Block> ALCHEMY_DESK = BLOCKS.register("alchemy_desk",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50745_)
                    .m_60955_()
                    .m_60913_(2.0F, 2.0F)));

    /**
     * Stairs take a block state from m_49966_ on the same source block, in addition to the copied
     * properties.
     */
    public static final RegistryObject<Block> OBSIDIAN_STAIRS = BLOCKS.register("obsidian_stairs",
            () -> new TarloggableStairsBlock(
                    Blocks.f_50080_.m_49966_(),
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50080_)));

    /**
     * BlockEntityInit builds its affinity table type from this entry, so renaming or removing it
     * breaks that registration.
     */
    public static final RegistryObject<Block> AFFINITY_TABLE = BLOCKS.register("affinity_table",
            () -> new SpireAffinityTableBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50745_)
                    .m_60955_()
                    .m_60913_(2.5F, 6.0F)));

    public static final RegistryObject<Block> CRYING_OBSIDIAN_SLAB = BLOCKS.register("crying_obsidian_slab",
            () -> new TarloggableSlabBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50723_)));

    public static final RegistryObject<Block> CRYING_OBSIDIAN_STAIRS = BLOCKS.register("crying_obsidian_stairs",
            () -> new TarloggableStairsBlock(
                    Blocks.f_50723_.m_49966_(),
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50723_)));

    /**
     * Must be called on the mod event bus before registration events fire; otherwise each
     * RegistryObject here has no value when get() is called.
     */
    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
