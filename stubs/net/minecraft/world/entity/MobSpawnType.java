// Stand-in for Minecraft's MobSpawnType (the game cannot be had here).
package net.minecraft.world.entity;

public enum MobSpawnType { COMMAND }
