// Stand-in for Forge's FMLClientSetupEvent (Forge cannot be had here).
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {}
