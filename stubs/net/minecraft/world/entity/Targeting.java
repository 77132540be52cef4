// Stand-in for Minecraft's Targeting (the game cannot be had here).
package net.minecraft.world.entity;

public interface Targeting { LivingEntity m_5448_(); }
