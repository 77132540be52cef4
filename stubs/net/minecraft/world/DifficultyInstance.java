// Stand-in for Minecraft's DifficultyInstance (the game cannot be had here).
package net.minecraft.world;

/**
 * Holds no difficulty values, unlike the game's class.
 */
public class DifficultyInstance {}
