// Stand-in for Minecraft's MobEffect (the game cannot be had here).
package net.minecraft.world.effect;

public class MobEffect {}
