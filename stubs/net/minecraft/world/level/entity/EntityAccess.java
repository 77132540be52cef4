// Stand-in for Minecraft's EntityAccess (the game cannot be had here).
package net.minecraft.world.level.entity;

public interface EntityAccess {}
