// Stand-in for Minecraft's FlowingFluid (the game cannot be had here).
package net.minecraft.world.level.material;

public abstract class FlowingFluid extends Fluid {}
