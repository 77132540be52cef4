// Stand-in for Minecraft's Tiers (the game cannot be had here).
package net.minecraft.world.item;

public enum Tiers implements Tier { NETHERITE }
