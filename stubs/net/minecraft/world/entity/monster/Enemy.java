// Stand-in for Minecraft's Enemy (the game cannot be had here).
package net.minecraft.world.entity.monster;

public interface Enemy {}
