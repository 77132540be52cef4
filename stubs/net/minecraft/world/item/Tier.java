// Stand-in for Minecraft's Tier (the game cannot be had here).
package net.minecraft.world.item;

public interface Tier {}
