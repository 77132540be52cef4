// Stand-in for Minecraft's RenderShape (the game cannot be had here).
package net.minecraft.world.level.block;

public enum RenderShape { INVISIBLE, MODEL }
