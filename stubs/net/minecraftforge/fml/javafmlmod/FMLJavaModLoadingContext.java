// Stand-in for Forge's FMLJavaModLoadingContext (Forge cannot be had here).
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private final IEventBus modEventBus = new EventBus();
    public IEventBus getModEventBus() { return modEventBus; }
}
