// Stand-in for Minecraft's player Abilities (the game cannot be had here).
package net.minecraft.world.entity.player;

public class Abilities { public boolean f_35937_; }
