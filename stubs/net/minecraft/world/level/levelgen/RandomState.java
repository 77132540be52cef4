// Stand-in for Minecraft's RandomState (the game cannot be had here; world generation is not rebuilt).
package net.minecraft.world.level.levelgen;

public final class RandomState {}
