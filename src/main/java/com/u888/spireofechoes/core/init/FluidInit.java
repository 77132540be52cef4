/*
 * Registers the tar fluid with Forge as one fluid type plus a source fluid and a flowing fluid.
 * The two fluids share one properties object, which links the type, both fluids, the BlockInit
 * liquid block and the ItemInit bucket. register must be called with an event bus so both deferred
 * registers take part in registration.
 */
package com.u888.spireofechoes.core.init;

import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fluids.ForgeFlowingFluid;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class FluidInit {
    public static final DeferredRegister<FluidType> FLUID_TYPES =
            DeferredRegister.create(ForgeRegistries.Keys.FLUID_TYPES, "spireofechoes");
    public static final DeferredRegister<Fluid> FLUIDS =
            DeferredRegister.create(ForgeRegistries.FLUIDS, "spireofechoes");

    // 焦油 (Black Tide Tar)
    public static final RegistryObject<FluidType> TAR_FLUID_TYPE = FLUID_TYPES.register("tar",
            () -> new FluidType(FluidType.Properties.create()));

    /**
     * The suppliers read TAR_PROPERTIES only when the registry builds the fluids, after class
     * initialization has assigned it; read at field time it would still be null, since it is
     * declared further down.
     */
    public static final RegistryObject<FlowingFluid> TAR_FLUID_SOURCE = FLUIDS.register("tar",
            () -> new ForgeFlowingFluid.Source(FluidInit.TAR_PROPERTIES));
    public static final RegistryObject<FlowingFluid> TAR_FLUID_FLOWING = FLUIDS.register("flowing_tar",
            () -> new ForgeFlowingFluid.Flowing(FluidInit.TAR_PROPERTIES));

    private static final ForgeFlowingFluid.Properties TAR_PROPERTIES =
            new ForgeFlowingFluid.Properties(TAR_FLUID_TYPE, TAR_FLUID_SOURCE, TAR_FLUID_FLOWING)
                    .block(() -> (LiquidBlock) BlockInit.BLACK_TIDE_TAR.get())
                    .bucket(ItemInit.TAR_BUCKET);

    public static void register(IEventBus eventBus) {
        FLUID_TYPES.register(eventBus);
        FLUIDS.register(eventBus);
    }
}
