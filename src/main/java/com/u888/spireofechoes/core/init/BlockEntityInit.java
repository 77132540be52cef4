/*
 * Registers the affinity table's block entity type under the "spireofechoes" namespace through a
 * deferred register. The register method attaches that register to the mod event bus.
 */
package com.u888.spireofechoes.core.init;

import com.u888.spireofechoes.block.entity.SpireAffinityTableBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class BlockEntityInit {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "spireofechoes");

    /**
     * The supplier calls BlockInit.AFFINITY_TABLE.get(), which needs the block to be registered
     * already; Forge registers blocks before block entity types.
     */
    public static final RegistryObject<BlockEntityType<SpireAffinityTableBlockEntity>> AFFINITY_TABLE =
            BLOCK_ENTITIES.register("affinity_table",
                    () -> BlockEntityType.Builder.m_155273_(SpireAffinityTableBlockEntity::new,
                                    BlockInit.AFFINITY_TABLE.get())
                            .m_58966_(null));

    public static void register(IEventBus eventBus) {
        BLOCK_ENTITIES.register(eventBus);
    }
}
