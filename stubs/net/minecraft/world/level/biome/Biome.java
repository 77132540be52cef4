// Stand-in for Minecraft's Biome (the game cannot be had here; biomes are told apart by their key).
package net.minecraft.world.level.biome;

public class Biome {}
