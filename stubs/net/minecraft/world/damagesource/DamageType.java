// Stand-in for Minecraft's DamageType (the game cannot be had here).
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {}
